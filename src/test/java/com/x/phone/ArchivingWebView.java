/*
 * Stands in for the web view's archive saving under Robolectric: it writes a one-line MIME header
 * to a file and reports that file's path through the callback, or null when writing fails.
 */
package com.x.phone;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The host's web engine writing a page's archive, which Robolectric's web view leaves undone. */
@Implements(WebView.class)
public class ArchivingWebView extends ShadowWebView {

	@Implementation
	protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
		// basename is taken as a directory and autoname is ignored, so the file is always named
		// page.mht there.
		File file = new File(basename, "page.mht");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write("MIME-Version: 1.0".getBytes("UTF-8"));
			out.close();
			callback.onReceiveValue(file.getPath());
		} catch (IOException e) {
			callback.onReceiveValue(null);
		}
	}
}

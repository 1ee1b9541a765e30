package com.x.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.x.phone.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Offers the files (or a web address) to the other apps that share things.
 */
public class ShareUtil {

	private final Activity mActivity;
	private final ArrayList<String> mPaths;

	public ShareUtil(Activity activity, ArrayList<String> paths) {
		mActivity = activity;
		mPaths = paths;
	}

	public void show() {
		Intent intent;
		// mPaths needs at least one entry, since get(0) throws on an empty list.
		String first = mPaths.get(0);
		if (first.startsWith("http://") || first.startsWith("https://")) {
			intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, first);
		} else if (mPaths.size() == 1) {
			intent = new Intent(Intent.ACTION_SEND).setType(type(first)).putExtra(Intent.EXTRA_STREAM, uri(first));
		} else {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			String common = type(first);
			for (String path : mPaths) {
				uris.add(uri(path));
				String t = type(path);
				if (!t.equals(common)) {
					String major = common.substring(0, common.indexOf('/'));
					common = t.startsWith(major + "/") ? major + "/*" : "*/*";
				}
			}
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType(common)
					.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.BookmarksActivity_Share)));
	}

	private static Uri uri(String path) {
		return Uri.fromFile(new File(path));
	}

	private static String type(String path) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				path.substring(path.lastIndexOf('.') + 1).toLowerCase());
		return type != null ? type : "*/*";
	}
}

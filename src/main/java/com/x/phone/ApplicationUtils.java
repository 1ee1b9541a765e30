package com.x.phone;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * Small jobs that several screens share.
 */
public class ApplicationUtils {

	/** Puts the text on the clipboard and tells the user so. */
	public static void copyTextToClipboard(Context context, String text, String toastText) {
		ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		c.setPrimaryClip(ClipData.newPlainText(null, text));
		if (toastText != null) {
			Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
		}
	}

	/** The edge of a favicon in the bookmark and history lists, in pixels. */
	public static int getFaviconSizeForBookmarks(Context context) {
		return (int) (context.getResources().getDisplayMetrics().density * 32 + 0.5f);
	}
}

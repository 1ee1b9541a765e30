package com.x.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.x.common.Consts;
import com.x.downloadmanager.DownloadRequest;
import com.x.utils.SharedPref;

/**
 * Where downloads go, and the start of a download that a page asks for.
 */
public class DownloadHandler {

	/** The download folder chosen in the settings, ending with "/". */
	public static String getDownPath(Context context) {
		String path = new SharedPref(context, Consts.DOWNLOAD).getString(Consts.DOWNLOAD_LOCATION,
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/");
		return path.endsWith("/") ? path : path + "/";
	}

	/** A page's link to a file: it is downloaded into the download folder. */
	public static void onDownloadStart(Activity activity, String url, String contentDisposition, String mimetype,
			long contentLength) {
		String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
		DownloadRequest request = new DownloadRequest(url, getDownPath(activity), name, name);
		request.setTotalSize(contentLength > 0 ? contentLength : -1);
		XDownloadManager.getDownloadManager().enqueue(request);
		Toast.makeText(activity, R.string.Main_DownloadStartedMsg, Toast.LENGTH_SHORT).show();
	}
}

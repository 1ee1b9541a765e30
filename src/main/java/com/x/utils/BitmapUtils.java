package com.x.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.x.phone.R;

import java.io.File;

/**
 * Pictures the app keeps in files: thumbnails of local pictures and the home page's ads.
 */
public class BitmapUtils {

	public static String getThumbnailPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/xbrowser/thumbnail/";
	}

	public static String getThumbnailName(String id) {
		return getThumbnailPath() + id + ".png";
	}

	/** The picture in the file, or null when there is none. */
	public static Bitmap getLocalBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** The ad picture in the file; the built-in ad when the file gives none. */
	public static Bitmap getLocalAdBitmap(Context context, String path) {
		Bitmap bm = getLocalBitmap(path);
		return bm != null ? bm : BitmapFactory.decodeResource(context.getResources(), R.drawable.ad1);
	}
}

package com.x.common;

import android.os.Environment;

import java.io.File;

/**
 * Where the phone's internal storage and its removable card are mounted.
 */
public class MountInfo implements IDev {

	public static class DevInfo {
		private final String mPath;

		DevInfo(String path) {
			mPath = path;
		}

		public String getPath() {
			return mPath;
		}
	}

	private static MountInfo sInstance;

	public static MountInfo getInstance() {
		if (sInstance == null) {
			sInstance = new MountInfo();
		}
		return sInstance;
	}

	@Override
	public DevInfo getInternalInfo() {
		return new DevInfo(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/** The removable card, or null when none is mounted. */
	@Override
	public DevInfo getExternalInfo() {
		File card = new File(System.getenv("SECONDARY_STORAGE") == null ? "" : System.getenv("SECONDARY_STORAGE"));
		return card.isDirectory() ? new DevInfo(card.getAbsolutePath()) : null;
	}
}

/*
 * Holds one history row for the history list, with the bookmark flag and decoded favicon that its
 * star and icon need.
 */
package com.x.phone.items;

import android.graphics.Bitmap;

/**
 * A visited page of the history.
 */
public class HistoryItem {

	private final long mId;
	private final String mTitle;
	private final String mUrl;
	private final boolean mIsBookmark;
	/**
	 * Null when the row has no stored icon.
	 */
	private final Bitmap mFavicon;

	public HistoryItem(long id, String title, String url, boolean isBookmark, Bitmap favicon) {
		mId = id;
		mTitle = title;
		mUrl = url;
		mIsBookmark = isBookmark;
		mFavicon = favicon;
	}

	public long getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isBookmark() {
		return mIsBookmark;
	}

	public Bitmap getFavicon() {
		return mFavicon;
	}
}

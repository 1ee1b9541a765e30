/*
 * Holds one bookmark row's id, title and address; the id picks the row when editing or deleting.
 */
package com.x.phone.items;

/**
 * A stored bookmark.
 */
public class BookmarkItems {

	private final long mId;
	private final String mTitle;
	private final String mUrl;

	public BookmarkItems(long id, String title, String url) {
		mId = id;
		mTitle = title;
		mUrl = url;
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
}

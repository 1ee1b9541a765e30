/*
 * Holds one download's source, destination and progress; status and sizes are volatile because a
 * worker thread writes them while the UI reads them and pause or delete sets the status.
 */
package com.x.downloadmanager;

/**
 * One download: where from, where to, and how far it has come. The file is destPath + destFile.
 */
public class DownloadRequest {

	/**
	 * -1 until DownloadManager.saveDB stores the request and sets its row id.
	 */
	private long mId = -1;
	private final String mUrl;
	private final String mDestPath;
	private final String mDestFile;
	private final String mTitle;
	private final long mTimeStamp;
	private volatile DownloadState mStatus = DownloadState.IDLE;
	private volatile long mTotalSize = -1;
	private volatile long mDownloadSize;

	public DownloadRequest(String url, String destPath, String destFile, String title) {
		this(url, destPath, destFile, title, System.currentTimeMillis());
	}

	public DownloadRequest(String url, String destPath, String destFile, String title, long timeStamp) {
		mUrl = url;
		// A missing trailing slash is added so getDestUri can simply join: "/sdcard/dl" and
		// "a.apk" give "/sdcard/dl/a.apk".
		mDestPath = destPath.endsWith("/") ? destPath : destPath + "/";
		mDestFile = destFile;
		mTitle = title;
		mTimeStamp = timeStamp;
	}

	public long getId() {
		return mId;
	}

	void setId(long id) {
		mId = id;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDestPath() {
		return mDestPath;
	}

	public String getDestFile() {
		return mDestFile;
	}

	/** The file's path (not a URI). */
	public String getDestUri() {
		return mDestPath + mDestFile;
	}

	public DownloadState getDownloadStatus() {
		return mStatus;
	}

	public void setDownloadStatus(DownloadState status) {
		mStatus = status;
	}

	/** The size in bytes, -1 while it is not known. */
	public long getTotalSize() {
		return mTotalSize;
	}

	public void setTotalSize(long size) {
		mTotalSize = size;
	}

	public long getDownloadSize() {
		return mDownloadSize;
	}

	void setDownloadSize(long size) {
		mDownloadSize = size;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	@Override
	public boolean equals(Object o) {
		// && binds tighter than ||: requests are equal when they share a stored id, while unstored
		// ones (-1) equal only themselves.
		return o instanceof DownloadRequest && ((DownloadRequest) o).mId == mId && mId != -1 || o == this;
	}

	@Override
	public int hashCode() {
		// Equal requests share an id, so they share this truncated hash.
		return (int) mId;
	}
}

package com.x.downloadmanager;

/**
 * Hears how downloads go. Calls may come on a worker thread.
 */
public interface DownloadListener {
	void onStart(DownloadRequest request);

	void onPause(DownloadRequest request);

	void onProgress(DownloadRequest request);

	void onError(DownloadRequest request);

	void onComplete(DownloadRequest request);

	void onDelete(DownloadRequest request);
}

package com.x.updatechecker;

import com.x.downloadmanager.DownloadListener;
import com.x.downloadmanager.DownloadManager;
import com.x.downloadmanager.DownloadRequest;

/**
 * Downloads the new version's package to the request's file, on its own thread. Setting the
 * request's status to DELETE stops it.
 */
public class UpdateDownload {

	private final DownloadRequest mRequest;
	private final DownloadListener mListener;

	public UpdateDownload(DownloadRequest request, DownloadListener listener) {
		mRequest = request;
		mListener = listener;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DownloadManager.download(mRequest, mListener, false);
			}
		}).start();
	}
}

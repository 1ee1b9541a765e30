/*
 * Keeps one process-wide download manager and ties it to a notification helper. init builds both
 * and registers a listener that turns each download event into a status-bar update.
 * getDownloadManager hands the manager out and returns null before init and after Destroy.
 */
package com.x.phone;

import android.content.Context;

import com.x.download.DownloadNotification;
import com.x.downloadmanager.DownloadListener;
import com.x.downloadmanager.DownloadManager;
import com.x.downloadmanager.DownloadRequest;

/**
 * The app's one download manager, and the status-bar notices of its downloads.
 */
public class XDownloadManager {

	private static DownloadManager sManager;
	private static DownloadNotification sNotification;

	/**
	 * Runs once; later calls return at once while a manager exists. Only the application context
	 * is kept, so the static fields hold no activity.
	 */
	public static void init(Context context) {
		if (sManager != null) {
			return;
		}
		Context app = context.getApplicationContext();
		sManager = new DownloadManager(app);
		sNotification = new DownloadNotification(app);
		sManager.addDownloadListener(new DownloadListener() {
			@Override
			public void onStart(DownloadRequest request) {
				sNotification.updateActiveNotification(request, "onStart");
			}

			@Override
			public void onPause(DownloadRequest request) {
				sNotification.updateActiveNotification(request, "onPause");
			}

			@Override
			public void onProgress(DownloadRequest request) {
				sNotification.updateActiveNotification(request, "onProgress");
			}

			@Override
			public void onError(DownloadRequest request) {
				sNotification.updateActiveNotification(request, "onError");
			}

			// A finished download gets the completed notice; every other event refreshes the
			// active notice, tagged with the event's name.
			@Override
			public void onComplete(DownloadRequest request) {
				sNotification.updateCompletedNotification(request);
			}

			@Override
			public void onDelete(DownloadRequest request) {
				sNotification.updateActiveNotification(request, "onDelete");
			}
		});
	}

	public static DownloadManager getDownloadManager() {
		return sManager;
	}

	/**
	 * Setting sManager to null lets a later init build a new manager and listener.
	 */
	public static void Destroy() {
		if (sManager != null) {
			sManager.shutdown();
			sNotification.clearAll();
			sManager = null;
		}
	}
}

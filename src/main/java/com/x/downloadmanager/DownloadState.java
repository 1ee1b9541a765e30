package com.x.downloadmanager;

/**
 * Where a download stands. The name is what the store keeps in its "status" column.
 */
public enum DownloadState {
	/** Waiting to start. */
	IDLE,
	/** Connecting. */
	STARTING,
	/** Receiving. */
	START,
	PAUSE,
	ERROR,
	COMPLETE,
	/** Cancelled or removed. */
	DELETE
}

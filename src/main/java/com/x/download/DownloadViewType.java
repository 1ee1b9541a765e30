package com.x.download;

/**
 * Which list a download page or row belongs to.
 */
public enum DownloadViewType {
	INIT, WORKING, FINISH
}

package com.x.phone;

/**
 * State that the browser's parts share.
 */
public class Constants {

	/** A page plays a video in full screen. */
	public static boolean mIsPlayingVideo = false;
}

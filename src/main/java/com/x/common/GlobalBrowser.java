/*
 * Holds playback state shared across the process through static fields: the current MediaPlayer,
 * request headers, source Uri and two flags. Each setter simply replaces the stored value, except
 * setUri, which also clears the data-source-changed flag.
 */
package com.x.common;

import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class GlobalBrowser {
	
	private static MediaPlayer mPlayer;
	private static HashMap<String, String> mHeadersMap;
	private static Uri mUri;
	private static boolean mDataSourceChanged;
	private static boolean mIsShareVideo = false;
	
	public static MediaPlayer getPlayer() {
		return mPlayer;
	}
	public static void setPlayer(MediaPlayer player) {
		mPlayer = player;
	}
	public static Map<String, String> getHeadersMap() {
		return mHeadersMap;
	}
	public static void setHeadersMap(HashMap<String, String> headersMap) {
		mHeadersMap = headersMap;
	}
	public static Uri getUri() {
		return mUri;
	}
	/**
	 * Resets mDataSourceChanged, so a caller must mark a change with setDataSourceChanged(true)
	 * after setting the Uri, not before.
	 */
	public static void setUri(Uri uri) {
		mDataSourceChanged = false;
		mUri = uri;
	}
	
	public static void setDataSourceChanged(boolean dataSourceChanged){
		mDataSourceChanged = dataSourceChanged;
	}
	public static boolean isDataSourceChanged(){
		return mDataSourceChanged;
	}
	public static void setShareVideoPlay(boolean isShareVideo){
		mIsShareVideo = isShareVideo;
	}
	
	public static boolean getShareVideoPlay(){
		return mIsShareVideo;
	}
}

/*
 * Holds shared settings: a PLAY_ACTION enum of playback commands, three strings for a share-media
 * action name and its extra keys, and a port number.
 */
package com.x.common;

public class CommonConstantDefine {
	/**
	 * 常用常量定义
	 */
	
	
	public static enum PLAY_ACTION {PLAY, PAUSE, FASTFORWARD, FASTBACKWARD, SEEKTO, STOP};
	
	
	public static String sharedMediaAction = "com.x.tv.sharemedia.handle";
	public static String shareMediaActionNameString = "ActionName";
	public static String shareMediaActionExtraInfoString = "ExtraInfo";
	
	public static int REMOTE_MOUSE_PORT = 9010;
}

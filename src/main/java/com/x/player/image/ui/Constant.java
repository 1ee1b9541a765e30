/*
 * Integer codes for messages and adapter types used by the image viewer. All values are distinct,
 * so they can share one handler switch.
 */
package com.x.player.image.ui;

public class Constant {

	/**
	 * 100 to 102 are the show, hide and play-trigger signals.
	 */
	public static final int SHOWSIGNAL = 101;
	public static final int HIDESIGNAL = 100;
	public static final int PLAYSIGNAL = 102; // 播放激活信号

	/**
	 * Screen casting uses 2 for pictures and 10 for refreshing the device list.
	 */
	public static final int DLNA_PICTURE = 2; // 图片
	public static final int REFRESH_DEVICE_LIST = 10; // 投屏设备列表刷新
	public static final int PAUSE_PLAY = 108; // 暂停
	public static final int DLNA_PLAY_START = 109; // 投屏开始

	/**
	 * Adapter type codes (1 local, 5 remote) are kept in a different range from the 1xx message
	 * codes.
	 */
	public static final int LOCAL_PICTURE_ADAPTER = 1; // 图片
	public static final int SPACE_PICTURE_ADAPTER = 5; // 远程图片
	public static final int UPDATE_ADAPTER = 103;
	public static final int STOPPLAYER = 105; // 停止图片播放条
	public static final int TASK_LOAD_IMAGE = 104;

	/**
	 * 106 to 115 are viewer actions: next, previous, rotate, zoom, slide, seek and play state.
	 */
	public static final int PLAY_NEXT = 106;
	public static final int PLAY_PREV = 107;
	public static final int PIC_ROTATE = 110;
	public static final int PIC_ZOOM = 111;
	public static final int PIC_SLIDE = 112;
	public static final int PIC_SEEKTO = 113;
	public static final int PIC_PLAYER = 114;
	public static final int PIC_PLAYING = 115;
	public static final int MESSAGE_PICTURE = 8;

	public static final int DURTIME = 5000;
}

/*
 * Holds constants and static state shared by the media sharing and playback code. These include
 * lookup addresses, string tags for where a file comes from and where it goes, device-name
 * prefixes, package names and the integer codes used as Handler message types. constantHandler and
 * progress_num are public, mutable and static, so any class can read or replace them and they act
 * as process-wide state. converTimType turns a count of seconds into an HH:MM:SS string.
 */
package com.x.data;

import android.os.Handler;

/**
 * Only static members are declared, so callers use the class name and never need an instance.
 */
public class ConstantDefine {

	public static String URL_LOAD1 = "http://203.0.113.10:8081/ciri/findVideoByTitle";
	public static String URL_LOAD2 = "http://203.0.113.10:8081/ciri/findVideoSourceList";

	/**
	 * The FILE_FROM_ tags are compared against SourceInfo.fileFrom, where FILE_FROM_LOCAL selects
	 * the local set of map keys.
	 */
	public static String FILE_FROM_WEB = "web";
	public static String FILE_FROM_SPACE = "space";
	public static String FILE_FROM_LOCAL = "local";

	public static String FILE_TO_SPACE = "space";
	public static String FILE_TO_FRIEND = "friend";

	/**
	 * The two prefixes are spellings of the same device-name start that differ only by a space
	 * before the hyphen.
	 */
	public static final String CWORLD_DMR_DEVICE_START = "XBrowser-";
	public static final String CWORLD_DMR_DEVICE_START_OLD = "XBrowser -";
	public static final String SWEETHOME_PHONE_PACKAGENAME = "com.x.phone";
	public static final String SWEETHOME_TV_PACKAGENAME = "com.x.tv";
	/**
	 * The DMR exit and pause codes are negative, so they cannot collide with DMR_START_PLAY at
	 * zero.
	 */
	public static final int DMR_EXIT_NORMAL = -1;
	public static final int DMR_EXIT_ERROR = -2;
	public static final int DMR_CALL_PAUSE = -3;
	public static final int DMR_START_PLAY = 0;
	public static boolean upnpControl_Flag = false;

	public static final int SHARE_SOURCE_2OBJECT = 100;
	public static final String SHARE_AUDIO = "music";
	public static final String SHARE_IMAGE = "picture";
	public static final String SHARE_VIDEO = "video";
	public static final String SHARE_ARCHOR = "archor";

	/**
	 * These task message codes count down from 99 to 93, and 94 is not among them.
	 */
	public static final int ADD2DB_HANDLER_INFO = 99;
	public static final int UPLOAD_HANDLER_INFO = 98;
	public static final int CURRENT_TASK_END = 97;
	public static final int UPLOAD_SPACE_RESULT = 96;
	public static final int CANCEL_UPDATE_TASK = 95;
	public static final int UPLOAD_TASK_STAR = 93;

	// nanohttpd网络媒体文件服务器端口
	public static final int mNanoPort = 4569;

	// handler消息类型
	public static final int SHOW_ERR_ALERT_DIALOG = 1001;
	/**
	 * VIDEO and NET_VIDEO are two-digit codes, unlike most of the handler codes, which lie from
	 * 101 upward.
	 */
	public static final int VIDEO = 12;
	public static final int NET_VIDEO = 13;

	// 浏览器播放新视频消息
	public static final int NANO_BROWSER_PLAY_NEW_VIDEO = 104;

	// 连接UPNP服务
	public static final int UPNP_INIT_SUCCESS = 101;
	public static final int UPNP_INIT_FAIL = 102;
	public static final int UPDATE_VIDEO_NAME = 105;

	// 音乐播放栏控制消息
	public static final int SHOW_PLAYER_BAR = 109;

	public static final int MSG_ADDSONG_TO_PLAYLIST = 115;

	/* 音量弹出控件隐藏时间：2秒 */
	public static final int DISMISS_VOLUME_TIME = 2000;

	/* 启动修改进度条位置线程 */
	public static final int START_POSITION_THREAD = 110;

	/* 隐藏音量控制控件 */
	public static final int DISMISS_VOLUME_POPWINDOW = 111;

	/* 播放时，自动搜索设备 */
	public static final int MSG_AUTO_SEEK = 112;

	/* 刷新进度条 */
	public static final int MSG_REFRESH_SEEKBAR = 113;

	/* 刷新播放列表 */
	public static final int MSG_REFRESH_PLAYLIST = 114;

	public static final int AUDIO_PLAYER = 116;

	public static final int AUDIO_PLAYER_BAR_DISMISS = 117;

	/* 获取音频，视频和图片的主要信息 */
	public static final int HANDLE_MEDIA_INFO = 120;

	/* 处理dmr播放状态 */
	public static final int HANDLE_DMR_STATUS = 121;

	// 实现handler消息传输接口
	public static Handler constantHandler = null;

	// 实现进度条显示接口
	public static int progress_num = 0;

	/**
	 * Splits a non-negative second count into hours, minutes and seconds and pads each to at least
	 * two digits. For example, 3725 gives 1, 2 and 5, so the result is "01:02:05". Hours above 99
	 * just grow, so 360000 gives "100:00:00".
	 */
	public static String converTimType(int time) {

		// Zero and negative inputs return this default, and the assignment in the next branch
		// repeats it.
		String videoTim = "00:00:00";
		if (time <= 0) {
			videoTim = "00:00:00";
		} else {
			int hour = time / (60 * 60);
			int minute = (time % (60 * 60)) / 60;
			// Taking the value modulo 3600 and then modulo 60 leaves the same seconds as taking it
			// modulo 60 directly.
			int second = (time % (60 * 60)) % 60;

			// A value of 9 or less gets a leading "0", and 10 or more is printed as it is.
			String hourTim = hour > 9 ? hour + ":" : "0" + hour + ":";
			String minuteTim = minute > 9 ? minute + ":" : "0" + minute + ":";
			String secondTim = second > 9 ? "" + second : "0" + second;
			videoTim = hourTim + minuteTim + secondTim;
		}
		return videoTim;
	}

}

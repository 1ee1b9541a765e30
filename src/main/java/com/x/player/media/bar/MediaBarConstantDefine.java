/*
 * Collects the media bar's shared constants: alpha levels, timing steps, media and source types,
 * player and DMR states, handler message codes, menu item ids, directions, orientations and search
 * states. MediaControls uses the broadcast actions, the media types and the seek step; the class
 * holds no behaviour.
 */
package com.x.player.media.bar;

public class MediaBarConstantDefine {
	
	public static final int SLIDE_SHOW_TIME_INTERVALS = 5000;
	
	//view透明度
	public static final int ALPHA_TRANSPARENT = 125;
	public static final int ALPHA_ENABLE = 255;    //完全可见
	public static final int ALPHA_DISABLE = 50;  //比较透明
	public static final int PHONEVIDEO_TITLEBAR_BACKALPHA = 125;  //视频播放时顶部标题栏背景色透明度
	public static final int PHONEVIDEO_CONTROLBAR_BACKALPHA = 200; //视频播放时底部控制栏背景色透明度
	public static final int XLARGEVIDEO_CONTROLBAR_BACKALPHA = 230; //平板视频播放时底部控制栏背景色透明度

	
	/**
	 * MediaControls.setSavedCurTime also uses this as a tolerance: a player position within 30 of
	 * the time drawn from the seek bar is preferred over the drawn one.
	 */
	public static final int CONTROLBAR_SEEKTIME_PERSTEP = 30; //在长按滑动SeekBar的时间步长
	public static final int CONTROLBAR_PORTRAIT_MAX_HEIGHT = 196;  //视频播放时控制栏竖屏最大高度
	public static final int CONTROLBAR_SHOW_TIME = 5;
	
	/**mediaType列表类型**/
	public static final int MEDIATYPE_ANCHOR = 1;
	public static final int MEDIATYPE_IMAGE  = 2;
	public static final int MEDIATYPE_AUDIO  = 3;
	public static final int MEDIATYPE_VIDEO  = 4;
	public static final int MEDIATYPE_NET_VIDEO  = 5;
	public static final int MEDIATYPE_OTHER = 6;
	/**通知几种资源共享的状态**/
	public static final String BROADCAST_ACTION_VIDEO_SHARE = "android.video.SHARE_MODE";
	public static final String BROADCAST_ACTION_IMAGE_SHARE = "android.image.SHARE_MODE";
	public static final String BROADCAST_ACTION_AUDIO_SHARE = "android.audio.SHARE_MODE";
	
	public static final int MEDIA_IN_SHARE_MODE = 100;
	public static final int BUFFERING_START = 111;
	public static final int BUFFERING_END = 112;
	public static final int MSG_SWITCH_EPISODES = 113;
	public static final int MSG_REFRESH_LYRICS = 114;
	public static final int MSG_SLIDE_START = 115;
	public static final int MSG_NEXT = 116;
	public static final int MSG_PREVIOUS = 117;
	public static final int MSG_PIC_ZOOM = 118;
	public static final int MSG_PIC_ROTATE = 119;
	public static final int MSG_PIC_ASYNC_LOAD = 121;
	public static final int MSG_PIC_UPDATE_ADAPTER = 122;
	
	
	/**
	 * Source types sit at 31–35, apart from the media types 1–6, so the two kinds never share a
	 * value.
	 */
	public static final int SOURCETYPE_LOCAL = 31;     //本地资源
	public static final int SOURCETYPE_SPACE = 32;     //空间共享
	public static final int SOURCETYPE_DEVICE = 33;      //备份手机相册共享
	public static final int SOURCETYPE_WEB = 34;      //网络视频
	public static final int SOURCETYPE_MSG = 35;      //短信图片	
	/**
	 * 播放器的状态
	 */
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_PLAYBACK_COMPLETED = 5;
	
	/************************************************************
	 * 消息类型
	 ***********************************************************/
	public static final int MSG_PAUSE_OR_PLAY = 100;
	public static final int MSG_SHOW_CONTROLBAR = 101;
	public static final int MSG_HIDE_CONTROLBAR = 102;
	public static final int MSG_HIDE_VOLUME_ADJUST = 103;
	public static final int MSG_DMC_SET_URI = 104;
	public static final int MSG_SHOW_FLOATINGVIEW = 105;
	public static final int MSG_REFRESH_SEEKBAR_AND_TIME = 106;
	public static final int MSG_REFRESH_ON_ORIENTATION_CHANGED = 107;
	public static final int MSG_REFRESH_CONTROLBAR = 108;
	public static final int MSG_FIRST_PLAY = 109;
	public static final int MSG_HIDE_PAUSE_STATE = 109;
	public static final int MSG_SHOW_PAUSE_STATE = 110;
	public static final int MSG_DMC_SEND_VOICE = 204;
	public static final int MSG_DMR_DISCONNECT = 105;
	public static final int MSG_GET_DMR_STATUS = 313;
	public static final int MSG_HANDLE_MEDIAINFO = 314;
	public static final int MSG_DMR_RESET_POSITION= 211;
	public static final int MSG_DMC_SET_REMOTE_TYPE = 202;
	public static final int MSG_DMC_SET_VIDEO_MEDIATYPE = 201;
	public static final int MSG_DMC_SET_MEDIATYPE_URLS = 203;
	public static final int MSG_HIDE_PARSE_URL_DIALOG = 315;
	public static final int MSG_OPERATION_DMR_FAILURE = 107;
	
	
	//ITEM ID
	public static final int ITEMID_DELETE_ITEM = 202;
	public static final int ITEMID_CLEAR_LIST = 203;
	public static final int ITEMID_RINGTONES = 204;
	public static final int ITEMID_ALARMS = 205;
	public static final int ITEMID_NOTIFICATIONS = 206;
	
	
	/**
	 * DMR的状态
	 */
	public static final int DMR_INI_VOLUME = 25;
	public static final int DMR_STOP = -2;    
	public static final int DMR_STOP_EXCEPTION = -3;    
	
	public static final int MSG_PIC_SEEKTO_ACTION = 208;
	public static final int MSG_PIC_ROTATE_ACTION = 209;
	public static final int MSG_PIC_SLIDE_ACTION = 210;
	public static final int MSG_PIC_ZOOM_ACTION = 212;
	public static final int MSG_SEND_MUSIC_INFO_DMR = 220;
	
	public static final int DIRECTION_NORMAL = 8;
	public static final int DIRECTION_FORWARD = 9;
	public static final int DIRECTION_BACKWARD = 10;
	
	/**
	 * These differ from Android's Configuration.ORIENTATION_PORTRAIT (1) and ORIENTATION_LANDSCAPE
	 * (2), so they must not be compared with values read from a Configuration.
	 */
	public static final int SCREEN_PORTRAIT = 6;//竖屏
	public static final int SCREEN_LANDSCAPE = 7;//横屏
	
	/**
	 * As a compile-time constant this is copied into every class that reads it, so changing it
	 * needs those classes rebuilt as well.
	 */
	public static final boolean VIDEO_EPISODES_ENABLE = false;  //视频平滑播放开关
	
	/************************************************************************************************************
	 *    视频搜索/浏览状态                                                                                           *
	 ***********************************************************************************************************/
	public static final int VIDEO_SEARCH_SUCCESS = 800;//搜索到播放状态
	public static final int VIDEO_SEARCH_SWITCH_SOURCE = 801;//切换视频源
	public static final int VIDEO_SEARCH_NO_RESULTS = 802;//视频搜索不到结果
	
	public static final int VIDEO_WEBVIEW_SHARE = 803; //web页面视频分享到手机播放
	
	public static final int XLARGEVIDEO_SEEKBAR_MAXSTEP = 3000;

/**************************************************************************************************************
 *    播放界面点击和触摸方式
 **************************************************************************************************************/
	public static final int GESTURE_BACKWARD = 500;
	public static final int GESTURE_FORWARD = 501;
	public static final int GESTURE_VOLUME = 502;
	
	public static final int SHOWN_FLOAT_MEDIABAR = 500;
	public static final int SHOWN_CONTROLBAR = 501;

}

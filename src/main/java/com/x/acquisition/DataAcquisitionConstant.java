/*
 * Holds shared constants for the data collection code: an on/off switch, collection type codes and
 * action codes.
 */
package com.x.acquisition;

/* 
 *本文件用于放置数据采集SDK所需要的公共常量 
 */

public class DataAcquisitionConstant {
	
	/**
	 * Not final, so the switch can be changed at runtime; it starts off.
	 */
	public static boolean DATA_ACQUISITION_ENABLE = false;  //数据采集开关 
	
	
	public static final int TYPE_PERCENTER_DATA_ACQUISITION =1001;
	public static final int TYPE_BROWSER_DATA_ACQUISITION =1002;
	
	
	public static final int ACTION_PLAY_VIDEO_FORM_WEBVIEW_OR_DEVICESSHARE = 2002;   //action 播放视频，包括从web页面或者从网络共享中播放视频
	
	public static final int ACTION_VOICE_CONTROL = 2003;   //语音控制
	
	public static final int ACTION_OPEN_OR_LOAD_WEB_PAGE = 2004;   //打开或加载网页
	
}

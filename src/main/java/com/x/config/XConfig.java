package com.x.config;

public class XConfig {

	public enum HOMEPAGE {
		ZOPO, CHANGHONG, COMMON
	}

	public enum CHANNEL {
		CHANNEL_360, CHANNEL_91, CHANNEL_wandou, CHANNEL_qq,

		CHANNEL_xbrowser,

		CHANNEL_CH, CHANNEL_ZOPO
	}

	// URL
	public static final String URL_APK_DOWNLOAD = "http://www.app-vendor.example/update/phone/";

	public static final int APP_STAT_BAIDU = 1;
	/**
	 * Stat modes are consecutive: BAIDU is 1, RAZOR is 2 and UMENG is 3.
	 */
	public static final int APP_STAT_RAZOR = APP_STAT_BAIDU + 1;
	public static final int APP_STAT_UMENG = APP_STAT_BAIDU + 2;
}

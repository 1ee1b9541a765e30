/*
 * Picks this build's channel-specific settings in a static initializer keyed on the constant
 * STAT_CHANNEL. The settings are the home page variant, the label used for statistics and three
 * download-server addresses built from URL_APK_DOWNLOAD. STAT_CHANNEL is a final constant, so the
 * initializer takes one branch, once, when the class is initialized. Every branch assigns all five
 * static fields, so none of them is left null.
 */
package com.x.config;

/**
 * Extending XConfig lets HOMEPAGE, CHANNEL, APP_STAT_BAIDU and URL_APK_DOWNLOAD be used here
 * without qualification.
 */
public class CompilationConfig extends XConfig {

	// 统计数据
	public static final CHANNEL STAT_CHANNEL = CHANNEL.CHANNEL_xbrowser;

	// 统计方式--百度
	public static final int APP_STAT = APP_STAT_BAIDU;

	// spash view pages json url
	public static final String AD_JSON_URL = "http://www.app-vendor.example/ad/x_phone_carousel_ad.xml";

	// 首页登陆方式
	public static HOMEPAGE HOMEVIEW_URL;

	// 百度统计对应的渠道
	public static String APP_STAT_CHANNEL;

	// 版本检测 url
	public static String URL_VER_CHECK;
	/**
	 * UPDATE_CHECK_JSON is the JSON counterpart of the text file in URL_VER_CHECK, and the same
	 * branch always chooses both.
	 */
	public static String UPDATE_CHECK_JSON;

	// 首页的 json url
	public static String UPDATE_HOME;

	static {

		// Channels are compared by enum identity. With STAT_CHANNEL set to CHANNEL_xbrowser, only
		// the xbrowser branch runs.
		if (STAT_CHANNEL == CHANNEL.CHANNEL_ZOPO) {

			// 登陆
			HOMEVIEW_URL = HOMEPAGE.ZOPO;

			// zopo
			APP_STAT_CHANNEL = "zopo";

			// 版本update
			URL_VER_CHECK = URL_APK_DOWNLOAD + "update_zp.txt";
			// The ZOPO channel alone uses "_zp" file names, for example URL_APK_DOWNLOAD followed
			// by "update_zp.json".
			UPDATE_CHECK_JSON = URL_APK_DOWNLOAD + "update_zp.json";

			// 首页
			UPDATE_HOME = URL_APK_DOWNLOAD + "home_zp.json";

		} else if (STAT_CHANNEL == CHANNEL.CHANNEL_360) {

			// 登陆
			HOMEVIEW_URL = HOMEPAGE.COMMON;

			// 360
			APP_STAT_CHANNEL = "360";

			// 版本update
			URL_VER_CHECK = URL_APK_DOWNLOAD + "update.txt";
			// The 360, 91, wandou, qq and xbrowser branches share the same update.txt, update.json
			// and home.json files. They differ only in the statistics label.
			UPDATE_CHECK_JSON = URL_APK_DOWNLOAD + "update.json";

			// 首页
			UPDATE_HOME = URL_APK_DOWNLOAD + "home.json";

		} else if (STAT_CHANNEL == CHANNEL.CHANNEL_91) {

			// 登陆
			HOMEVIEW_URL = HOMEPAGE.COMMON;

			// 91
			APP_STAT_CHANNEL = "91";

			// 版本update
			URL_VER_CHECK = URL_APK_DOWNLOAD + "update.txt";
			UPDATE_CHECK_JSON = URL_APK_DOWNLOAD + "update.json";

			// 首页
			UPDATE_HOME = URL_APK_DOWNLOAD + "home.json";

		} else if (STAT_CHANNEL == CHANNEL.CHANNEL_wandou) {

			// 登陆
			HOMEVIEW_URL = HOMEPAGE.COMMON;

			// wandou
			APP_STAT_CHANNEL = "wandou";

			// 版本update
			URL_VER_CHECK = URL_APK_DOWNLOAD + "update.txt";
			UPDATE_CHECK_JSON = URL_APK_DOWNLOAD + "update.json";

			// 首页
			UPDATE_HOME = URL_APK_DOWNLOAD + "home.json";

		} else if (STAT_CHANNEL == CHANNEL.CHANNEL_qq) {

			// 登陆
			HOMEVIEW_URL = HOMEPAGE.COMMON;

			// qq
			APP_STAT_CHANNEL = "qq";

			// 版本update
			URL_VER_CHECK = URL_APK_DOWNLOAD + "update.txt";
			UPDATE_CHECK_JSON = URL_APK_DOWNLOAD + "update.json";

			// 首页
			UPDATE_HOME = URL_APK_DOWNLOAD + "home.json";

		} else if (STAT_CHANNEL == CHANNEL.CHANNEL_xbrowser) {

			// 登陆
			HOMEVIEW_URL = HOMEPAGE.COMMON;

			// xbrowser
			APP_STAT_CHANNEL = "xbrowser";

			// 版本update
			URL_VER_CHECK = URL_APK_DOWNLOAD + "update.txt";
			UPDATE_CHECK_JSON = URL_APK_DOWNLOAD + "update.json";

			// 首页
			UPDATE_HOME = URL_APK_DOWNLOAD + "home.json";

		} else {

			// 登陆
			HOMEVIEW_URL = HOMEPAGE.CHANGHONG;

			// 长虹
			APP_STAT_CHANNEL = "changhong";

			// 版本update
			URL_VER_CHECK = URL_APK_DOWNLOAD + "update_ch.txt";
			// CHANNEL_CH, and any enum constant without a branch of its own, lands here and gets
			// the "_ch" files and the CHANGHONG home page.
			UPDATE_CHECK_JSON = URL_APK_DOWNLOAD + "update_ch.json";

			// 首页
			UPDATE_HOME = URL_APK_DOWNLOAD + "home_ch.json";

		}

	}

}

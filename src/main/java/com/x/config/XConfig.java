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
	public static final String URL_APK_DOWNLOAD = "https://www.app-vendor.example/update/phone/";

	/**
	 * The maker's servers are reached at the addresses the code names, unless the setting
	 * "x.server" (a system property, e.g. "http://127.0.0.1:8080") points them at another machine:
	 * then its scheme, host and port take the place of the address's own.
	 */
	public static String server(String url) {
		String server = System.getProperty("x.server");
		if (server == null || server.isEmpty()) {
			return url;
		}
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		int query = url.indexOf('?', start);
		if (end < 0 || (query >= 0 && query < end)) {
			end = query < 0 ? url.length() : query;
		}
		return server + (end < url.length() && url.charAt(end) == '?' ? "/" : "") + url.substring(end);
	}

	public static final int APP_STAT_BAIDU = 1;
	/**
	 * Stat modes are consecutive: BAIDU is 1, RAZOR is 2 and UMENG is 3.
	 */
	public static final int APP_STAT_RAZOR = APP_STAT_BAIDU + 1;
	public static final int APP_STAT_UMENG = APP_STAT_BAIDU + 2;
}

package com.x.phone;

import java.util.regex.Pattern;

/**
 * Tells a web address from search words, and completes an address that lacks its scheme.
 */
public class UrlUtils {

	/** A scheme the browser opens as it is. */
	private static final Pattern SCHEME = Pattern.compile(
			"^(https?|ftp|file|rtsp)://\\S+$|^(about|javascript|data|content):\\S*$",
			Pattern.CASE_INSENSITIVE);

	/** A host (name with a dot, IPv4 address or localhost), optional port, optional path. */
	private static final Pattern HOST = Pattern.compile(
			"^(([\\w-]+\\.)+[a-z]{2,}|\\d{1,3}(\\.\\d{1,3}){3}|localhost)(:\\d{1,5})?([/?#]\\S*)?$",
			Pattern.CASE_INSENSITIVE);

	public static boolean isUrl(String text) {
		if (text == null) {
			return false;
		}
		String s = text.trim();
		return SCHEME.matcher(s).matches() || HOST.matcher(s).matches();
	}

	/** "www.a.com" becomes "http://www.a.com"; an address with a scheme stays as it is. */
	public static String smartUrlFilter(String url) {
		String s = url.trim();
		if (SCHEME.matcher(s).matches()) {
			return s;
		}
		return "http://" + s;
	}
}

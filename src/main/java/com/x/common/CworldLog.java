package com.x.common;

import com.x.utils.XLog;

/**
 * The common package's log calls; they take the same road as {@link XLog}.
 */
public final class CworldLog {

	public static void d(String log) {
		XLog.d(log);
	}

	public static void e(String log) {
		XLog.e(log);
	}

	public static void i(String log) {
		XLog.i(log);
	}

	public static void v(String log) {
		XLog.v(log);
	}

	public static void w(String log) {
		XLog.w(log);
	}
}

/*
 * Logging facade whose level methods all forward to doLog with the level, a tag (LOG_TAG when none
 * is given), the message, a per-level flag and an optional throwable. doLog's body is empty, so no
 * call produces output whatever the flags say. Callers still build the arguments before each call,
 * as with the string concatenations in JsonConn.
 */
package com.x.utils;

public final class XLog {

    /**
     * Tag used by the overloads that take no tag argument.
     */
    private static final String LOG_TAG = "xbrowser";
    private static final String FILE_TYPE = ".java";
    private static final int STACK_NUMBER = 2;
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_VERBOSE = false;
    /**
     * Passed to doLog as isDebug for the matching level.
     */
    private static final boolean DEBUG_DEBUG = true;
    private static final boolean DEBUG_INFO = true;
    private static final boolean DEBUG_ERROR = true;
    private static final boolean DEBUG_WARN = true;


    public static void d(String log) {
        doLog(LogLevel.DEBUG, LOG_TAG, log, DEBUG_DEBUG, null);
    }

    public static void d(String tag, String log) {
        doLog(LogLevel.DEBUG, tag, log, DEBUG_DEBUG, null);
    }

    public static void d(String log, Throwable tr) {
        doLog(LogLevel.DEBUG, LOG_TAG, log, DEBUG_DEBUG, tr);
    }

    public static void d(String tag, String log, Throwable tr) {
        doLog(LogLevel.DEBUG, tag, log, DEBUG_DEBUG, tr);

    }

    public static void e(String log) {
        doLog(LogLevel.ERROR, LOG_TAG, log, DEBUG_ERROR, null);
    }

    public static void e(String tag, String log) {
        doLog(LogLevel.ERROR, tag, log, DEBUG_ERROR, null);
    }

    public static void e(String log, Throwable tr) {
        doLog(LogLevel.ERROR, LOG_TAG, log, DEBUG_ERROR, tr);
    }

    public static void e(String tag, String log, Throwable tr) {
        doLog(LogLevel.ERROR, tag, log, DEBUG_ERROR, tr);
    }

    public static void i(String log) {
        doLog(LogLevel.INFO, LOG_TAG, log, DEBUG_INFO, null);
    }

    public static void i(String log, Throwable tr) {
        doLog(LogLevel.INFO, LOG_TAG, log, DEBUG_INFO, tr);
    }

    public static void i(String tag, String log) {
        doLog(LogLevel.INFO, tag, log, DEBUG_INFO, null);
    }

    /**
     * Verbose calls pass true rather than a flag.
     */
    public static void v(String log) {
        doLog(LogLevel.VERBOSE, LOG_TAG, log, true, null);
    }

    public static void v(String tag, String log) {
        doLog(LogLevel.VERBOSE, tag, log, true, null);
    }

    public static void v(String log, Throwable tr) {
        doLog(LogLevel.VERBOSE, LOG_TAG, log, true, tr);
    }

    public static void w(String log) {
        doLog(LogLevel.WARN, LOG_TAG, log, DEBUG_WARN, null);
    }

    public static void w(String tag, String log) {
        doLog(LogLevel.WARN, tag, log, DEBUG_WARN, null);
    }

    public static void w(String log, Throwable tr) {
        doLog(LogLevel.WARN, LOG_TAG, log, DEBUG_WARN, tr);
    }

    public static void w(String tag, String log, Throwable tr) {
        doLog(LogLevel.WARN, tag, log, DEBUG_WARN, tr);
    }

	/**
	 * Both wtf overloads log at WARN and pass true as isDebug.
	 */
	public static void wtf(String tag, String log, Exception e) {
        doLog(LogLevel.WARN, tag, log, true, e);
    }

    public static void wtf(String tag, String log) {
        doLog(LogLevel.WARN, tag, log, true, null);
    }

    /**
     * Every public method ends here; level, tag, message, flag and throwable are all discarded.
     */
    private static void doLog(LogLevel level, String tag, String log, boolean isDebug, Throwable tr) {
        // 日志输出已关闭
    }

    enum LogLevel {
        INFO,
        VERBOSE,
        DEBUG,
        ERROR,
        WARN
    }

}

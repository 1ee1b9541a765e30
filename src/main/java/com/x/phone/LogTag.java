/*
 * Logging hooks for page loads, time on page and added bookmarks; every body is empty.
 */
package com.x.phone;

public class LogTag {
    public static void logPageFinishedLoading(String url, long duration) {
    }
    
    public static void logTimeOnPage(String url, long duration) {
    }
    
    public static void logBookmarkAdded(String url, String where) {
    }
}

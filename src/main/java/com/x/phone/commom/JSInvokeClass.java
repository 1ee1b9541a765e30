/*
 * Exposes methods to page JavaScript through @JavascriptInterface: back() returns the stored
 * dark-mode preference, shareVideo hands a video URL and name to a share helper on the UI thread,
 * and show() only logs its argument. A single instance is kept in a static field and bound to the
 * activity given on the first getInstance call.
 */
package com.x.phone.commom;

import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.x.phone.BrowserActivity;
import com.x.utils.XLog;

public class JSInvokeClass {

    private static JSInvokeClass instance = null;
    private BrowserActivity mBroActivity;

    private JSInvokeClass(BrowserActivity context) {
        XLog.v("zkDebug", "JSInvokeClass init:");
        mBroActivity = context;
    }

    /**
     * An instance made here has a null activity, and back() and shareVideo() both use
     * mBroActivity, so those calls need an instance from getInstance.
     */
    public JSInvokeClass() {
        XLog.v("zkDebug", "JSInvokeClass init----2:");
    }

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static JSInvokeClass getInstance(BrowserActivity context) {
        if (instance == null)
            instance = new JSInvokeClass(context);
        XLog.v("zkDebug", "JSInvokeClass::getInstance() :" + instance);
        return instance;
    }

    @JavascriptInterface
    public boolean back() {
        XLog.v("zkDebug", "JSInvokeClass::backNightModel() ++++++++++++++++++0");
         // Mode 0 is MODE_PRIVATE; a missing key reads as false.
         SharedPreferences prefs = mBroActivity.getSharedPreferences("com.x.phone.prefs", 0);
         boolean darkmodel = prefs.getBoolean("BrowserDarkModel", false);
        XLog.v("zkDebug", "JSInvokeClass::backNightModel() darkmodel is: "+darkmodel);
        XLog.v("zkDebug", "JSInvokeClass::backNightModel() ++++++++++++++++++1");

        return darkmodel;
    }

    /** A page's script asks to push its video to the TV. */
    @JavascriptInterface
    public void shareVideo(final String videoUrl, final String videoName) {
        // JavaScript interface methods are called off the UI thread, so the share object is built
        // on the UI thread.
        mBroActivity.runOnUiThread(new Runnable() {
            public void run() {
                new com.x.share.ShareVideoOnJsInvoke(mBroActivity, videoUrl, videoName);
            }
        });
    }

    @JavascriptInterface
    public void show(final String toast) {
        XLog.v("zkDebug", "JSInvokeClass::show() : " + toast);
    }
}

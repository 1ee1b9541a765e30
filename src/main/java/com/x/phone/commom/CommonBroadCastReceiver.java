/*
 * Reacts to connectivity-change broadcasts by timing network outages and tracking the joined Wi‑Fi
 * network, then drives a UPnP controller. The fields are static, so their state lasts across
 * receiver instances: netClosedTime marks when connectivity was first lost (0 while no outage is
 * being timed) and curSSID holds the last Wi‑Fi SSID. On a Wi‑Fi connect the controller is fetched
 * lazily, started on a new thread if it is not ready, or told to search again when the SSID
 * changed or the outage was long. isTopActivity separately checks whether this package owns the
 * foreground task.
 */
package com.x.phone.commom;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.x.data.ConstantDefine;
import com.x.dmc.CworldUpnpLruCache;
import com.x.dmc.IUpnpController;
import com.x.utils.XLog;

import java.util.Date;
import java.util.List;

public class CommonBroadCastReceiver extends BroadcastReceiver {
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static String packageName = "com.x.phone";
    private static IUpnpController mUpnpController;
    private static String curSSID = null;
    /**
     * Five minutes in milliseconds, 300000.
     */
    private static int MAX_NETDISABLE_TIME = 5*60*1000;
    /**
     * Set only when it is 0, so it keeps the start of the first loss until a Wi‑Fi connect resets
     * it.
     */
    private static long netClosedTime = 0;

    /**
     * True only when the top activity of the foreground task belongs to packageName; a null
     * context or an empty task list gives false.
     */
    public static boolean isTopActivity(Context context) {
        boolean isTopActivity = false;

        if(context != null){
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // 获得当前运行的task
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            if(taskInfo.size()>0){
                XLog.v("ZY","---------------packagename-----------" + taskInfo.get(0).topActivity.getClassName()
                + ";className " + taskInfo.get(0).topActivity.getPackageName());
                if(packageName.equals(taskInfo.get(0).topActivity.getPackageName())){
                    isTopActivity = true;
                }
            }
        }
        return isTopActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {
            ConnectivityManager manager = (ConnectivityManager)
                    context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // No active network is treated as disconnected and starts outage timing below.
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    Date d = new Date();
                    long curtime = d.getTime();
                    boolean wifilessTolong = false;
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        XLog.v("ZY","curtime is " + curtime + ";netClosedTime " + netClosedTime);
                        // Example: netClosedTime 1000 and curtime 302000 give 301000 > 300000, a
                        // long outage; netClosedTime 0 is excluded because no outage was timed.
                        if(curtime - netClosedTime > MAX_NETDISABLE_TIME
                                && netClosedTime != 0){
                            wifilessTolong = true;
                        }
                        // Cleared on a Wi‑Fi connect so the next loss starts a new timing.
                        netClosedTime = 0;
                        boolean bSame = false;
                        WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String ssid = wifiInfo.getSSID();
                        // The first Wi‑Fi connect after start, with curSSID still null, counts as
                        // a different network.
                        if(null != curSSID && ssid.equals(curSSID))
                            bSame = true;
                        XLog.v("ZY","curssid " + ssid + ";old ssid " + curSSID);
                        curSSID = ssid;

                        // The controller is fetched only while none is cached and the flag is on;
                        // once found it stays in the static field.
                        if(null == mUpnpController && ConstantDefine.upnpControl_Flag){
                            CworldUpnpLruCache upnpCache = CworldUpnpLruCache.getInstance(context);
                            if(null != upnpCache){
                                mUpnpController = upnpCache.getUpnpController();
                            }
                        }
                        if(null != mUpnpController) {
                            XLog.v("ZY","mUpnpController is ok? " + mUpnpController.isUpnpControllerOK()  + ";sameWifi " + bSame
                            + ";wifilessTolong " + wifilessTolong);
                            if(!mUpnpController.isUpnpControllerOK()){
                                // startDMC runs on its own thread so onReceive returns without
                                // waiting for the connect.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // async connect request
                                        mUpnpController.startDMC();
                                    }
                                }).start();
                            }else{
                                //如果无线网络连接成功，则重新搜索dmr
                                if(!bSame ||  wifilessTolong){
                                    // A reconnect to the same SSID after a drop of five minutes or
                                    // less does not trigger a new search.
                                    mUpnpController.restartSearch();
                                }
                            }
                        }
                    }else{
                        // A connection on a non‑Wi‑Fi network also starts the Wi‑Fi outage timer.
                        if(netClosedTime == 0){
                            netClosedTime = curtime;
                            XLog.v("ZY","2 netClosedTime " + netClosedTime);
                        }
                    }
                } else { //如果可用网络没有网络连接则记录断开时间
                    if(netClosedTime == 0){
                        Date d = new Date();
                        netClosedTime = d.getTime();
                        XLog.v("ZY","3 netClosedTime " + netClosedTime);
                    }
                }
            }else{//网络断开
                if(netClosedTime == 0){
                    Date d = new Date();
                    netClosedTime = d.getTime();
                    XLog.v("ZY","1 netClosedTime " + netClosedTime);
                }
            }
        }
    }
}

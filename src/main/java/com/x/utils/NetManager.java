/*
 * Static wrappers over ConnectivityManager, WifiManager and Settings.Global. The per-type checks
 * share isConnected, which reads false when the system has no info for that network type, and
 * isNetworkConnected looks only at the active network.
 */
package com.x.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Reads the state of the phone's networks and asks the system to switch them. A switch that the
 * system does not allow this app throws, and the caller then sends the user to the system settings.
 */
public class NetManager {

	public static boolean isAirplaneMode(Context context) {
		// Any nonzero value counts as on; an absent setting reads as 0, which is off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean isWifiAvailable(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void setAirplaneMode(Context context, boolean on) {
		// Writing a global setting needs a permission reserved to system apps, so elsewhere this
		// throws a SecurityException.
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
	}

	public static void setWifiStatus(Context context, boolean on) {
		// Taken from the application context so the service is not tied to an activity.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// setWifiEnabled answers false when the system declines; turning that into a
		// SecurityException makes both switches fail the same way for the caller.
		if (!wifi.setWifiEnabled(on)) {
			throw new SecurityException("wifi can't be switched by this app");
		}
	}

	public static void setMobileData(Context context, boolean on) throws Exception {
		// The method is found by name at run time, so its absence or a refusal reaches the caller
		// as a reflection exception.
		Method m = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
		m.invoke(connectivity(context), on);
	}

	private static ConnectivityManager connectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static boolean isConnected(Context context, int type) {
		NetworkInfo info = connectivity(context).getNetworkInfo(type);
		return info != null && info.isConnected();
	}
}

package com.x.hall.intf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver extends BroadcastReceiver {
	
	public static final String WIFI = "Wi-Fi";
	public static final String ANY = "Any";
	// Whether there is a Wi-Fi connection.
	private static boolean wifiConnected = false;
	// Whether there is a mobile connection.
	private static boolean mobileConnected = false;
	// Whether the display should be refreshed.
	public static boolean refreshDisplay = true;

	public static String sPref = ANY;

    
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        ConnectivityManager connMgr =
	                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	            // Checks the user prefs and the network connection. Based on the result, decides whether
	            // to refresh the display or keep the current display.
	            // If the userpref is Wi-Fi only, checks to see if the device has a Wi-Fi connection.
	            if (WIFI.equals(sPref) && networkInfo != null
	                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	                // If device has its Wi-Fi connection, sets refreshDisplay
	                // to true.
	            	refreshDisplay = true;
	            } else if (ANY.equals(sPref) && networkInfo != null) {
	                // If the setting is ANY network and there is a network connection
	                // (which by process of elimination would be mobile), sets refreshDisplay to true.
	                refreshDisplay = true;

	            // Otherwise there is no network connection (mobile or Wi-Fi),
	            // or the pref setting is WIFI and there is no Wi-Fi connection.
	            // Sets refreshDisplay to false.
	            } else {
	                refreshDisplay = false;
	               }
	    }
}

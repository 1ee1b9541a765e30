/*
 * Static helpers for the sharing side: finding the device's IPv4 address, checking network state,
 * holding a shared friend list with a single update listener, and looking up an image thumbnail
 * path in MediaStore. getLocalIpAddress scans network interfaces and falls back to the Wi-Fi DHCP
 * address when none qualifies. The friend list and its listener are static, so every caller sees
 * the same list. setFriendList pushes each new list to the most recently registered listener.
 */
package com.x.dmc;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.widget.Toast;

import com.x.common.ChUserFriend;
import com.x.player.IupdateFriendlist;
import com.x.utils.XLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

public class SystemMethodConstant {
	private static String TAG = "SystemController";
	private Context mContext;
	
	/**
	 * Single listener slot, set by getFriendList and called by setFriendList; a newer registration
	 * replaces the older one.
	 */
	private static IupdateFriendlist updatelist;
	/**
	 * Shared by all callers; setFriendList replaces the reference and does not copy the list.
	 */
	private static ArrayList<ChUserFriend> friends = new ArrayList<ChUserFriend>();
	public SystemMethodConstant(Context context)
	{
		
	}
	/**
	 * Only interfaces whose names start with eth, wlan or tiwlan are checked, so names such as
	 * "lo" are skipped. Any exception during the scan is printed and the method moves on to the
	 * Wi-Fi fallback.
	 */
	public static String getLocalIpAddress(Context mContext) { 
		String ipAddress = null;
		try { 
	
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en != null && en.hasMoreElements();) { 
	
				NetworkInterface intf =	((Enumeration<NetworkInterface>)en).nextElement();
				if ((intf.getName().startsWith("eth")) || (intf.getName().startsWith("wlan")) || (intf.getName().startsWith("tiwlan")))
				{ 
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
						InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement(); 
						if (inetAddress instanceof Inet4Address) { 
							// Each IPv4 match overwrites the last one, so the last one enumerated
							// wins: if eth0 and wlan0 both hold IPv4 addresses, the later
							// interface's address is returned. IPv6 addresses are skipped.
							ipAddress= inetAddress.getHostAddress(); 
						} 
					} 
					
				} 
		
			} 
			
		} catch (Exception ex) { 
			ex.printStackTrace(); 

		} 
		// Reached when no matching interface had an IPv4 address or the scan threw.
		if(ipAddress==null)
		{
			ipAddress=getWifiIpAddress(mContext);
		}
		
		XLog.v(TAG, "ipAddress:::"+ipAddress);
		return ipAddress;

}
	/**
	 * Replaces the shared list and hands the same list to the registered listener, if there is
	 * one.
	 */
	public static void setFriendList(ArrayList<ChUserFriend> friendlist)
	{
		friends = friendlist;
		if(updatelist != null){
			updatelist.execute(friendlist);
		}
	}
	
	/**
	 * A null argument keeps the previously registered listener. The current shared list is
	 * returned either way.
	 */
	public static ArrayList<ChUserFriend> getFriendList(IupdateFriendlist friendlistintf){
		if(friendlistintf!=null)
		{
			updatelist=friendlistintf;
			
		}
		return friends;
	}
	
	/**
	 * Returns false and shows a short toast when there is no active network or it is not
	 * available. Returns true only when the active network reports isAvailable().
	 */
	public static boolean getNetWorkState(Context mContext){
        boolean netstate = false;
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = connectivity.getActiveNetworkInfo();
        if(netWorkInfo == null){
        	Toast.makeText(mContext, "当前的网络连接不可用", Toast.LENGTH_SHORT).show();
        	return false;
        }
        if (netWorkInfo.isAvailable()) {
            netstate = true;
           }else{
           	Toast.makeText(mContext, "当前的网络连接不可用", Toast.LENGTH_SHORT).show();
           }
        return netstate;
	} 
	
	/**
	 * Turns the integer address from the Wi-Fi DHCP info into dotted form with
	 * Formatter.formatIpAddress.
	 */
	private static  String getWifiIpAddress (Context mContext)
	{	
		 WifiManager wifi_service = (WifiManager)mContext.getSystemService(mContext.WIFI_SERVICE);  
		 DhcpInfo dhcpInfo = wifi_service.getDhcpInfo();  
		 
		 return (Formatter.formatIpAddress(dhcpInfo.ipAddress));  
	}
	
	
	/**
	 * Binds one image ID to the query through selectionArgs.
	 */
	private static String selection = MediaStore.Images.Thumbnails.IMAGE_ID + "=?";
	private static final String[] thumbColumns = new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
	
	
	/**
	 * Returns the DATA column of the first thumbnail row whose IMAGE_ID equals fileID. Returns
	 * null when the query returns no cursor or no rows match.
	 */
	public static String getObjectPathByID(Context context, String fileID)
	{
		String selectionArgs[] = new String[]{fileID};
		Cursor thumbCursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, selection, selectionArgs, null);
		if(thumbCursor == null)
		{
			return null;
		}
		try
		{
			if(thumbCursor.moveToFirst())
			{
				String thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
				
				return thumbPath;
			}
		}
		finally
		{
			// Runs on every path out of the try, including the early return of thumbPath, so the
			// cursor is always closed once it is obtained.
			thumbCursor.close();
		}
		
		return null;
	}
	

}

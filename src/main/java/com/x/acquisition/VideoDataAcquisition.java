/*
 * Records video and browser events. LogUpload stamps each event with the current time and a user
 * id, then hands it to a new LogSubmit, which stores it and may start an upload.
 */
package com.x.acquisition;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoDataAcquisition {

	private static Context mContext = null;
	private static String  mVideoUrl = null;
	
	public VideoDataAcquisition(Context mContext){
		
		// mContext is static, so each new instance replaces the context seen by all instances.
		this.mContext = mContext;

	}

	public Context getContext(){
		
		return mContext;
	}
	private static String mUserId = null;

	
    public void LogUpload(String type,String url,String title,String action,String context){
    	
    	if(mContext != null){
    		
			LogSubmit mLogSubmit = new LogSubmit(mContext);
			
			Date now = new Date();
			// Local time in yyyy-MM-dd HH:mm:ss form, stored as the record's timepoint.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timePoint = formatter.format(now);

			String userId = getUserId();
			
			mLogSubmit.doSaveLog(type, timePoint, url, title, action, context,userId);

			
		}
    }
   
   public void onBrowserLogUp(String url,String title,String action,String context){
	   
	   // 1002 matches DataAcquisitionConstant.TYPE_BROWSER_DATA_ACQUISITION.
	   LogUpload("1002",url,title,action,context);
   }
 
   public static void setUserId(String userid){
	   
		mUserId = userid;	
	}
   
   /**
    * Returns "" when no user id is set, and doSaveLog then substitutes the device id.
    */
   public String getUserId(){	     
		String userId = "";	
		if(mUserId == null || mUserId.isEmpty()){	
		}else{
			userId = mUserId;
		}
 		    
 		return userId;
	 }
   
   public static String getVideoUrl(){
	   
	   return mVideoUrl;
   }
   public static void setVideoUrl(String videourl){
	   
	   mVideoUrl = videourl;
   }
}

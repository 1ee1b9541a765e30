/*
 * Application subclass that mainly serves as a static holder for share-type tags, result codes,
 * shared lists and counters, global Handler slots and a connectivity check. All fields are static,
 * so every reader and writer in the process sees the same values for as long as the class stays
 * loaded.
 */
package com.x.common;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

public class MyAppConstant extends Application {

	private static final int CHANGE_PARENTVIEW_SHOW_PLAY_BAR = 10000;
	private static final int SHOW_PLAYER_BAR_ON_AUDIOPLAYER = 10001;

	public static final String SHARE_ARCHOR = "archor";
	public static final String SHARE_VIDEO = "video";
	public static final String SHARE_AUDIO = "music";
	public static final String SHARE_IMAGE = "picture";
	
	public static final int SHARE_RESULT_OK = 502;
	/**
	 * Defined relative to SHARE_RESULT_OK, so it is 503; changing the OK code shifts this one too.
	 */
	public static final int SHARE_RESULT_FALSE = SHARE_RESULT_OK+1;
	
	public static enum ShareType {
		NULL, FRIEND, DEVICE, SPACE, OTHER;
	}

	/**
	 * Mutable static lists with no size limit and no clearing here; anything added stays until
	 * some caller removes it.
	 */
	public static ArrayList<String> s_titles = new ArrayList<String>();
	public static ArrayList<String> s_big_url = new ArrayList<String>();
	public static ArrayList<String> s_mNames = new ArrayList<String>();
	public static ArrayList<String> s_mFileId = new ArrayList<String>();
	public static ArrayList<String> s_mRemarkArray = new ArrayList<String>();
	public static ArrayList<String> s_mNameArray = new ArrayList<String>();
	public static ArrayList<String> s_mDlnaUriArray = new ArrayList<String>();

	public static ArrayList<String> s_aFiledId = new ArrayList<String>();

	public static ArrayList<String> v_mNameArray = new ArrayList<String>();
	public static ArrayList<String> v_mRemarkArray = new ArrayList<String>();
	public static ArrayList<String> v_mFileId = new ArrayList<String>();
	public static ArrayList<Integer> v_mDurationArray = new ArrayList<Integer>();
	public static ArrayList<Integer> v_mCurPosArray = new ArrayList<Integer>();
	/**
	 * Plain static counters starting at 0, writable from anywhere.
	 */
	public static int SPACE_IMG_LENGTH = 0;
	public static int SPACE_AUDIO_LENGTH = 0;
	public static int SPACE_MOVE_LENGTH = 0;

	/**
	 * Not final, so these source tags can be reassigned at runtime, unlike the SHARE_ constants
	 * above.
	 */
	public static String FILE_FROM_WEB = "web";
	public static String FILE_FROM_SPACE = "space";
	public static String FILE_FROM_LOCAL = "local";
	
	public static int SHARE_FILE2SPACE_NUM = 0;
	public static int SHARE_FILE2FRIEND_NUM = 0;

	public static String globlePath = null;
	public static String myHeadImgSavePath = null;
	
	/**
	 * Null until some caller assigns a Handler, so users must check before sending messages.
	 */
	public static  Handler shareResultHandler;
	public static  Handler shareWebrResultHandler;
	public static  Handler shareLocalResultHandler;
	
	public static  Handler deleteSpacePicHandler;
	public static  Handler deleteSpaceAudioHandler;
	public static  Handler deleteSpaceVideoHandler;
	public static  Handler shareSpacePicHandler;
	public static  Handler shareSpaceAudioHandler;
	public static  Handler shareSpaceVideoHandler;
	
	public static  Handler presenceChangeHandler;
	public static  Handler playControlHandler;

	public static Handler updateprogressbar;


	private static ArrayList<View> mListShowPlayBarViews = new ArrayList<View>();
	private static ArrayList<Boolean> mListShowPlayBarViewsAudioFlag = new ArrayList<Boolean>();

	/**
	 * Returns true only when ConnectivityManager reports an active network that is also available;
	 * no active network (null) yields false.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		if (net != null && net.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

}

/*
 * Static helper for the player screens: it builds the phone player UIs for audio, video and
 * pictures, launches player and browser activities with intents, and answers device, thread and
 * network questions. It also holds state for the whole process: a playback-mode callback, a
 * lock-screen playback flag, and the episode data for the search-to-share flow.
 * SetAutoShareSearchInfo fills that episode data and resetAutoShareSearchInfo clears it. testReg
 * takes a page URL and its title text and picks a site-specific regex parser by a substring of the
 * URL. The parser returns a SparseArray with the name at key 0 and, for most parsers, the episode
 * number at key 1 and detail at key 2, or null when no name is found.
 */
package com.x.player.video.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;

import com.x.data.ConstantDefine;
import com.x.dmc.CworldUpnpLruCache;
import com.x.dmc.IUpnpController;
import com.x.dmc.IupdateDeviceIntf;
import com.x.phone.R;
import com.x.player.audio.ui.CustomAudioPlayerActivity;
import com.x.player.audio.ui.NormalAudioPlayerUi;
import com.x.player.audio.ui.PhoneAudioPlayerUi;
import com.x.player.audioplayer.playlist.MusicInfo;
import com.x.player.image.ui.CustomPicturePlayerActivity;
import com.x.player.image.ui.NormalPicturePlayerUi;
import com.x.player.image.ui.PhonePicturePlayerUi;
import com.x.share.widget.ILoalPlayBackMode;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cybergarage.upnp.Device;

public class MediaPlayerFactory {
	public final static String EXIT_FULLSCREEN = "com.cworld.video.player.exitfullscreen";
	public final static String EXIT_STATUS = "STAT";
	public final static int EXIT_STATUS_PAUSE = 1;
	public final static int EXIT_STATUS_STOP = 2;

	/**
	 * Single slot for the playback-mode callback, so each setVideoProxyCallback replaces the
	 * previous listener; the getter returns null until one is set.
	 */
	private static ILoalPlayBackMode mCallback = null;

	/**
	 * Package and activity of the in-app browser screen; startNetVideoPlayer and
	 * openAnchorInNewPage both target this component explicitly.
	 */
	private static String browserPackage_phone = "com.x.phone";
	private static String browserActivity_phone = browserPackage_phone
			+ ".BrowserActivity";

	/**
	 * Lock-screen playback flag, written only through setVideoPlayStateOnLock; it is false until
	 * set.
	 */
	private static boolean videoPlayOnLock = false;
	
	/**
	 * Search-to-share state; curSort -1 and episodesCount 0 are the cleared values that
	 * resetAutoShareSearchInfo restores.
	 */
	private static boolean isInSearch2Share = false;
	private static int curSort = -1;
	private static int episodesCount = 0;
	private static String mVideoName = null;
	
	/**
	 * Private copies of the caller's episode arrays; null until SetAutoShareSearchInfo runs and
	 * again after a reset, so readers of the getters must handle null.
	 */
	private static SparseArray<String> mEpisodesArray = null;
	private static SparseArray<String> mEpisodesDescArray = null;
	
	/**
	 * Always builds the phone variant and returns it as the base type.
	 */
	public static NormalVideoPlayerUi createVideoPlayerUi(Context ctx,
			String url, String name) {
		NormalVideoPlayerUi vU = new PhoneVideoPlayerUi((Context) ctx, url,
					name);
		return vU;
	}

	public static NormalAudioPlayerUi createAudioPlayerUi(Context ctx,
			ArrayList<MusicInfo> mList, int pos) {
		NormalAudioPlayerUi audioPlayerUi = new PhoneAudioPlayerUi(
					(Context) ctx, mList, pos);
		return audioPlayerUi;
	}

	public static NormalPicturePlayerUi createPicturePlayerUi(Context ctx,
			int pos, int total) {
		NormalPicturePlayerUi pU = new PhonePicturePlayerUi((Context) ctx, pos,
					total);
		return pU;
	}

	public static void setVideoProxyCallback(ILoalPlayBackMode l) {
		mCallback = l;
	}

	public static ILoalPlayBackMode getVideoProxyCallback() {
		return mCallback;
	}

	/**
	 * Always returns false.
	 */
	public static boolean isHistDevice() {
		return false;
	}

	/**
	 * Case-sensitive substring test on the device model string, so a model that reports the marker
	 * in lower case returns false.
	 */
	public static boolean isAmlogicDevice() {
		boolean ret = false;

		if (Build.MODEL.contains("AMLOGIC"))
			ret = true;

		return ret;
	}
	

	/**
	 * Opens the URL in the in-app browser activity rather than the local player; startVideoPlayer
	 * builds the intent.
	 */
	public static void startNetVideoPlayer(Context ctx,
			String videoName, String url, int seekTime) {
		startVideoPlayer(ctx, videoName, url, seekTime, browserPackage_phone,
						browserActivity_phone);
	}

	/**
	 * ctx must be an Activity, because the cast below throws ClassCastException otherwise; the
	 * result returns to that activity with request code 100. The extras are url, name and
	 * seekTime, which differ from the videoName extra and intent data that startVideoPlayer uses.
	 */
	public static void startLocalVideoPlayer(Context ctx, String videoName, String url, int seekTime) {
		Intent mIntent = new Intent(ctx, CustomVideoPlayerActivity.class);
		mIntent.putExtra("url", url);
		mIntent.putExtra("name", videoName);
		mIntent.putExtra("seekTime", seekTime);
		((Activity)ctx).startActivityForResult(mIntent, 100);
	}
	
	private static void startVideoPlayer(Context ctx,
			String videoName, String url, int seekTime, String pkg,
			String activity) {
		Intent mIntent = new Intent();

		// CLEAR_TOP closes the activities above an existing instance of the target in the task, so
		// that instance is reused instead of stacked.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		ComponentName componentName = new ComponentName(pkg, activity);

		mIntent.setComponent(componentName);

		// The URL travels as intent data under ACTION_VIEW, while the name and seek time travel as
		// extras; request code 100 matches the other launchers here.
		mIntent.setData(Uri.parse(url));
		mIntent.putExtra("videoName", videoName);
		mIntent.putExtra("seekTime", seekTime);
		mIntent.setAction(Intent.ACTION_VIEW);

		((Activity) ctx).startActivityForResult(mIntent, 100);
	}

	/**
	 * The list goes inside a Bundle as a parcelable list; pos indexes into that list and seekTime
	 * is the start offset.
	 */
	public static void startLocalAudioPlayer(Context ctx,
			ArrayList<MusicInfo> mList, int pos, int seekTime) {

		Intent mIntent = new Intent(ctx, CustomAudioPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("play_list", mList);
		mIntent.putExtras(bundle);
		mIntent.putExtra("pos", pos);
		mIntent.putExtra("seekTime", seekTime);

		((Activity) ctx).startActivityForResult(mIntent, 100);
	}

	/**
	 * The total argument is sent under the extra key type, so the receiving activity must read it
	 * from that key.
	 */
	public static void startPicturePlayer(Context ctx, int pos, int total) {
		Intent mIntent = new Intent(ctx, CustomPicturePlayerActivity.class);
		mIntent.putExtra("position", pos);
		mIntent.putExtra("type", total);

		((Activity) ctx).startActivityForResult(mIntent, 100);
	}

	/**
	 * Only http and https URLs become intent data; a null or other URL still opens the browser
	 * activity, just without data. NEW_TASK is needed because ctx may be a non-Activity context,
	 * which cannot start an activity without it.
	 */
	public static void openAnchorInNewPage(Context ctx, String Url) {
		ComponentName componetName = new ComponentName( browserPackage_phone, browserActivity_phone);
		
		Intent intent = new Intent();
		intent.setComponent(componetName);
		if (null!=Url && (Url.startsWith("http://") || Url.startsWith("https://"))) {
			intent.setData(Uri.parse(Url));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		ctx.startActivity(intent);
	}
	
	public static boolean isVideoPlayingOnLock() {
		return videoPlayOnLock;
	}

	public static void setVideoPlayStateOnLock(boolean v) {
		videoPlayOnLock = v;
	}
	
	/**
	 * Compares the id of the main looper's thread with the caller's thread id, so it is true only
	 * when called on the UI thread.
	 */
	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread().getId() == Thread
				.currentThread().getId();
	}

	/**
	 * True on KitKat (API 19) and later; no model check is made.
	 */
	public static boolean isZPDevice() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
	}
	

	/**
     * 由歌曲id得到 专辑封面
     */
    public static Bitmap getArtworkQuick(Context context, String songid, int w, int h) {
        // Decodes in two passes: the first reads only the image size, the second decodes at a
        // reduced sample size, then a centre crop brings the result to exactly w by h. Example:
        // 1000x800 art with w=h=200 gives samples 5 and 4; the smaller, 4, is used, so the decode
        // is about 250x200 before cropping.
        BitmapFactory.Options BITMAP_OPTIONS = new BitmapFactory.Options();
        ContentResolver res = context.getContentResolver();
        // Album art for the given media id is read through the media content provider.
        Uri uri = Uri.parse("content://media/external/audio/media/" + songid + "/albumart");
        
        if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");
				BITMAP_OPTIONS.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
						BITMAP_OPTIONS);
				int nextWidth = BITMAP_OPTIONS.outWidth;
				int nextHeight = BITMAP_OPTIONS.outHeight;
				// A zero w or h throws ArithmeticException here, and the generic catch turns it
				// into a null return.
				int widthSample = nextWidth / w;
				int heightSample = nextHeight / h;
				// Using the smaller ratio keeps the decoded image at least as large as the target
				// on both sides.
				BITMAP_OPTIONS.inSampleSize = widthSample < heightSample ? widthSample
						: heightSample;

				// Art smaller than the target gives a ratio of 0, which is raised to 1 so the
				// image decodes at full size.
				if (BITMAP_OPTIONS.inSampleSize <= 0)
					BITMAP_OPTIONS.inSampleSize = 1;
				BITMAP_OPTIONS.inJustDecodeBounds = false;
				Bitmap b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, BITMAP_OPTIONS);
				if(b != null)
					b = ThumbnailUtils.extractThumbnail(b,w,h,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				return b;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The descriptor is closed on every path, including the early return that carries
				// a bitmap.
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
        }
        // Reached when the art is missing or decoding failed.
        return null;
    }
    
    /**
     * Maps a URL to an owner label using two resource arrays read in parallel. The first URL
     * fragment found picks the label at the same index, or the fragment itself when the label
     * array is shorter. A null or empty URL, a null context, or no match all give the literal
     * other.
     */
    public static String getOwner(Context ctx, String url){
		String owner = "other";
		if(null==url || url.isEmpty() || null==ctx){
			return owner;
		}
		final String[] arrStr = ctx.getResources().getStringArray(R.array.WebVideoSearchSupportedOwnerUrls);
		final String[] ownerStr = ctx.getResources().getStringArray(R.array.WebVideoSearchSupportedOwnerChiq);
		for (int i = 0; i < arrStr.length; i++) {
			if(url.contains(arrStr[i])){
				if(i<ownerStr.length){
					owner = ownerStr[i];
					return owner;
				}else{
					owner  = arrStr[i];
					return owner;
				}
			}
		}
		return owner;
	}
    
	/**
	 * Copies the entries rather than keeping the caller's arrays, so later changes by the caller
	 * do not show through. episodeSparseArray must be non-null. Arrays from an earlier call are
	 * reused after clear().
	 */
	public static void SetAutoShareSearchInfo(final SparseArray<String> episodeSparseArray, 
			final SparseArray<String> episodeDescSparseArray, final int sort, final String videoName, final int episodesCount) {
		MediaPlayerFactory.isInSearch2Share = true;
		MediaPlayerFactory.curSort = sort;
		MediaPlayerFactory.mVideoName = videoName;
		MediaPlayerFactory.episodesCount = episodesCount;
		if(MediaPlayerFactory.mEpisodesArray != null) {
			MediaPlayerFactory.mEpisodesArray.clear();
		} else {
			MediaPlayerFactory.mEpisodesArray = new SparseArray<String>();
		}
		for(int i=0;i<episodeSparseArray.size();i++) {
			MediaPlayerFactory.mEpisodesArray.put(episodeSparseArray.keyAt(i), episodeSparseArray.valueAt(i));
		}
		// The description array is created only when the input has entries. If it was null and the
		// new input is empty, it stays null; if it already existed, it is cleared and kept even
		// when the new input is empty.
		if(MediaPlayerFactory.mEpisodesDescArray != null) {
			MediaPlayerFactory.mEpisodesDescArray.clear();
		} else {
			if(episodeDescSparseArray != null && episodeDescSparseArray.size() > 0) {
				MediaPlayerFactory.mEpisodesDescArray = new SparseArray<String>();
			}
		}
		if(episodeDescSparseArray != null && episodeDescSparseArray.size() > 0) {
			for(int i=0;i<episodeDescSparseArray.size();i++) {
				MediaPlayerFactory.mEpisodesDescArray.put(episodeDescSparseArray.keyAt(i), episodeDescSparseArray.valueAt(i));
			}
		}
	}
	
	/**
	 * Returns every field to its cleared value and drops both arrays, so the episode getters
	 * return null until the next SetAutoShareSearchInfo.
	 */
	public static void resetAutoShareSearchInfo() {
		MediaPlayerFactory.isInSearch2Share = false;
		MediaPlayerFactory.curSort = -1;
		MediaPlayerFactory.mVideoName = null;
		MediaPlayerFactory.episodesCount = 0;
		if(MediaPlayerFactory.mEpisodesArray != null) {
			MediaPlayerFactory.mEpisodesArray.clear();
			MediaPlayerFactory.mEpisodesArray = null;
		}
		if(MediaPlayerFactory.mEpisodesDescArray != null) {
			MediaPlayerFactory.mEpisodesDescArray.clear();
			MediaPlayerFactory.mEpisodesDescArray = null;
		}
	}

	public static boolean isInSearch2Share() {
		return isInSearch2Share;
	}

	public static int getCurSort() {
		return curSort;
	}

	/**
	 * Returns the internal array itself, so a caller that edits it changes the shared state.
	 */
	public static SparseArray<String> getEpisodeSparseArray() {
		return mEpisodesArray;
	}

	public static SparseArray<String> getEpisodeDescSparseArray() {
		return mEpisodesDescArray;
	}
	
	public static String getEpisodesName() {
		return mVideoName;
	}

	public static int getEpisodesCount() {
		return episodesCount;
	}

	/**
	 * Looks for devices only when ConstantDefine.upnpControl_Flag is set; otherwise, or when the
	 * cache gives no controller, it answers false without asking.
	 */
	public static boolean isDeviceTableNotEmpty(Context context) {
		IUpnpController uController = null;
		//进入设备列表获取设备
		if(ConstantDefine.upnpControl_Flag){
			CworldUpnpLruCache cworldUpnpLruCache = CworldUpnpLruCache.getInstance(context);
			if(null!=cworldUpnpLruCache){
				uController = cworldUpnpLruCache.getUpnpController();
			}
		}		
		if(null==uController){
			return false;
		}
		
		// The listener passed in ignores add and remove events, so the answer is a snapshot of the
		// table at call time.
		Hashtable<String, Device> mDeviceTable = uController.getDmrDevice(new IupdateDeviceIntf() {

			@Override
			public void deviceAdded(Hashtable<String, Device> mDeviceTable) {
				//设备更新回调通知
			}

			@Override
			public void deviceRemoved(Hashtable<String, Device> mDeviceTable) {
			}
		});
		return mDeviceTable != null && mDeviceTable.size()!=0;
	}

	/**
	 * True only when the active network is available and is Wi-Fi; mobile data and no active
	 * network both give false.
	 */
	public static boolean isConn(Context ctx){
		boolean bisConnFlag=false;
		ConnectivityManager conManager=(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network=conManager.getActiveNetworkInfo();
		if(network!=null){
			if(network.isAvailable() && network.getType() == ConnectivityManager.TYPE_WIFI){
				bisConnFlag=true;
			}else{
				bisConnFlag=false;
			}
		}
		return bisConnFlag;
	}
	
	/**
	 * Chooses a title parser by a substring of the page URL. Keywords are tested in the listed
	 * order and the first hit wins, so a URL containing two keywords goes to the earlier branch;
	 * no hit returns null. url must be non-null. desc is the page title text that the parser
	 * splits into name, episode number and detail.
	 */
	public static SparseArray<String> testReg(Context context, final String url, final String descri){
		SparseArray<String> result = null;
		String desc = descri;
		if(url.contains("youku")){//优酷视频
			result = testYoukuReg(context, desc);
		}else if(url.contains("iqiyi")){//爱奇艺
			result = testIqiyiReg(context, desc);
		}else if(url.contains("letv")){//乐视
			result = testLetvReg(context, desc);
		}else if(url.contains("sohu")){//搜狐视频
			result = testSohuReg(context, desc);
		}else if(url.contains("tudou")){//土豆
			result = testTudouReg(context, desc);
		}else if(url.contains("kankan")){//迅雷看看
			result = testXuleiReg(context, desc);
		}else if(url.contains("pptv")){//PPTV
			result = testPPTVReg(context, desc);
		}else if(url.contains("qq")){//QQ视频
			result = testQQReg(context, desc);
		}else if(url.contains("hunantv")){//芒果
			result = testManguoReg(context, desc);
		}else if(url.contains("wasu")){//华数
			result = testWasuReg(context, desc);
		}else if(url.contains("1905.com")){//1905电影网
			result = test1905Reg(context, desc);
		}
		return result;
	}
	
	/**
	 * Drops the last space-separated word, then splits the rest at either a 第N集 marker or an _N_
	 * segment. groupCount is 5: group 1 is the name, group 3 the number before 集, group 4 the
	 * number between underscores and group 5 the text after it. So sort tries group 4, then group
	 * 3, and detail is group 5. Example: Name_12_Title tail gives Name, 12 and Title.
	 */
	private static SparseArray<String> testWasuReg(Context context, String desc) {
		SparseArray<String> result = null;
		String mediaName = null;
		String sort = null;
		String detail = null;
		String tmp = desc;
		int index = tmp.lastIndexOf(" ");
		// A title with no space, or with its only space at the start, gives index -1 or 0 and
		// yields null.
		if(index>0 && index<tmp.length()){
			tmp = tmp.substring(0,index).trim();
			Pattern pattern = Pattern.compile("(.+)((?=第(\\d+)集)|(?=_(\\d+)_(.+)))");
			Matcher matcher = pattern.matcher(tmp);
			if(matcher.find()){ 
				int total = matcher.groupCount();
				mediaName = matcher.group(1);
				if(total>1){
					sort = matcher.group(total-1);
				}
				if(null==sort && total>2){
					sort = matcher.group(total-2);
				}
				detail = matcher.group(total);
				
			}else{
				// With no marker, the whole trimmed text becomes the name, with no number or
				// detail.
				mediaName = tmp;
			}
			
			if(null!=mediaName && !mediaName.isEmpty()){
				result = new SparseArray<String>();
				result.put(0, mediaName);
				result.put(1, sort);
				result.put(2, detail);
			}
		}
		return result;
	}

	/**
	 * Works on the text before the first hyphen. It first tries a 第N集 marker, with the name in
	 * group 1 and the number in group 2. Failing that, it splits at the first full-width colon,
	 * keeps the part after it as detail, and looks for an issue number ending in 期.
	 */
	private static SparseArray<String> testManguoReg(Context context, String desc) {
		SparseArray<String> result = null;
		String mediaName = null;
		String sort = null;
		String detail = null;
		String tmp = desc;
		int index = tmp.indexOf("-");
		if(index>0 && index<tmp.length()){
			tmp = tmp.substring(0,index).trim();
			Pattern pattern = Pattern.compile("(.+)(?=第(\\d+)集)");
			Matcher matcher = pattern.matcher(tmp);
			if(matcher.find()){
				int total = matcher.groupCount();
				mediaName = matcher.group(1).trim();
				if(total>1){
					sort = matcher.group(2);
				}
			}else{
				index = tmp.indexOf("：");
				if(index>0 && index<tmp.length()){
					detail = tmp.substring(index+1);
					tmp = tmp.substring(0, index);
					// Two alternatives with groupCount 6. When group 6 is null, the 第-prefixed
					// form matched and the name and number are groups 2 and 3; otherwise the
					// bare-digits form matched and they are groups 5 and 6.
					pattern = Pattern.compile("((.+)第(\\d+)期)|((\\D+)(\\d+)期)");
					matcher = pattern.matcher(tmp);
					if(matcher.find()){
						int total = matcher.groupCount();
						if(null==matcher.group(total)){
							if(total>1){
								mediaName = matcher.group(2);
							}
							if(total>2){
								sort = matcher.group(3);
							}
						}else{
							if(total>4){
								mediaName = matcher.group(5);
							}
							if(total>5){
								sort = matcher.group(6);
							}
						}
					}else{
						mediaName = tmp;
					}
				}else{
					mediaName = tmp;
				}
			}
			
			if(null!=mediaName && !mediaName.isEmpty()){
				result = new SparseArray<String>();
				result.put(0, mediaName);
				result.put(1, sort);
				result.put(2, detail);
			}
		}
		return result;
	}

	/**
	 * The name is everything before the first space. The rest is searched with a zero-width
	 * lookahead, so find() matches an empty span while group 1 still captures the episode number.
	 * Without a number, the text after a full-width colon, or else the whole rest, becomes detail.
	 * A title with no space is taken whole as the name.
	 */
	private static SparseArray<String> testQQReg(Context context, String desc) {
		SparseArray<String> result = null;
		String mediaName = null;
		String sort = null;
		String detail = null;
		String tmp = desc;
		int index = tmp.indexOf(" ");
		if(index>0 && index<tmp.length()){
			mediaName = tmp.substring(0,index);
			tmp = tmp.substring(index+1);
			Pattern pattern = Pattern.compile("(?=第(\\d+)集)");
			Matcher matcher = pattern.matcher(tmp);
			if(matcher.find()){
				sort = matcher.group(1);
			}else{
				index = tmp.indexOf("：");
				if(index>0 && index<tmp.length()){
					detail = tmp.substring(index+1);
				}else{
					detail = tmp;
				}
			}
		}else{
			mediaName = tmp;
		}
		
		if(null!=mediaName && !mediaName.isEmpty()){
			result = new SparseArray<String>();
			result.put(0, mediaName);
			result.put(1, sort);
			result.put(2, detail);
		}
		return result;
	}

	/**
	 * Expects Name(第N集). Otherwise it takes the text before the first underscore, but only when
	 * one exists; a single split part leaves the name null and the result null. Detail here is
	 * always the empty string, not null.
	 */
	private static SparseArray<String> testPPTVReg(Context context, String desc) {
		SparseArray<String> result = null;
		String mediaName = null;
		String sort = null;
		String tmp = desc;
		Pattern pattern = Pattern.compile("(.+)\\(第(\\d+)集\\)");
		Matcher matcher = pattern.matcher(tmp);
		if(matcher.find()){ 
			int total = matcher.groupCount();
			mediaName = matcher.group(1);
			if(total>1){
				sort = matcher.group(2);
			}
		}else{
			String[] array = tmp.split("_");
			if(null!=array && array.length>1){
				mediaName = array[0];
			}
		}
		
		if(null!=mediaName && !mediaName.isEmpty()){
			result = new SparseArray<String>();
			result.put(0, mediaName);
			result.put(1, sort);
			result.put(2, "");
		}
		return result;
	}

	/**
	 * Takes the title inside 《》 when a hyphen follows it, else the text before the first hyphen
	 * when one exists. The episode number is never set.
	 */
	private static SparseArray<String> testXuleiReg(Context context, String desc) {
		SparseArray<String> result = null;
		String mediaName = null;
		String sort = null;
		String tmp = desc;
		Pattern pattern = Pattern.compile("《(.+)》-");
		Matcher matcher = pattern.matcher(tmp);
		if(matcher.find()){ 
			mediaName = matcher.group(1);
		}else{
			String[] array = tmp.split("-");
			if(null!=array && array.length>1){
				mediaName = array[0];
			}
		}
		
		if(null!=mediaName && !mediaName.isEmpty()){
			result = new SparseArray<String>();
			result.put(0, mediaName);
			result.put(1, sort);
			result.put(2, "");
		}
		return result;
	}

	/**
	 * Greedy group 1 takes everything before the last occurrence of the fixed underscore-wrapped
	 * suffix in the pattern. That part is split on underscores. One part is the name; more than
	 * two parts use the second; exactly two try Name-第N集 on the first part to get the name and
	 * number. No suffix match returns null.
	 */
	private static SparseArray<String> testTudouReg(Context context, String desc) {
		SparseArray<String> result = null;
		String mediaName = null;
		String sort = null;
		String tmp = desc;
		Pattern pattern = Pattern.compile("(.+)_土豆_");
		Matcher matcher = pattern.matcher(tmp);
		if(matcher.find()){ 
			int total = matcher.groupCount();
			mediaName = matcher.group(1);
			if(null!=mediaName && !mediaName.isEmpty()){
				String[] array = mediaName.split("_");
				if(null!=array){
					if(array.length<=1){
						mediaName = array[0];
					}else if(array.length>2){
						mediaName = array[1];
					}else{
						String arr1 = array[0];
						Pattern pattern2 = Pattern.compile("(.+)(?=-第(\\d+)集)");
						Matcher matcher2 = pattern2.matcher(arr1);
						if(matcher2.find()){
							total = matcher2.groupCount();
							mediaName = matcher2.group(1);
							if(total>1){
								sort = matcher2.group(2);
							}
						}else{
							mediaName = array[0];
						}
					}
				}
				if(null!=mediaName && !mediaName.isEmpty()){
					result = new SparseArray<String>();
					result.put(0, mediaName);
					result.put(1, sort);
					result.put(2, "");
				}
			}
		}
		return result;
	}

	/**
	 * Makes three tries in order: the text before a 第N集 marker; a title in 《》 followed by optional
	 * non-digits and a number; else the text minus its last space-separated word. The first two
	 * patterns have groupCount 2 and 3, so group(total) is always the number.
	 */
	private static SparseArray<String> testSohuReg(Context context, String desc) {
		SparseArray<String> result = null;
		String mediaName = null;
		String sort = null;
		String tmp = desc;
		Pattern pattern = Pattern.compile("(.+)(?=第(\\d+)集)");
		Matcher matcher = pattern.matcher(tmp);
		if(matcher.find()){
			int total = matcher.groupCount();
			mediaName = matcher.group(1);
			if(total>1){
				sort = matcher.group(total);
			}
		}else{
			pattern = Pattern.compile("《(.+)》(\\D*)(\\d+)");
			matcher = pattern.matcher(tmp);
			if(matcher.find()){
				int total = matcher.groupCount();
				mediaName = matcher.group(1);
				if(total>1){
					sort = matcher.group(total);
				}
			}else{
				int index = tmp.lastIndexOf(" ");
				if(index>0 && index<tmp.length()){
					tmp = tmp.substring(0,index);
				}
				mediaName = tmp;
			}
		}
		if(null!=mediaName && !mediaName.isEmpty()){
			result = new SparseArray<String>();
			result.put(0, mediaName);
			result.put(1, sort);
			result.put(2, "");
		}
		return result;
	}

	/**
	 * Group 3 is the underscore segment before the final segment and is treated as a type. If it
	 * contains the movie string, the name is groups 1 and 2 joined and no number is set. If group
	 * 2 is all digits once trimmed, it is the episode number. Otherwise the text before _type is
	 * parsed again.
	 */
	private static SparseArray<String> testLetvReg(Context context, String desc) {
		SparseArray<String> result = null;
		Pattern pattern = Pattern.compile("(.+\\D+)(\\d+\\s?\\d*|.+)_(.+)(?=_.+)"); 
		String mediaName = null;
		String sort = null;
		String detail = null;
		String tmp = desc;
		Matcher matcher = pattern.matcher(tmp);
		String type = null;
		if(matcher.find()){
			int total = matcher.groupCount();
			mediaName = matcher.group(1);
			type = matcher.group(total);
			if(null!=type && type.contains(context.getString(R.string.WebVideoSearch_Movie))){
				if(total>2){
					mediaName += matcher.group(2);
				}
			}else{
				if(null!=matcher.group(2) && isNumeric(matcher.group(2).trim())){
					sort = matcher.group(2);
				}else{
					int index = tmp.indexOf("_"+type);
					tmp = tmp.substring(0,index);
					// groupCount is 7. The 《Name》N：detail form fills groups 2 to 4; the Name第N集
					// form fills groups 6 and 7. The second form is used only when group 2 left
					// the name empty, and its detail stays null.
					pattern = Pattern.compile("(《(.+)》(\\d+)：(.+))|((.+\\D+)第(\\d+)集)");
					matcher = pattern.matcher(tmp);
					if(matcher.find()){
						total = matcher.groupCount();
						if(total>1){
							mediaName = matcher.group(2);
						}
						if(total>2){
							sort = matcher.group(3);
						}
						if(total>3){
							detail = matcher.group(4);
						}
						if(null==mediaName || mediaName.isEmpty()){
							if(total>5){
								mediaName = matcher.group(6);
							}
							if(total>6){
								sort = matcher.group(7);
							}
						}
					}else{
						mediaName = tmp;
					}
				}
			}
		}else{
			// Without the underscore layout, a trailing number after non-digits is the episode:
			// Show 12 gives Show and 12 after trimming.
			pattern = Pattern.compile("(.+\\D+)(\\d+)");
			matcher = pattern.matcher(tmp);
			if(matcher.find()){ 
				int total = matcher.groupCount();
				mediaName = matcher.group(1);
				if(total>1){
					sort = matcher.group(2);
				}
			}else{
				mediaName = tmp;
			}
		}
		
		// Trimming happens after parsing, so whitespace captured by the greedy groups does not
		// reach the result.
		if(null!=mediaName && !mediaName.isEmpty()){
			mediaName = mediaName.trim();
		}
		if(null!=sort && !sort.isEmpty()){
			sort = sort.trim();
		}
		if(null!=detail && !detail.isEmpty()){
			detail = detail.trim();
		}
		if(null!=type && !type.isEmpty()){
			type = type.trim();
		}
		
		if(null!=mediaName && !mediaName.isEmpty()){
			result = new SparseArray<String>();
			result.put(0, mediaName);
			result.put(1, sort);
			result.put(2, detail);
		}
		return result;
	}

	/**
	 * Looks for the last 第N期 or 第N集 marker and splits the text before it into words. The first
	 * word is the name. While the name ends in a Latin letter, following words that start with one
	 * are appended. Whatever follows the name becomes detail. Example: Abc 12 clips第5期 gives name
	 * Abc, number 5 and detail 12 clips.
	 */
	private static SparseArray<String> testIqiyiReg(Context context, String desc) {
		SparseArray<String> result = null;
		Pattern pattern = Pattern.compile("(.+)(?=第(\\d+)(?=期|集))"); 
		String mediaName = null;
		String sort = null;
		String detail = null;
		String tmp = desc;
		Matcher matcher = pattern.matcher(tmp);
		String type = null;
		if(matcher.find()){
			int total = matcher.groupCount();
			tmp = matcher.group(1).trim();
			if(total>1){
				sort = matcher.group(2);
			}
			String[] array = tmp.split(" ");
			if(null!=array && array.length>1){
				mediaName = array[0];
				pattern = Pattern.compile("(?=.+[a-zA-Z]$)");
				matcher = pattern.matcher(mediaName);
				if(matcher.find()){
					Pattern pattern2 = Pattern.compile("(?=^[a-zA-Z].+)");
					for(int i=1; i<array.length;i++){
						matcher = pattern2.matcher(array[i]);
						if(matcher.find()){
							mediaName += " "+array[i];
							if(i+1<array.length){
								matcher = pattern.matcher(array[i+1]);
								if(matcher.find()){
									continue;
								}else{
									break;
								}
							}
						}else{
							break;
						}
					}
				}
				if(mediaName.length()<tmp.length()){
					detail = tmp.substring(mediaName.length()+1).trim();
				}
			}else{
				mediaName = tmp;
			}
		}else{
			// Fallback: the name is the text up to the last non-digit before a number that is
			// followed by non-digit detail and three more hyphen-separated segments; groups 2 and
			// 3 give the number and the detail.
			pattern = Pattern.compile("(.+\\D)(?=(\\d+)(\\D.+)-\\S+-\\S+-\\S+)");
			matcher = pattern.matcher(tmp);
			if(matcher.find()){
				int total = matcher.groupCount();
				mediaName = matcher.group(1).trim();
				if(total>1){
					sort = matcher.group(2);
				}
				if(total>2){
					detail = matcher.group(3);
				}
			}else{
				mediaName = tmp;
			}
		}
		if(null!=mediaName && !mediaName.isEmpty()){
			result = new SparseArray<String>();
			result.put(0, mediaName);
			result.put(1, sort);
			result.put(2, detail);
			// Only this parser fills key 3. A detail marks the entry with the variety string, else
			// a number marks it with the series string; with neither, key 3 holds null.
			if(null!=detail && !detail.isEmpty()){
				type = context.getString(R.string.WebVideoSearch_Variety);
			}else if(null!=sort && !sort.isEmpty()){
				type = context.getString(R.string.WebVideoSearch_TVSerialsOrAnimation);
			}
			result.put(3, type);
		}
		return result;
	}

	/**
	 * Expects three em-dash-separated fields with the title in 《》 in the third; group 4 is that
	 * title and group 2 an optional digit run. With no number and no movie string in the text, the
	 * first field minus the title, or minus the title without its last word, is searched for its
	 * first number, and what follows becomes detail. With a number, detail is group 1 minus the
	 * title; with the movie string, no number is kept.
	 */
	private static SparseArray<String> testYoukuReg(Context context, String desc) {
		SparseArray<String> result = null;
		Pattern pattern = Pattern.compile("(.+\\D+)(\\d*)(\\D*)\u2014.+\u2014《(.+)》\u2014"); 
		String mediaName = null;
		String sort = null;
		String detail = null;
		String tmp = desc;
		Matcher matcher = pattern.matcher(tmp);
		if(matcher.find()){
			int total = matcher.groupCount();
			mediaName = matcher.group(total);
			if(null!=mediaName && !mediaName.isEmpty()){
				if(total>3){
					sort = matcher.group(2);
				}
				if(!tmp.contains(context.getString(R.string.WebVideoSearch_Movie)) && (null==sort || sort.isEmpty())){
					String[] array = tmp.split("\u2014");
					String tmpName = mediaName;
					int index = tmpName.lastIndexOf(" ");
					if(index>0 && index<tmpName.length()){
						tmpName = tmpName.substring(0,index);
					}
					if(array[0].contains(mediaName)){
						tmp = array[0].replace(mediaName, "").trim();
					}else{
						if(array[0].contains(tmpName)){
							tmp = array[0].replace(tmpName, "").trim();
						}else{
							tmp = array[0];
						}
					}
					pattern = Pattern.compile("\\D*(\\d+)\\D*");
					matcher = pattern.matcher(tmp);
					if(matcher.find()){
						total = matcher.groupCount();
						sort = matcher.group(1);
						// indexOf finds the digit run the pattern just matched, because no digit
						// comes before it.
						detail = tmp.substring(tmp.indexOf(sort)+sort.length()).trim();
					}else{
						detail = tmp;
					}
				}else{
					if(tmp.contains(context.getString(R.string.WebVideoSearch_Movie))){
						sort = null ;
					}else{
						String arr = matcher.group(1);
						String tmpName = mediaName;
						int index = tmpName.lastIndexOf(" ");
						if(index>0 && index<tmpName.length()){
							tmpName = tmpName.substring(0,index);
						}
						if(arr.contains(mediaName)){
							detail = arr.replace(mediaName, "").trim();
						}else{
							if(arr.contains(tmpName)){
								detail = arr.replace(tmpName, "").trim();
							}else{
								detail = arr;
							}
						}
					}
				}
				if(null!=sort && !isNumeric(sort)){
					sort = null;
				}
			}
		}
		// Runs when the first pattern did not match; greedy group 1 is the text before the
		// second-to-last em dash.
		if(null==mediaName || mediaName.isEmpty()){
			pattern = Pattern.compile("(.*)\u2014.+\u2014.+");
			matcher = pattern.matcher(tmp);
			if(matcher.find()){
				int total = matcher.groupCount();
				mediaName = matcher.group(total);
			}else{
				mediaName = tmp;
			}
		}
		
		if(null!=mediaName && !mediaName.isEmpty()){
			mediaName = mediaName.trim();
		}
		if(null!=sort && !sort.isEmpty()){
			sort = sort.trim();
		}
		if(null!=detail && !detail.isEmpty()){
			detail = detail.trim();
		}
		
		if(null!=mediaName && !mediaName.isEmpty()){
			result = new SparseArray<String>();
			result.put(0, mediaName);
			result.put(1, sort);
			result.put(2, detail);
		}
		return result;
	}
	
	/**
	 * Returns key 0 only: the title inside 《》 when non-space text and a hyphen follow it, else the
	 * whole text. Keys 1 and 2 are absent, so get() returns null for them.
	 */
	private static SparseArray<String> test1905Reg(Context context, String desc) {
		SparseArray<String> result = null;
		String mediaName = null;
		String tmp = desc;
		Pattern pattern = Pattern.compile("(?=《(.+)》\\S+-)");
		Matcher matcher = pattern.matcher(tmp);
		if(matcher.find()){
			mediaName = matcher.group(1);
		}else{
			mediaName = tmp;
		}
		
		if(null!=mediaName && !mediaName.isEmpty()){
			result = new SparseArray<String>();
			result.put(0, mediaName);
		}
		return result;
	}
	
	/**
	 * True when Character.isDigit accepts every character, including non-ASCII digits. An empty
	 * string returns true because the loop never runs, and a null argument throws.
	 */
	private static boolean isNumeric(String str){   
		for (int i = 0; i < str.length(); i++){   
			if (!Character.isDigit(str.charAt(i))){   
				return false;   
			}   
		}   
		return true;   
	 }
}

/*
 * Sends the video on the browser's current page to a UPnP media renderer. The constructor takes
 * the controller from the UPnP cache and reads the current web view's URL and title. If
 * MediaPlayerFactory.testReg recognises nothing, the video is shared at once; otherwise a
 * VideoSearchProxy search runs, searchCallback fills the episode maps, and message 803 on the
 * main-thread handler stores them and shares. Sharing needs a device whose key starts with
 * "XBrowser-". A single device is pushed to directly, and several devices open a picker dialog.
 */
package com.x.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.x.data.ConstantDefine;
import com.x.data.VideoInfo;
import com.x.dmc.CworldUpnpLruCache;
import com.x.dmc.IUpnpController;
import com.x.dmc.IupdateDeviceIntf;
import com.x.dmc.media.DmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.phone.BrowserActivity;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.player.video.search.CustomVideoInfo;
import com.x.player.video.search.IVideoSearchCallback;
import com.x.player.video.search.SearchedVideoInfo;
import com.x.player.video.search.VideoSearchProxy;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.share.widget.MyAlterDialog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.cybergarage.upnp.Device;

public class ShareVideoOnJsInvoke implements IVideoSearchCallback{
	
	private Context mContext;
	private IUpnpController uController = null;
	private MyAlterDialog dialog;
	private ArrayList<String> mDmrItemList = new ArrayList<String>();
	private Hashtable<String, Device> mDeviceTable;
	private DmcMediaPlayer dmcMediaPlayer;
	private String searchedVideoName = null;
	
	private ProgressDialog mSearchVideoDialog;
	
	private int curSort = -1;// 当前集数（从1开始）
	private String curSortDesc;// 当前集数的描述
	
	private int episodesCount = 0;// 总集数
	/**
	 * Maps episode number to URL and is filled by searchCallback; non-numeric episodes are keyed
	 * by their 1-based position in the results.
	 */
	private SparseArray<String> mEpisodesArray;
	/**
	 * Uses the same keys as mEpisodesArray and holds the original non-numeric episode labels; it
	 * is created only when such a label appears.
	 */
	private SparseArray<String> mEpisodesDescArray;
	
	private String mShareUrl;
	private String mShareVideoName;
	
	public ShareVideoOnJsInvoke(Context context, String videourl, String videoname){
		this.mContext = context;
		mShareUrl = videourl;
		mShareVideoName  = videoname;
		initUpnpController();
		initVideoProxy();
	}
	
	private void initUpnpController(){
		// When the flag is off or the cache is missing, uController stays null.
		if (ConstantDefine.upnpControl_Flag) {
			CworldUpnpLruCache cworldUpnpLruCache = CworldUpnpLruCache.getInstance(mContext);
			if (cworldUpnpLruCache != null) {
				uController = cworldUpnpLruCache.getUpnpController();
			}
		}
	}
	
	private void initVideoProxy() {
		Controller mController = BrowserActivity.getInstance().getController();
		if (mController != null) {
			// When a controller exists, the page URL and title replace the values given to the
			// constructor.
			mShareUrl = mController.getCurrentWebView().getUrl();
			mShareVideoName = mController.getCurrentWebView().getTitle();
			SparseArray<String> found = mShareUrl == null || mShareVideoName == null ? null
					: MediaPlayerFactory.testReg(mContext, mShareUrl, mShareVideoName);
			if (found == null) {
				share2Device(curSort);
				return;
			}
			// A known site's video: its episodes are searched first, and message 803 shares it.
			try {
				// If found.get(1) is not a number, curSort stays -1 and found.get(2) is used as
				// the episode description instead.
				curSort = Integer.parseInt(found.get(1));
			} catch (NumberFormatException e) {
				curSortDesc = found.get(2);
			}
			// Created before the search starts because searchCallback clears it without a null
			// check.
			mEpisodesArray = new SparseArray<String>();
			new VideoSearchProxy(mContext, this).searchVideo(found.get(0),
					MediaPlayerFactory.getOwner(mContext, mShareUrl), curSort, mShareUrl, curSortDesc, found.get(3));
		}
	}

	private void share2Device(int sort) {
		mDeviceTable = uController
				.getDmrDevice(new IupdateDeviceIntf() {
					@Override
					public void deviceRemoved(Hashtable<String, Device> deviceList) {
					}

					@Override
					public void deviceAdded(Hashtable<String, Device> deviceList) {
					}
				});
		if (mDeviceTable == null || mDeviceTable.size() == 0) {
			String title = mContext.getString(R.string.DeviceShare_NoDevices);
			Toast.makeText(mContext, title, Toast.LENGTH_LONG).show();
		} else {
			VideoInfo info = new VideoInfo(mShareUrl, 0, "", 5);
			// The prefix check runs only when getSourceType() returns 5, the value passed to the
			// VideoInfo constructor.
			if (info.getSourceType() == 5
					&& mDeviceTable != null && mDeviceTable.size() > 0) {
				boolean xdlnaExistFlg = false;
				Enumeration<String> keys;
				keys = mDeviceTable.keys();
				// Every key the enumeration returns is tested for the "XBrowser-" prefix.
				while (keys.hasMoreElements() && !xdlnaExistFlg) {
					String key = keys.nextElement();
					if (key != null && key.startsWith("XBrowser-")) {
						xdlnaExistFlg = true;
					}
				}
				if (!xdlnaExistFlg) {
					Toast.makeText(mContext, R.string.DeviceShare_NoXbrowserInTV, Toast.LENGTH_LONG).show();
					return;
				}
			}
			dmcMediaPlayer = new VideoDmcMediaPlayer(mContext, uController,
					mShareUrl, info);
			boolean isUpdate = false;
			getDeviceInfo(isUpdate);
		}
	}
	
	/**
	 * Rebuilds mDmrItemList from the device table with every "XBrowser-" key moved to the front.
	 * Because each is inserted at index 0, their order is reversed: keys enumerated as A,
	 * XBrowser-1, B, XBrowser-2 give [XBrowser-2, XBrowser-1, A, B].
	 */
	private void getDeviceInfo(boolean isUpdate) {
		if (mDmrItemList == null) {
			mDmrItemList = new ArrayList<String>();
		} else {
			mDmrItemList.clear();
		}
		Enumeration<String> keys;
		keys = mDeviceTable.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key != null && key.startsWith("XBrowser-")) {
				mDmrItemList.add(0, key);
			}else {
				mDmrItemList.add(key);
			}
		}
		
		if (mDeviceTable == null || mDeviceTable.size() == 0) {
			// 清除快速分享状态
			MediaPlayerFactory.resetAutoShareSearchInfo();
			return;
		} else if (mDeviceTable.size() == 1 && !isUpdate) { // 仅检测到一台设备的时候，直接推送
			if (mEpisodesArray == null) {
				mEpisodesArray = new SparseArray<String>();
			}
			mEpisodesArray.clear();
			
			String key = mDmrItemList.get(0);
			Device device = mDeviceTable.get(key);
			uController.setDmrDevice(device);
			dmcMediaPlayer.share2Dmr();
		} else if (!isUpdate) {
			dialog = new MyAlterDialog(mContext, mDmrItemList, onitemclick);
			dialog.show();
		}
	}
	
	/**
	 * The clicked position indexes mDmrItemList, the same list the dialog was built from, so both
	 * orders match.
	 */
	AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String key = mDmrItemList.get(position);
			Device device = mDeviceTable.get(key);
			uController.setDmrDevice(device);
			dmcMediaPlayer.share2Dmr();
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};
	
	@Override
	public void searchCallback(SearchedVideoInfo obj) {
		// 清除之前的
		mEpisodesArray.clear();
		episodesCount = 0;
		
		if (obj != null) {
			SearchedVideoInfo mSearchedVideoInfo = obj;
			int result = mSearchedVideoInfo.getSearchResult();
			// Only results 800 and 801 fill the maps; any other result still ends in message 803,
			// so sharing goes ahead with no episode info.
			if(result == 801 || result == 800){
				searchedVideoName = mSearchedVideoInfo.getVideoName();
				if(searchedVideoName == null){
					searchedVideoName = "";
				}
				// With no episode number or description and exactly one result, that result is
				// taken as episode 1.
				if(curSort < 0 && (curSortDesc == null || curSortDesc.isEmpty())
						&& mSearchedVideoInfo.getSearchVideoInfos().size() == 1){
					curSort = 1;
				}
				for (int i = 0; i < mSearchedVideoInfo.getSearchVideoInfos().size(); i++) {
					String sort = ((CustomVideoInfo) mSearchedVideoInfo.getSearchVideoInfos().get(i)).getVideoSort();
					int index = -1;
					try {
						index = Integer.parseInt(sort);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					String url = ((CustomVideoInfo) mSearchedVideoInfo.getSearchVideoInfos().get(i)).getVideoUrl();
					// episodesCount ends as the largest numeric label seen, including 0; labels
					// that fail to parse count as -1 and are ignored here.
					if (index >= 0 && episodesCount < index) {
						episodesCount = index;
					}
					if(url != null && !url.isEmpty()){
						// A label of exactly 0 is kept out of both maps.
						if(index > 0){
							mEpisodesArray.put(index, url);
						}else if(index < 0){
							// 集数不是数字
							mEpisodesArray.put(i+1, url);
							
							if(mEpisodesDescArray == null){
								mEpisodesDescArray = new SparseArray<String>();
							}
							mEpisodesDescArray.put(i+1, sort);
							
							if(sort != null && !sort.isEmpty()){
								// Evaluated as (curSortDesc is set and sort contains it) or (the
								// search's own description contains sort). For example,
								// curSortDesc "Finale" and a third result labelled "Finale Part"
								// set curSort to 3.
								if(curSortDesc != null && !curSortDesc.isEmpty() && sort.contains(curSortDesc)
										|| (mSearchedVideoInfo.getCurSortDesc() != null) && mSearchedVideoInfo.getCurSortDesc().contains(sort)){
									curSort = i + 1;
								}
							}
						}
					}
				}
			}
		}
		if (mHandler != null) {
			// 搜索结束
			mHandler.sendEmptyMessage(803);
		}
	}
	
	@Override
	public void parseCallback(int sort, String sourceUrl) {
	}
	
	/**
	 * Bound to the main looper, so the dismissal, toasts, dialog and share triggered by 803 run on
	 * the UI thread whatever thread calls searchCallback.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 视频地址解析监听
			case 803:
				if (mSearchVideoDialog != null
						&& mSearchVideoDialog.isShowing()) {
					mSearchVideoDialog.dismiss();
				}
				// Search info is handed to MediaPlayerFactory only when at least one episode URL
				// was found.
				if (mEpisodesArray.size() > 0) {
					MediaPlayerFactory.SetAutoShareSearchInfo(mEpisodesArray, mEpisodesDescArray, curSort,
							searchedVideoName, episodesCount);
				}
				share2Device(curSort);
				break;

			default:
				break;
			}
		}
	};
}

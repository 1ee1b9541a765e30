/*
 * Turns download records into list rows and lets the user act on the finished files. getView fills
 * each row with the title, the size, how long ago the file was downloaded, an icon and a button
 * label chosen from the file extension, and gives the button a click action that opens the file in
 * the matching player, viewer, launcher or web view. A checkbox mode hides the buttons and keeps
 * one Boolean per position in mCheckStatusList, and getDelArray and getCheckedNum read that list.
 * The list is sized only by setCheckVisibility, which must run before the checkboxes are clicked
 * or counted.
 */
package com.x.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.x.downloadmanager.DownloadRequest;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.player.audioplayer.playlist.MusicInfo;
import com.x.player.image.ui.ImageUrl;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.utils.XLog;
import com.x.view.CustomWebView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Row data is read from mTaskList rather than from the ArrayAdapter storage, so getCount, getItem
 * and getView all follow whatever list setList last installed.
 */
public class DownloadedAdapter extends ArrayAdapter<DownloadRequest> {

	private LayoutInflater inflater;
	private List<DownloadRequest> mTaskList;
	/**
	 * Always prints one decimal digit, so 1.5 MiB shows as "1.5MB" and 2 MiB as "2.0MB".
	 */
	private DecimalFormat df = new DecimalFormat("###.0");
	private int megabyteSize = 1024 * 1024;
	private Context mContext;
	/**
	 * Checked state indexed by row position; it is empty until initCheckStatusList runs and must
	 * match mTaskList in length for the per-row set and get calls.
	 */
	private List<Boolean> mCheckStatusList = new ArrayList<Boolean>();
	private boolean mCheckBoxVisibility = false;
	/**
	 * Only assigned here, so initCheckStatusList starts every row unchecked.
	 */
	private boolean mAllItemCheckedStatus = false;
	/**
	 * Lower-cased extension of the row being bound, overwritten on every getView call.
	 */
	private String end;

	public DownloadedAdapter(Context context, int textViewResourceId,
			List<DownloadRequest> taskList, DownloadViewType type) {
		super(context, textViewResourceId, taskList);

		this.mTaskList = taskList;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mTaskList.size();
	}

	@Override
	public DownloadRequest getItem(int position) {
		return mTaskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final DownloadRequest task = mTaskList.get(position);

		ViewHolderDownloaded viewHolder = null;

		// Path used by the click action and the APK check; the icon instead comes from getDestUri,
		// so the two extensions can differ.
		final String filePath = task.getDestPath() + task.getDestFile();
		// Recycled rows reuse the holder stored in the tag, so the findViewById lookups run only
		// once per inflated view.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.downloaded_item, null);

			viewHolder = new ViewHolderDownloaded();
			viewHolder.mThumbnail = (ImageView) convertView
					.findViewById(R.id.thumbnail);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			viewHolder.mDownloadedTitle = (TextView) convertView
					.findViewById(R.id.downloaded_title);
			viewHolder.mDownloadedfinishedsize = (TextView) convertView
					.findViewById(R.id.downloaded_finishedsize);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolderDownloaded) convertView.getTag();
		}

		// 使用按钮，进行文件打开或安装操作
		Button btn = (Button) convertView.findViewById(R.id.downloaded_attention);

		// Age of the download relative to the current time, e.g. a timestamp 90,000 ms old shows
		// "1分钟前".
		TextView mDate = (TextView) convertView.findViewById(R.id.downloaded_date);
		Date date = new Date(task.getTimeStamp());
		mDate.setText(twoDateDistance(date, new Date(System
				.currentTimeMillis())));
		
		// Units use 1024 steps: 1,572,864 bytes gives "1.5MB", 1500 bytes gives "1KB" by integer
		// division, and exactly 1024 bytes is not above 1024, so it shows "1024B".
		if (task.getTotalSize() >= megabyteSize)
		{
			viewHolder.mDownloadedfinishedsize.setText(df
					.format((float) task.getTotalSize() / megabyteSize) + "MB");// 换算成MB单位
		}
		else if (task.getTotalSize() > 1 * 1024)
		{
			viewHolder.mDownloadedfinishedsize.setText((task.getTotalSize() / 1024) + "KB");// 换算成KB单位
		}
		else
		{
			viewHolder.mDownloadedfinishedsize.setText(task.getTotalSize() + "B");// 换算成B单位
		}
		
		viewHolder.mDownloadedTitle.setText(task.getTitle());

		// Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole URI in
		// lower case becomes the extension.
		end = task.getDestUri()
				.substring(
						task.getDestUri().lastIndexOf(".") + 1,
						task.getDestUri().length()).toLowerCase();

		/**
		 * 分类，并根据文件名加载相应的显示图片
		 * */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_audio);
			btn.setText(mContext.getResources().getString(
					R.string.DownloadedAdapter_Open));
		} else if (end.equals("3gp") || end.equals("mp4") || end.equals("flv")
				|| end.equals("mpg") || end.equals("rm")) {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_video);
			btn.setText(mContext.getResources().getString(
					R.string.DownloadedAdapter_Open));
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_image);
			btn.setText(mContext.getResources().getString(
					R.string.DownloadedAdapter_Open));
		} else if (end.equals("apk")) {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_apk);
			// The button label follows the install state: 2 shows Open, 0 shows Install and 1
			// shows Update.
			int temp = isApkInstalledorUpdate(filePath);
			if (temp == 2) {
				XLog.d("ZK", "apk is installed");
				btn.setText(mContext.getResources().getString(
						R.string.DownloadedAdapter_Open));
			} else if (temp == 0) {
				XLog.d("ZK", "apk is not installed");
				btn.setText(mContext.getResources().getString(
						R.string.DownloadedAdapter_Install));
			} else if (temp == 1) {
				XLog.d("ZK", "apk is update");
				btn.setText(mContext.getResources().getString(
						R.string.DownloadedAdapter_Update));
			}
		} else if (end.equals("mht") || end.equals("webarchivexml")) {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_page);
			btn.setText(mContext.getResources().getString(
					R.string.DownloadedAdapter_Open));
		}else {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_default);
			btn.setText(mContext.getResources().getString(
					R.string.DownloadedAdapter_Open));
		}

		/**
		 * 根据文件的后缀名，进行不同的打开方式
		 * */
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A missing file only shows a toast; nothing is started.
				if (fileIsExists(filePath)) {
					// The extension is taken again from filePath, so the action follows the file
					// on disk and not the URI used for the icon.
					String fileFormat = filePath.substring(
							filePath.lastIndexOf(".") + 1, filePath.length())
							.toLowerCase();
					if (fileFormat.equals("m4a") || fileFormat.equals("mp3")
							|| fileFormat.equals("mid")
							|| fileFormat.equals("xmf")
							|| fileFormat.equals("ogg")
							|| fileFormat.equals("wav")) {
						ArrayList<MusicInfo> mList = new ArrayList<MusicInfo>();
						MusicInfo mInfo = new MusicInfo();
						mInfo.setUrl(filePath);
						mInfo.setMusicTitle("");
						mInfo.setMusicArtist("");
						mInfo.setSongId("");

						mList.add(mInfo);

						// Starts a one-track playlist at index 0 with empty title, artist and song
						// id.
						MediaPlayerFactory.startLocalAudioPlayer(mContext,
								mList, 0, 0);
					} else if (fileFormat.equals("3gp")
							|| fileFormat.equals("mp4")
							|| fileFormat.equals("flv")
							|| fileFormat.equals("mpg")
							|| fileFormat.equals("rm")) {
						MediaPlayerFactory.startLocalVideoPlayer(mContext, task.getTitle(),
								filePath, 0);
					} else if (fileFormat.equals("jpg")
							|| fileFormat.equals("gif")
							|| fileFormat.equals("png")
							|| fileFormat.equals("jpeg")
							|| fileFormat.equals("bmp")) {
						// Hands the image viewer a one-entry list through the shared ImageUrl
						// instance before starting it.
						ArrayList<HashMap<String, String>> thumbList = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("filePath", filePath);
						map.put("thumb_filepath", null);
						map.put("fileName", "");
						thumbList.add(map);
						ImageUrl.getInstance(mContext, false).setLocalImagePath(thumbList);

						MediaPlayerFactory.startPicturePlayer(mContext, 0, 31);
					} else if (fileFormat.equals("apk")
							&& isApkInstalledorUpdate(filePath) == 2) { // 已安装
						// Only an APK whose installed version is the same or newer is launched
						// here; Install and Update rows fall through to the generic open intent.
						String packageName = getAppPackageName(filePath);
						startAppByPackageName(packageName);
					} else if (fileFormat.equals("mht")
							|| fileFormat.equals("webarchivexml")) {
						// Loads the saved page into the browser's top web view and closes this
						// screen, which needs mContext to be an Activity.
						CustomWebView wv = Controller.getInstance().getCurrentTopWebView();
						wv.loadUrl("file://"+task.getDestUri());
						((Activity) mContext).finish();
					}else {
						// Any other type, including APKs that are not yet installed or need an
						// update, is handed to the intent built by DownloadOpenFile.
						mContext.startActivity(DownloadOpenFile
								.openFile(filePath));
					}
				} else {
					String txt = mContext.getResources().getString(
							R.string.DownloadActivity_FileNotExist);
					Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Night mode uses one colour for every row; otherwise even positions get dwn2 and odd
		// positions get dwn1.
		if (BrowserSettings.getInstance().enableNightModeOn()) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.windowItemLight));
		} else {
			if (position % 2 == 0) {
				convertView.setBackgroundColor(mContext.getResources().getColor(
						R.color.dwn2));
			} else {
				convertView.setBackgroundColor(mContext.getResources().getColor(
						R.color.dwn1));
			}
		}

		// Selection mode swaps the action button for the checkbox, so a row never shows both.
		if (mCheckBoxVisibility)
		{
			viewHolder.cb.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.cb.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}
		
		// Positions beyond the check list show as unchecked instead of throwing.
		boolean checkBoxStatus = false;
		if (position < mCheckStatusList.size())
		{
			checkBoxStatus = mCheckStatusList.get(position);
		}
		
		viewHolder.cb.setChecked(checkBoxStatus);
		viewHolder.cb.setId(position);

		final ViewHolderDownloaded downloaded = viewHolder;

		// The listener is replaced on every bind, so a recycled view always writes to its current
		// position; set() requires the list to have been sized by setCheckVisibility.
		viewHolder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = downloaded.cb.isChecked();

				if (!isChecked) {
					mCheckStatusList.set(position, false);
				} else {
					mCheckStatusList.set(position, true);
				}
			}
		});
		
		return convertView;
	}

	// 删除列表
	public List<Integer> getDelArray() {
		// Returns the checked positions in ascending order, e.g. flags [false, true, true] give
		// [1, 2].
		List<Integer> mDelArray = new ArrayList<Integer>();
		for (int i = 0; i < mCheckStatusList.size(); i++) {
			if (mCheckStatusList.get(i) == true) {
				mDelArray.add(i);
			}
		}

		return mDelArray;
	}

	public int getCheckedNum()
	{
		int num = 0;
		// Loops over the task count and reads the check list at each index, so both lists must
		// have the same length.
		for (int i = 0; i < mTaskList.size(); i++) 
		{
			if (mCheckStatusList.get(i)) 
			{
				num++;
			}
		}
		
		return num;
	}
	
	public void setCheckVisibility(boolean visibility) {
		// Both entering and leaving selection mode rebuild the list, so earlier selections are
		// dropped.
		mCheckStatusList.clear();
		mCheckBoxVisibility = visibility;

		initCheckStatusList();
		notifyDataSetChanged();
	}
	
	/**
	 * 设置全选状态
	 * @param checkable
	 */
	public void setAllCheckState(boolean checkable)
	{
		 // Only touches entries that already exist; it does not resize the list to the task count.
		 for (int i = 0; i < mCheckStatusList.size(); i++) 
		 {
			 mCheckStatusList.set(i,checkable);
		 }
		 
		 notifyDataSetChanged();
	}
	
	private void initCheckStatusList() {
		if (mCheckStatusList != null) {
			mCheckStatusList.clear();
		}

		// One entry per task, so the list and mTaskList have the same length after this call.
		for (int i = 0; i < mTaskList.size(); i++) {
			mCheckStatusList.add(mAllItemCheckedStatus);
		}
	}

	public void setList(List<DownloadRequest> list) {
		// Only swaps the reference; neither the check list nor the view is refreshed here.
		this.mTaskList = list;
	}
	
	/**
	 * 判断apk是否安装及是否更新的方法
	 * @param apkPath
	 * @return 0,未安装;1,已安装,需要更新;2,已安装.
	 */
	private int isApkInstalledorUpdate(String apkPath)
	{
		// Returns 0 when the archive cannot be parsed or the package is absent, 1 when an older
		// version is installed and 2 when the installed version is the same or newer.
		int temp = 0;
		PackageManager pm = mContext.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
		if (info != null)
		{
			ApplicationInfo appInfo = info.applicationInfo;
            String packageName = appInfo.packageName;
            // 得到安装包版本号
            int versionCode = info.versionCode;
            
            
            boolean installed = false;
            try
            {
                // NameNotFoundException is the only sign of "not installed" here.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                installed = false;
            }
			
            
            if (installed)
            {
            	try 
            	{
            		PackageInfo in = pm.getPackageInfo(packageName, 0);
                	XLog.d("ZK", "apk code :" + versionCode +"; inside code: "+ in.versionCode);
                	// Example: archive versionCode 12 with 10 installed gives 1 (Update), and 12
                	// installed gives 2 (Open).
                	if (in.versionCode >= versionCode)
                	{
                		// 已安装
                		temp = 2;
                	}
                	else
                	{
                		//已安装,但是需要更新
                		temp = 1;
                	}
				} 
            	catch (PackageManager.NameNotFoundException e) 
            	{
					e.printStackTrace();
					//未安装
					temp = 0;
				}
            }
            else
            {
            	//未安装
            	temp = 0;
            }
		}
		else
		{
			temp = 0;
		}
		
		return temp;
	}
	
	private String getAppPackageName(String apkPath)
	{
		PackageManager pm = mContext.getPackageManager();  
	    PackageInfo info = pm.getPackageArchiveInfo(apkPath,
	                PackageManager.GET_ACTIVITIES);
	    
	    // Stays null when the archive cannot be parsed.
	    String packageName = null;
	    
	    if (info != null)
		{
			ApplicationInfo appInfo = info.applicationInfo;
            packageName = appInfo.packageName; 
		}
	    
	    return packageName;
	}
	
	private void startAppByPackageName(String packageName)
	{
		// Start by packageName
		PackageManager pm = mContext.getPackageManager();
	    PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    // Resolves launcher activities inside the installed package and starts the first one
	    // found.
	    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
	    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    resolveIntent.setPackage(pi.packageName);
	    List<ResolveInfo> apps = mContext.getPackageManager()
	            .queryIntentActivities(resolveIntent, 0);

	    // an app without a launcher activity has nothing to start
	    ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
	    // A package with no launcher activity starts nothing.
	    if (ri != null)
	    {
	        String packge = ri.activityInfo.packageName;
	        String className = ri.activityInfo.name;

	        Intent intent2 = new Intent(Intent.ACTION_MAIN);

	        intent2.addCategory(Intent.CATEGORY_LAUNCHER);

	        ComponentName cn = new ComponentName(packge, className);

	        intent2.setComponent(cn);
	        mContext.startActivity(intent2);
	    }

	}
	
	/**
	 * 计算时间差,日期格式
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	private String twoDateDistance(Date startDate, Date endDate) {

		// A null date yields null text instead of an age.
		if (startDate == null || endDate == null) {
			return null;
		}
		// Any negative difference falls into the seconds branch.
		long timeLong = endDate.getTime() - startDate.getTime();
		String rs = null;
		// Each branch floors to its own unit, e.g. 3 days 20 hours gives "3天前" and 13 days gives
		// "1周前".
		if (timeLong < 60 * 1000) {
			rs = timeLong / 1000 + "秒前";
		} else if (timeLong < 60 * 60 * 1000) {
			timeLong = timeLong / 1000 / 60;
			rs = timeLong + "分钟前";
		} else if (timeLong < 60 * 60 * 24 * 1000) {
			timeLong = timeLong / 60 / 60 / 1000;
			rs = timeLong + "小时前";
		} else if (timeLong < 60 * 60 * 24 * 7 * 1000) {
			timeLong = timeLong / 1000 / 60 / 60 / 24;
			rs = timeLong + "天前";
		} else if (timeLong < 60L * 60 * 24 * 7 * 4 * 1000) {
			timeLong = timeLong / 1000 / 60 / 60 / 24 / 7;
			rs = timeLong + "周前";
		} else {
			// From 28 days on, the start date is shown as an absolute timestamp in GMT+08:00
			// instead of a relative age.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		    //获取时区，格式为：'GMT+X:XX'  
		    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00")); 
			rs = sdf.format(startDate);
		}

		return rs;
	}
	
	public boolean fileIsExists(String path) { 
        try { 
        	// Returns true only for a path that exists; any exception while checking counts as not
        	// existing.
        	File f = new File(path);
	        if (f.exists()) {
	        	return true;
	        }
        } catch (Exception e) {

        	return false;
        }
        return false; 
    }

	/**
	 * Caches the row's child views; the action button and date text are looked up again on each
	 * bind.
	 */
	class ViewHolderDownloaded {
		public ImageView mThumbnail;
		public TextView mDownloadedTitle;
		public TextView mDownloadedfinishedsize;
		public CheckBox cb;
	}
}

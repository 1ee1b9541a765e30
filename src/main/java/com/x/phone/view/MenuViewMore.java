/*
 * Builds the second page of the browser's pop-up menu, with rows for save page, night mode,
 * fullscreen, settings, volume-key page turning, incognito, image mode and find. initUI inflates
 * the layout and colors, labels and marks each row from the current BrowserSettings, and disables
 * save and find while the homepage is the top web view. Every click reaches onClick, which hides
 * the tool popup first, then either toggles a BrowserSettings flag and shows a toast or starts a
 * flow. downloadDialog lets the user pick a folder and name, and pageSave then writes a web
 * archive and records it as a finished download. onNighMode switches the theme across the UI and
 * every tab, then shows a brightness dialog or restores screen brightness.
 */
package com.x.phone.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.x.dialogs.EasyDialog;
import com.x.downloadmanager.DownloadRequest;
import com.x.downloadmanager.DownloadState;
import com.x.hall.intf.NetCallBack;
import com.x.phone.BaseUi;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.DownloadHandler;
import com.x.phone.R;
import com.x.phone.SettingActivity;
import com.x.phone.TabControl;
import com.x.phone.XDownloadManager;
import com.x.phone.hompage.HomepageRecommendView;
import com.x.utils.UIUtils;
import com.x.view.CustomWebView;
import com.x.view.PageFindView;

import java.io.File;

/**
 * Acts as the click listener for its own rows and for itself, so onClick tells items apart by
 * comparing the clicked view against the row fields.
 */
public class MenuViewMore extends LinearLayout implements View.OnClickListener{
	public static final String datapath = "database";
	/** Text color for disabled items */
	private int mDisabledTextColor = R.color.x_item_textcolor_disabled;
	/**
	 * Used for resources, for inflating the dialogs and for starting SettingActivity.
	 */
	private Activity mAc;
	private LinearLayout mPageSave;
	private LinearLayout mNightMode;
	private LinearLayout mFullscreen;
	private LinearLayout mSetting;
	private LinearLayout mPageTurning;
	private LinearLayout mIncognito;
	private LinearLayout mPictureMode;
	private LinearLayout mFind;
	
	public MenuViewMore(Activity ac) {
		super(ac);
		initUI(ac);
	}
	
	private void initUI(Activity ac){
		 mAc = ac;
		 inflate(mAc, R.layout.menu_more,this);
		 
		 // The night palette also swaps the night-mode row to the day label and icon, and switches
		 // mDisabledTextColor so rows disabled further down use the night grey.
		 if(BrowserSettings.getInstance().enableNightModeOn()){
			mDisabledTextColor = R.color.x_item_textcolor_night_disnabled;
			int textColor = mAc.getResources().getColor(R.color.x_item_textcolor_night_common);
			((TextView)findViewById(R.id.tv_save)).setTextColor(textColor);
			((TextView)findViewById(R.id.tv_nightMode)).setTextColor(textColor);
			((TextView)findViewById(R.id.tv_nightMode)).setText(getResources().getString(R.string.Main_DayMode));
			((ImageView)findViewById(R.id.img_nightMode)).setImageResource(R.drawable.mode_daylight);
			((TextView)findViewById(R.id.tv_fullscreen)).setTextColor(textColor);
			((TextView)findViewById(R.id.tv_setting)).setTextColor(textColor);
			((TextView)findViewById(R.id.tv_page_turning)).setTextColor(textColor);
			((TextView)findViewById(R.id.tv_incognito)).setTextColor(textColor);
			((TextView)findViewById(R.id.tv_find)).setTextColor(textColor);
			((TextView)findViewById(R.id.tv_pictrue_mode)).setTextColor(textColor);
		 }else{
			 // In day mode the night-mode icon is left as the layout defines it; only the colors
			 // and label are set.
			 int textColor = mAc.getResources().getColor(R.color.x_item_textcolor_dark);
				((TextView)findViewById(R.id.tv_save)).setTextColor(textColor);
				((TextView)findViewById(R.id.tv_nightMode)).setTextColor(textColor);
				((TextView)findViewById(R.id.tv_nightMode)).setText(getResources().getString(R.string.Main_NightMode));
				((TextView)findViewById(R.id.tv_fullscreen)).setTextColor(textColor);
				((TextView)findViewById(R.id.tv_setting)).setTextColor(textColor);
				((TextView)findViewById(R.id.tv_page_turning)).setTextColor(textColor);
				((TextView)findViewById(R.id.tv_incognito)).setTextColor(textColor);
				((TextView)findViewById(R.id.tv_find)).setTextColor(textColor);
				((TextView)findViewById(R.id.tv_pictrue_mode)).setTextColor(textColor);
		 }
		 
		 mPageSave = (LinearLayout)findViewById(R.id.menu_save);
		 
		 mNightMode = (LinearLayout)findViewById(R.id.menu_nightMode);
		 mFullscreen = (LinearLayout)findViewById(R.id.menu_fullscreen);
		 mSetting = (LinearLayout)findViewById(R.id.menu_setting);
		 mPageTurning = (LinearLayout)findViewById(R.id.menu_page_turning);
		 mPictureMode = (LinearLayout)findViewById(R.id.menu_pictrue_mode);
		 mIncognito = (LinearLayout)findViewById(R.id.menu_incognito);
		 mFind = (LinearLayout)findViewById(R.id.menu_find);
		 mPageSave.setOnClickListener(this);
		 mNightMode.setOnClickListener(this);
		 mFullscreen.setOnClickListener(this);
		 mSetting.setOnClickListener(this);
		 mPageTurning.setOnClickListener(this);
		 mPictureMode.setOnClickListener(this);
		 mIncognito.setOnClickListener(this);
		 mFind.setOnClickListener(this);
		 // Registering the panel itself means a tap between rows still reaches onClick, which
		 // hides the popup and then matches none of the branches.
		 setOnClickListener(this);
		 TextView tvScreen = (TextView)findViewById(R.id.tv_fullscreen);
		 ImageView imgScreen = (ImageView)findViewById(R.id.img_fullscreen);
		 // The label and icon follow the static fullscreen flag read when this view is built.
		 if(BrowserSettings.isFullscreen()){
			 tvScreen.setText("取消全屏");
			 imgScreen.setImageResource(R.drawable.menu_not_fullscreen);
		 }else{
			 tvScreen.setText("全屏");
			 imgScreen.setImageResource(R.drawable.menu_fullscreen);
		 }

		 BrowserSettings setting = BrowserSettings.getInstance();
		 // Only the "on" icons are set here; when a mode is off, the row keeps the icon from the
		 // layout.
		 if(setting != null){
			 if(setting.isAutomaticImageMode()){
				 ((ImageView)findViewById(R.id.img_pictrue_mode)).setImageResource(R.drawable.menu_image_on);
			 }
			 if(setting.isNoHistoryMode()){
				 ((ImageView)findViewById(R.id.img_incognito)).setImageResource(R.drawable.menu_record_on);
			 }
			 if(setting.isVolumePageTurning()){
				 ((ImageView)findViewById(R.id.img_page_turning)).setImageResource(R.drawable.menu_page_turning_on);
			 }
		 }
		 Controller ctrl = Controller.getInstance();
		 // On the homepage, save and find are disabled twice over: setEnabled(false) and a null
		 // listener, so clicks never reach onClick. Alpha 128 of 255 draws the icons at about half
		 // opacity.
		 if (ctrl != null && ctrl.isHomepageTopWebView()) {
			//首页的时候保存和查找字样变灰，不可以响应
			 //保存
			 mPageSave.setEnabled(false);
			 mPageSave.setOnClickListener(null);
			 ((ImageView)findViewById(R.id.img_save)).setAlpha(128);
			 ((TextView)findViewById(R.id.tv_save)).setTextColor(mAc.getResources().getColor(mDisabledTextColor));
			 //查找
			 mFind.setEnabled(false);
			 mFind.setOnClickListener(null);
			 ((ImageView)findViewById(R.id.img_find)).setAlpha(128);
			 ((TextView)findViewById(R.id.tv_find)).setTextColor(mAc.getResources().getColor(mDisabledTextColor));
		}
	}

    /**
     * The popup is hidden before any branch runs. The top web view's title is read for every
     * click, so a current top web view must exist, although only the save branch uses the title,
     * as the default file name.
     */
    public void onClick(View v) {
    	//隐藏弹出菜单
    	BrowserActivity.getInstance().hideToolPop();
    	CustomWebView wv =  Controller.getInstance().getCurrentTopWebView();
    	String fileName = wv.getTitle();
    	if (v == mPageSave ){
    		// Opens the dialog with the default download folder as the path and the page title as
    		// the file name.
    		downloadDialog(mAc, DownloadHandler.getDownPath(mAc), fileName);	
		}	
    	else if (v == mSetting) {
    		Intent in = new Intent(mAc,SettingActivity.class);
    		mAc.startActivity(in);
		}
    	else if (v == mFind ){
    		onPageFind();
		}
    	else if (v == mPictureMode ){
    		BrowserSettings setting = BrowserSettings.getInstance();
    		if(setting != null){
    			// Toggles the flag, then reads it back so the toast reports the value that was
    			// actually stored.
    			setting.enabledAutomaticImageMode(!setting.isAutomaticImageMode());
    			boolean ret = setting.isAutomaticImageMode();
    			if(ret){
    				Toast.makeText(mAc.getApplicationContext(), R.string.Main_NoImageModeOpened, Toast.LENGTH_SHORT).show();
    			}else{
    				Toast.makeText(mAc.getApplicationContext(), R.string.Main_NoImageModeClosed, Toast.LENGTH_SHORT).show();
    			}
    		}
		}
    	else if(v == mNightMode){
    		onNighMode();
		}else if(v == mPageTurning){
    		BrowserSettings setting = BrowserSettings.getInstance();
    		// Same toggle-then-read pattern, with hard-coded toast text instead of string
    		// resources.
    		setting.setVolumePageTurning(!setting.isVolumePageTurning());
    		if(setting.isVolumePageTurning()){
    			Toast.makeText(mAc.getApplicationContext(), "开启音量键翻页", Toast.LENGTH_SHORT).show();
    		}else{
    			Toast.makeText(mAc.getApplicationContext(), "关闭音量键翻页", Toast.LENGTH_SHORT).show();
    		}
		}else if(v == mIncognito){
			BrowserSettings setting = BrowserSettings.getInstance();
			if(setting != null){
				setting.enabledNoHistoryMode(!setting.isNoHistoryMode());
				boolean ret = setting.isNoHistoryMode();
	    		if(ret){
	    			Toast.makeText(mAc.getApplicationContext(), R.string.Main_IncognitoModeOpened, Toast.LENGTH_SHORT).show();
	    		}else{
	    			Toast.makeText(mAc.getApplicationContext(), R.string.Main_IncognitoModeClosed, Toast.LENGTH_SHORT).show();
	    		}
			}
		}else if( v== mFullscreen){
		    // Flips the live fullscreen state through Controller, then persists the same new value
		    // so the next initUI shows the matching label.
		    boolean isFullScreen = BrowserSettings.isFullscreen();
			Controller.getInstance().setFullScreen(!isFullScreen);
			//保存全屏状态
			BrowserSettings.getInstance().setPrefFullscreenStatus(!isFullScreen);
		}
    }

    /**
     * Creates missing ancestors from the top down before the directory itself. For example, /a/b/c
     * with only /a present recurses to /a/b, creates it, then creates c. mkdir's result is
     * ignored, and the path needs an existing ancestor, because at the root getParentFile returns
     * null.
     */
    public static void makeDir(File dir) {
		if(!dir.getParentFile().exists()) {
			makeDir(dir.getParentFile());
		}
		dir.mkdir();
	}
    
    /** 保存离线资源(WebArchive格式) */
    private void pageSave(final String filePath, final String fileName){
    	/*目标目录不存在,先创建*/
    	File destFile = new File(filePath);
    	// The target folder must exist before the archive is written into it.
    	if(!destFile.exists()){
    		makeDir(destFile);
    	}
    	CustomWebView wv =  Controller.getInstance().getCurrentTopWebView();
		// With autoname true, WebView treats filePath as a directory, picks the file name itself,
		// and passes the full written path to the callback, or null on failure.
		wv.saveWebArchive(filePath, true, new ValueCallback<String>(){
			@Override
			public void onReceiveValue(String value) {
				if(value == null){
				    Toast.makeText(mAc.getApplicationContext(), R.string.Main_SavePageFail, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mAc.getApplicationContext(), R.string.Main_SavePageSuccess, Toast.LENGTH_LONG).show();
					// Strips the directory prefix to get the generated name. This relies on
					// filePath ending with a separator, which downloadDialog guarantees. For
					// example, filePath "/d/" and value "/d/p" give "p".
					String newFileNameIndatabase = value.substring(filePath.length());
					
					// The URL is empty because the archive comes from the page, not from a
					// download. The user-entered name is stored alongside the generated file name,
					// and the timestamp is the current time.
					DownloadRequest request = new DownloadRequest(
								"",
			    				filePath, 
			    				newFileNameIndatabase, 
			    				fileName, 
			    				System.currentTimeMillis());
					// Marked complete, with its size taken from the written file, so the download
					// manager lists it as already finished.
					request.setDownloadStatus(DownloadState.COMPLETE);
					File destFile = new File(value);
					
					request.setTotalSize(destFile.length());
					XDownloadManager.getDownloadManager().saveDB(request); // 保存到database
				}
			}
		});
    }
	/**
	 * Static dialog views shared by downloadDialog and selectPath. Each time the dialog opens they
	 * are reassigned, so they always point at the most recently built dialog.
	 */
	private static EditText mDownLoadPathView = null;
	private static TextView tvNmae = null;
 	private static TextView tvPath = null;
 	private static EditText flieName = null;
    /** 选择文件保存路径 */
 	private void selectPath(Activity activity){
    	// 显示默认的文件选择界面
		String path = mDownLoadPathView.getText()
				.toString();
		// The folder picker starts from the path currently in the field, and its callback writes
		// the chosen folder, read from key "p" of the bundle, back into that field.
		UIUtils.showDefaultDownload(activity, path,
				new NetCallBack() {
					public void execute(Bundle data) {
						String path = data.getString("p");
						mDownLoadPathView.setText(path);
					}
				});
	}
    /** 下载页面离线资源(WebArchive格式) */
	private void downloadDialog(final Activity activity, final String url, final String filename) {

		// Inflated without a parent, because the dialog builder takes it through setView.
		View view = activity.getLayoutInflater().inflate(
				R.layout.dlg_download, null);

		final EditText et_filename = (EditText) view
				.findViewById(R.id.et_filename);
		tvNmae = (TextView)view.findViewById(R.id.tv_size);
		tvPath = (TextView)view.findViewById(R.id.tvPath);
		et_filename.setText(filename);
		
		mDownLoadPathView = (EditText) view.findViewById(R.id.et_path);
		// Same view as et_filename; the static copy is only used for night or day styling below.
		flieName = (EditText) view.findViewById(R.id.et_filename);
		if(BrowserSettings.getInstance().enableNightModeOn()){
			mDownLoadPathView.setBackgroundResource(R.drawable.bookmark_add_edit_bg_night);
			flieName.setBackgroundResource(R.drawable.bookmark_add_edit_bg_night);
			tvNmae.setTextColor(activity.getResources().getColor(R.color.x_item_textcolor_white));
			tvPath.setTextColor(activity.getResources().getColor(R.color.x_item_textcolor_white));
			mDownLoadPathView.setTextColor(activity.getResources().getColor(R.color.x_item_textcolor_white));
			flieName.setTextColor(activity.getResources().getColor(R.color.x_item_textcolor_white));
		}else{
			mDownLoadPathView.setBackgroundResource(R.drawable.bookmark_add_edit_bg);
			flieName.setBackgroundResource(R.drawable.bookmark_add_edit_bg);
			tvNmae.setTextColor(activity.getResources().getColor(R.color.x_item_textcolor_dark));
			tvPath.setTextColor(activity.getResources().getColor(R.color.x_item_textcolor_dark));
		}
		mDownLoadPathView.setText(url);
		// These three calls stop the field taking focus or showing a cursor, so a tap fires the
		// click listener below and opens the folder picker instead of the keyboard.
		mDownLoadPathView.setFocusable(false);
		mDownLoadPathView.setCursorVisible(false);
		mDownLoadPathView.setFocusableInTouchMode(false);
		mDownLoadPathView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectPath(activity);
			}
		});
		String title = activity
				.getString(R.string.DownloadActivity_DownloadFiles);
		new EasyDialog.Builder(activity)
				.setTitle(title)
				.setView(view)
				.setNegativeButton(R.string.Commons_Cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.Commons_Ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								String downLoadPath = mDownLoadPathView
										.getText().toString(); // 保存路径
								// Guarantees the trailing separator that pageSave's substring
								// depends on; on Android, File.separator is "/".
								if (!downLoadPath.endsWith("/")) {
									downLoadPath += File.separator;
								}
								pageSave(downLoadPath, et_filename.getText().toString());
							}
						}).setCanceledOnTouchOutside(true).show();
	}
	
	/** 实现夜间模式的功能 */
	private void onNighMode() {
		BrowserSettings setting = BrowserSettings.getInstance();
		
		// Night mode is toggled first, so every later enableNightModeOn call in this method reads
		// the new state.
		setting.enableNightMode(!setting.enableNightModeOn());
		//找出当前主题
		int theme = setting.getTheme();
		setting.getColor();
		//切换到另外一个主题
		int color1;
		// Theme and top-bar color come from the new state: leaving night mode selects the red
		// theme, and entering it selects the night theme.
		if(!setting.enableNightModeOn()){
			theme = R.style.CustomTheme_Red;
			color1 = R.color.x_bg_topbar;
		}else{
			theme = R.style.CustomTheme_Night;
			color1 = R.color.x_bg_topbar_night;
		}
		setting.setTheme(theme);

		//通知BaseUi
		BaseUi baseUi =  (BaseUi) Controller.getInstance().getUi();
		// The new color and alpha are pushed to the title bar, the find view, the bottom bar and
		// the homepage grid, since each holds its own styling.
		baseUi.setIndicatorBackground();
		baseUi.getTitleBar().setBackgroundResource(color1);
		
		PageFindView findView = PageFindView.getInstance(mAc);
		findView.setFindviewBackgroud(color1);
		//通知BottomBar
		BottomBar bottomBar = BottomBar.getInstance();
		if(theme == R.style.CustomTheme_Night){
			baseUi.getTitleBar().setNightAlpha();
			bottomBar.updateNightModeUI();
		}else{
			baseUi.getTitleBar().setLightAlpha();
			bottomBar.updateDaylightModeUI();
		}
		
		//home page
		HomepageRecommendView mHome = HomepageRecommendView.getInstance(mAc);
		mHome.setDragGridviewBackground();
		CustomWebView wv =  Controller.getInstance().getCurrentTopWebView();
		Controller.getInstance().getCurrentTopWebView();//需要刷新页面、
		// The current web view is only checked for presence; refreshNightMode then updates every
		// tab, not just this one.
		if(wv != null){
			refreshNightMode(setting.enableNightModeOn());
		}
		//夜间模式使能了，应该出来设置页面亮度
		if(setting.enableNightModeOn()){
			showBrightnessDlg();
		}else{
			int brightness = BrowserSettings.getScreenBrightness(mAc);
			BrowserSettings.setBrightness(mAc, brightness);
		}
		
	}
	
	/**
	 * Walks the tabs by index, skips tabs that have no web view yet, and adds or removes the
	 * night-mode treatment through Controller for each of the rest.
	 */
	private void refreshNightMode(boolean enableNightModeOn) {
		// 刷新所有webview的夜间模式，因为有可能多个tab
		TabControl tabControl = Controller.getInstance().getTabControl();
		if (null != tabControl) {
			for (int i = 0; i < tabControl.getTabCount(); i++) {
				WebView webView = tabControl.getTab(i).getWebView();
				if (null == webView) {
					continue;
				}
				if (enableNightModeOn) {
					Controller.getInstance().addNightMode(webView);
				} else {
					Controller.getInstance().deleteNightMode(webView);
				}
			}
		}
	}
	
	/** 实现页面查找功能 */
	private void onPageFind() {
		if(Controller.getInstance() != null){
			Controller.getInstance().onFindText();
		}
	}
	
	/** 实现夜间模式时的亮度调节弹框 */
	private void showBrightnessDlg(){

		final String title = "亮度调节";
		View view = mAc.getLayoutInflater().inflate(R.layout.dlg_brightness,
				null);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_brightness);
		seekBar.setProgressDrawable(getResources()
				.getDrawable(R.drawable.phonemedia_volume_seekbar_selector));   
		// 获取当前亮度
		mAc.getWindow().getAttributes();
		// A stored brightness above zero is used; otherwise the system screen brightness is used.
		// The value is kept as oldValue so Cancel can restore it.
		int value = BrowserSettings.getBrightnessValue();
		if(value <= 0){
			value = BrowserSettings.getScreenBrightness(mAc);
		}
		final int oldValue = value;
		seekBar.setProgress(value);
		// Each progress change is applied to the window at once, so the user sees a live preview
		// while dragging.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			/*手指停在拖动条上后抬起时调用*/
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			/*手指放在拖动条上时调用*/
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			/*底下的值是改变的*/
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// 调节window亮度
				BrowserSettings.setBrightness( mAc , progress);
			}
		});
		
		// OK only dismisses, keeping the last previewed brightness, while Cancel dismisses and
		// reapplies oldValue.
		new EasyDialog.Builder(mAc).setTitle(title).setView(view)
				.setNegativeButton(R.string.Commons_Cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								BrowserSettings.setBrightness( mAc , oldValue);
							}
						}).setPositiveButton(R.string.Commons_Ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).setCanceledOnTouchOutside(true).show();
	}
	
}

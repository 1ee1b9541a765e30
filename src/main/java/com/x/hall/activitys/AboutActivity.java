/*
 * Shows an about screen made of SettingItem rows for version, official site, QQ, WeChat, micro
 * blog and guides. onCreate applies the shared BrowserSettings theme, fullscreen, brightness and
 * orientation, fills row hints from package info or string resources, and routes every row's taps
 * to onClick. A tap either copies text through copyText and shows a toast, hands a URL to the
 * Controller singleton and opens BrowserActivity, or starts NavigationActivity or
 * FuctionRecommendActivity. The bottom bar and the back key both finish the activity.
 */
package com.x.hall.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.phone.view.CustomBottomBar;
import com.x.utils.XLog;
import com.x.view.SettingItem;

public class AboutActivity extends Activity implements View.OnClickListener {

	private SettingItem itemVersion;
	private SettingItem itemOfficialWebSite;
	private SettingItem itemQQ;
	private SettingItem itemWeChat;
	private SettingItem itemMicroBlog;
	private SettingItem itemProductsIntro;
	private SettingItem itemNewbieGuide;
	private SettingItem itemFunctionRec;

	// 底部View
	private CustomBottomBar mBottomBarLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 应用主题
		setTheme(BrowserSettings.getInstance().getTheme());
		BrowserSettings.setActivityFullscreen(this);
		BrowserSettings.setBrightness(this, BrowserSettings.getBrightnessValue());
		BrowserSettings.getInstance().switchScreenDirection(this);

		setContentView(R.layout.activity_about);
		itemVersion = (SettingItem) findViewById(R.id.itemVersion);
		itemVersion.setHint(getVersion());
		itemOfficialWebSite = (SettingItem) findViewById(R.id.itemOfficialWebSite);
		itemOfficialWebSite.setHint(R.string.AboutActivity_OfficialWebSite);

		itemQQ = (SettingItem) findViewById(R.id.itemQQ);
		itemQQ.setHint(R.string.AboutActivity_QQ);

		itemWeChat = (SettingItem) findViewById(R.id.itemWeChat);
		itemWeChat.setHint(R.string.AboutActivity_WeChat);

		itemMicroBlog = (SettingItem) findViewById(R.id.itemMicroBlog);

		// The micro blog hint is held to one line with a middle ellipsis, so a long URL keeps both
		// its start and end visible.
		TextView txtHint = (TextView) itemMicroBlog.findViewById(R.id.tv_hint);
		txtHint.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		txtHint.setMaxLines(1);
		itemMicroBlog.setHint(getMicroBlogUrl());

		itemProductsIntro = (SettingItem) findViewById(R.id.itemProductsIntro);
		itemNewbieGuide = (SettingItem) findViewById(R.id.itemNewbieGuide);
		itemFunctionRec = (SettingItem) findViewById(R.id.itemFunctionRec);

		itemVersion.setOnClickListener(this);
		itemOfficialWebSite.setOnClickListener(this);
		itemQQ.setOnClickListener(this);
		itemWeChat.setOnClickListener(this);
		itemMicroBlog.setOnClickListener(this);
		itemProductsIntro.setOnClickListener(this);
		itemNewbieGuide.setOnClickListener(this);
		itemFunctionRec.setOnClickListener(this);

		mBottomBarLayout = (CustomBottomBar) findViewById(R.id.bottomBarLayout);
		mBottomBarLayout.setType(6);
		mBottomBarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutActivity.this.finish();
			}
		});

	}

	/**
	 * Formats this package's own PackageInfo as "versionName (versionCode)", e.g. name 2.1 and
	 * code 21 give "2.1 (21)". If the lookup throws NameNotFoundException, a warning is logged and
	 * a fixed English message is returned, so the result is never null.
	 */
	private String getVersion() {
		String versionName = "";
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = String.format("%s (%s)", packageInfo.versionName, packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			XLog.w(AboutActivity.class.toString(), "Unable to get application version: " + e.getMessage());
			versionName = "Unable to get application version.";
		}
		return versionName;

	}

	/**
	 * Returns the resource untrimmed; onClick trims the same resource before loading it.
	 */
	private String getMicroBlogUrl() {
		String url = this.getString(R.string.AboutActivity_MicroBlog);

		return url;
	}

	/**
	 * 复制到剪贴板
	 * 
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void copyText(String lable, String text) {
		// Above Honeycomb the android.content ClipboardManager takes a plain-text ClipData; older
		// releases use the deprecated android.text ClipboardManager, which takes the string
		// directly.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager c = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			c.setPrimaryClip(ClipData.newPlainText(null, text));
			if (c.hasPrimaryClip()) {
				c.getPrimaryClip().getItemAt(0).getText();
			}
		} else {
			// 低版本
			android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(text);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes first and the event still reaches super.onKeyDown, so default handling
		// runs too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped row's id; ids with no case do nothing.
		switch (v.getId()) {
		case R.id.itemVersion:
			copyText("version", getVersion());
			break;

		case R.id.itemOfficialWebSite:
			// The trimmed URL goes to Controller.getInstance().loadUrlFromContext before
			// BrowserActivity is started; any exception from either step is caught and ignored,
			// leaving the user here.
			try {
				Controller.getInstance().loadUrlFromContext(getResources().getString(R.string.AboutActivity_OfficialWebSite).trim());
				Intent in = new Intent(this, BrowserActivity.class);
				startActivity(in);
			} catch (Exception e) {
			}
			break;

		case R.id.itemQQ:
			// Copies the QQ resource string and confirms with a long toast on the application
			// context.
			copyText("qq", this.getString(R.string.AboutActivity_QQ));
			Toast.makeText(getApplicationContext(), R.string.AboutActivity_ToastQQ, Toast.LENGTH_LONG).show();
			break;

		case R.id.itemWeChat:
			copyText("wechat", this.getString(R.string.AboutActivity_WeChat));
			Toast.makeText(getApplicationContext(), R.string.AboutActivity_ToastWeChat, Toast.LENGTH_LONG).show();
			break;

		case R.id.itemMicroBlog:
			try {
				Controller.getInstance().loadUrlFromContext(getResources().getString(R.string.AboutActivity_MicroBlog).trim());
				Intent in = new Intent(this, BrowserActivity.class);
				startActivity(in);
			} catch (Exception e) {
			}
			break;

		case R.id.itemNewbieGuide:
			Intent intent = new Intent(this, NavigationActivity.class);
			startActivity(intent);
			break;

		case R.id.itemFunctionRec:
			Intent fuctionRecommendActivity = new Intent(this, FuctionRecommendActivity.class);
			startActivity(fuctionRecommendActivity);
			break;

		default:
			break;
		}
	}
}

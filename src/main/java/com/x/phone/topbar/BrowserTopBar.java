/*
 * Builds the browser's home top bar: address and search buttons styled like input fields, plus
 * menu, favorite and voice buttons, with each tap routed to another screen or dialog. Every
 * constructor runs init(), which inflates the layout, wires the click listener and stores the
 * instance in a static field, so getInstance() returns the most recently built bar. Taps that
 * start activities share a flag that blocks further launches until a delayed handler message
 * clears it about one second later.
 */
package com.x.phone.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.x.hall.localresource.LocalResourceActivity;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.phone.voice.LocalVoiceActivity;
import com.x.player.media.bar.BaseControls;

/**
 * 首页---TopBar的主界面Bar
 */
public class BrowserTopBar extends LinearLayout implements View.OnClickListener {

	private ImageButton mBtnFavorit, mBtnMenu, mBtnVoice; // 右侧--收藏、菜单、语音输入
	private Button mBtnUrl, mBtnSearch; // 左侧--地址栏、搜索 --模拟EditView的样式，item触发与EditView一致
	private Context mCon;
	/**
	 * init() sets this on every construction, so the newest bar replaces any earlier one;
	 * getInstance(Activity) creates a bar only when none exists yet.
	 */
	private static BrowserTopBar mInstance = null;

	/**
	 * Stays true while the window after an activity launch is open; the delayed handler message
	 * clears it.
	 */
	private boolean mIsNewAcitivity = false;
	private LinearLayout mContainer;
	private Handler mHandler;
    private static final int DAYLIGHT_MODE_ALPHA = 255;
    private static final int NIGHT_MODE_ALPHA = 150;
	/**
	 * Serves as the message code, not as a time; the delay actually sent with it is 1000 ms.
	 */
	private static int DELAY = 700;

	/*
	 * AttributeSet，描述资源文件中一组属性与其值的集合。 弥补了不能在需要将布局文件转换为对象的情况。例如，自定义一个View，用以扩展原始控件功能，在其中的构造函数中可以用到。
	 * 我们可以从中获取到一般属性，如定义的ID，style(如果采用的是this(Context context, AttributeSet
	 * attrs, int defStyle)构造函数)，也可以获取到自定义的属性。
	 */
	// 只有参数为Context的构造函数该构造函数不能从XML布局中调用
	public BrowserTopBar(Context context) {
		super(context);

		// 完成一些初始控件的获取，监听的绑定
		init(context);
	}

	// 带Context和AttributeSet两个参数的构造函数在XML布局中使用，并且带一个自定义的属性集
	public BrowserTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// 带三个参数的构造函数不能从XML布局调用，可以用于在设计时获取自定义属性
	public BrowserTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 单例模式
	public static BrowserTopBar getInstance() {
		return mInstance;
	}

	public static BrowserTopBar getInstance(Activity ac) {
		if (mInstance == null) {
			mInstance = new BrowserTopBar((Activity) ac);
		}
		return mInstance;
	}

	// 设置透明度的方法
	public void setNightAlpha() {
		// Alpha ranges from 0 to 255, so 150 dims the menu and voice icons and the button
		// container to about 59 percent, while the favorite icon keeps its alpha.
		mBtnMenu.getDrawable().setAlpha(NIGHT_MODE_ALPHA);
		mBtnVoice.getDrawable().setAlpha(NIGHT_MODE_ALPHA);
		mContainer.getBackground().setAlpha(NIGHT_MODE_ALPHA);
	}

	public void setLightAlpha() {
		mBtnMenu.getDrawable().setAlpha(DAYLIGHT_MODE_ALPHA);
		mBtnVoice.getDrawable().setAlpha(DAYLIGHT_MODE_ALPHA);
		mContainer.getBackground().setAlpha(DAYLIGHT_MODE_ALPHA);
	}

	void init(Context context) {
		// 布局加载
		mInstance = this;
		mCon = context;
		LayoutInflater.from(context).inflate(R.layout.browser_topbar, this);
		// 获取控件
		mBtnMenu = (ImageButton) findViewById(R.id.bar_menu);
		mBtnVoice = (ImageButton) findViewById(R.id.bar_voice);
		mBtnFavorit = (ImageButton) findViewById(R.id.bar_favorite);
		mContainer = (LinearLayout) findViewById(R.id.container_btn);
		mBtnUrl = (Button) findViewById(R.id.bar_url);
		mBtnSearch = (Button) findViewById(R.id.bar_search);
		// 为控件设置点击事件
		mBtnMenu.setOnClickListener(this);
		mBtnVoice.setOnClickListener(this);
		mBtnFavorit.setOnClickListener(this);
		mBtnUrl.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);

		if (BrowserSettings.getInstance().enableNightModeOn()) {
			setNightAlpha();
		}

		// Only the message whose code equals DELAY resets the launch flag; any other code is
		// ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (DELAY == msg.what) {
					mIsNewAcitivity = false;
				}
			}
		};

		// 根据sharedpreferences 中的值设置背景色
		if (!isInEditMode()) {
			SharedPreferences prefs = mCon.getSharedPreferences(
					"com.x.phone.prefs", Context.MODE_PRIVATE);
			boolean darkmodel = prefs.getBoolean(
					"BrowserDarkModel", false);
			setWatchMode(darkmodel);
		}

	}

	/**
	 * 设置标题内容 Title:TopBar title
	 * 
	 * @param title
	 *            设置内容
	 */
	public void setUrlTitle(String title) {
		if (title != null)
			mBtnUrl.setText(title);
	}

	public String getUrlTitle() {
		// Returns an empty string rather than null when the button has no text.
		return mBtnUrl.getText() != null ? mBtnUrl.getText().toString()
				: "";
	}

	/**
	 * 设置地址是否为书签
	 * 
	 * @param isBookmark
	 *            boolean
	 */
	public void setCurrentUrlIsBookmark(boolean isBookmark) {
		// The favorite button's activated state doubles as the bookmark flag that the favorite
		// menu receives.
		mBtnFavorit.setActivated(isBookmark);
	}

	/**
	 * 是否为书签
	 * 
	 * @return boolean
	 */
	public boolean getCurrentUrlIsBookmark() {

		return mBtnFavorit.isActivated();
	}

	/**
	 * 设置白天/夜间模式
	 * 
	 * @param isNight
	 *            是否为夜间模式
	 */
	public void setWatchMode(boolean isNight) {

	}

	@Override
	public void onClick(View v) {
		// The tool popup is hidden before any tap is handled, including taps on the voice button.
		BrowserActivity.getInstance().hideToolPop();
		// 根据id区分控件
		switch (v.getId()) {
		case R.id.bar_menu:// 菜单
			// The flag check and the delayed reset stop a second tap within about a second from
			// starting another activity. Taps are ignored when the context is not an Activity.
			if (!mIsNewAcitivity && mCon instanceof Activity) {
				mIsNewAcitivity = true;
				Intent in = new Intent(mCon, LocalResourceActivity.class);
				BaseControls mControls = BaseControls.getInstance();
				// The intent flags depend on whether the player control bar is showing; with no
				// controls instance, no flags are set.
				if (null != mControls) {
					if (mControls.isControlBarShowing()) {
						mControls.hide();
						in.setFlags(501);
					} else {
						mControls.removeFloatingView();
						in.setFlags(500);
					}
				}
				((Activity) mCon).startActivityForResult(in, 100);

				mHandler.sendEmptyMessageDelayed(DELAY, 1000);
			}

			break;
		case R.id.bar_favorite:// 收藏
			BrowserTopBarMenu menuDlg = new BrowserTopBarMenu(mCon,
					mBtnFavorit.isActivated());
			menuDlg.show();
			menuDlg.setParentBar(this);
			break;
		case R.id.bar_url:// 地址栏点击，type为true为输入地址栏，false为搜索栏
			if (!mIsNewAcitivity && mCon instanceof Activity) {
				mIsNewAcitivity = true;
				Intent intent1 = new Intent(mCon, InputBarActivity.class);
				// The request codes 234 and 233 tell the two input-style launches apart when their
				// results return.
				intent1.putExtra("KEY", true); // type为true为输入地址栏，
				((Activity) mCon).startActivityForResult(intent1, 234);
				// 回应快
				mHandler.sendEmptyMessageDelayed(DELAY, 1000);
			}
			break;
		case R.id.bar_search:// 搜索
			if (!mIsNewAcitivity && mCon instanceof Activity) {
				mIsNewAcitivity = true;
				Intent intent2 = new Intent(mCon, LocalVoiceActivity.class);
				intent2.putExtra("KEY", false); // false为搜索栏
				((Activity) mCon).startActivityForResult(intent2, 233);
				// 回应快
				mHandler.sendEmptyMessageDelayed(DELAY, 1000);
			}
			break;
		case R.id.bar_voice:// 语音
			BrowserActivity.getInstance().onVoiceButton(null);
			break;
		default:
			break;
		}
	}
}

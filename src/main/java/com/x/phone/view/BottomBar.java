/*
 * Builds the browser's bottom navigation bar from the bottom_bar layout: tabs, back, forward,
 * share, home and menu buttons plus a tab-count label. Its host Context must be a BrowserActivity,
 * and the newest instance is kept in a static field that getInstance returns. Clicks go to the
 * current Tab through the Controller, to the PhoneUi nav screen, or to tool popups on
 * BrowserActivity. Enabled state shows as drawable alpha, 255 when enabled and 127 when disabled,
 * while colours follow the night mode setting in BrowserSettings.
 */
package com.x.phone.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.BaseUi;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.PhoneUi;
import com.x.phone.R;
import com.x.phone.Tab;
import com.x.utils.XLog;

public class BottomBar extends LinearLayout implements View.OnClickListener {

	private BrowserActivity mActivity;
	/**
	 * Overwritten by each new BottomBar in init, so getInstance returns the latest one built, or
	 * null before any exists.
	 */
	private static BottomBar mBottomBar = null;
	private BrowserSettings mSetting = null ;
	private Context mContext = null;
	/**
	 * Both modes use 255; a disabled button gets half, 255 / 2 = 127 by integer division.
	 */
	private final static int NIGHT_MODE_ALPHA = 255 ;
	private final static int DAYLIGHT_MODE_ALPHA = 255 ;

	private ImageButton mTabsButton;
	private ImageButton mPrevButton;
	private ImageButton mNextButton;
	private ImageButton mHomeButton;
	private ImageButton mMenuButton;
	private TextView mHintNum ;
	private ImageButton mShareButton;
	
	public BottomBar(Context context) {
		this(context, null);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor funnels here, so inflation and listener setup happen once per instance.
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// The cast throws ClassCastException if the bar is inflated in a context that is not a
		// BrowserActivity.
		mActivity = (BrowserActivity) context;
		mBottomBar = this;
		mSetting = BrowserSettings.getInstance() ;
		// Inflated with this LinearLayout as parent, so the layout's views become children and
		// findViewById in buildComponents finds them.
		LayoutInflater.from(mContext).inflate(R.layout.bottom_bar, this);
		buildComponents();
	}
	
	public static BottomBar getInstance()
	{
		return mBottomBar;
	}

	
	
	/**
	 * Alpha follows each button's current enabled state rather than resetting it, while home, menu
	 * and tabs always get full alpha.
	 */
	public void updateNightModeUI ()
	{
		mHintNum.setTextColor(getResources().getColor(R.color.x_item_textcolor_white)) ;
		if ( mShareButton.isEnabled() ) {
			setImageAlapha(mShareButton.getDrawable(), NIGHT_MODE_ALPHA);
		} else {  
			setImageAlapha(mShareButton.getDrawable(), (NIGHT_MODE_ALPHA / 2));
		}
		if (mPrevButton.isEnabled() ) { 
			setImageAlapha(mPrevButton.getDrawable(), NIGHT_MODE_ALPHA);
		} else {
			setImageAlapha(mPrevButton.getDrawable(), (NIGHT_MODE_ALPHA / 2));
		}

		if (mNextButton.isEnabled() ) {
			setImageAlapha(mNextButton.getDrawable(), NIGHT_MODE_ALPHA);
		} else {
			setImageAlapha(mNextButton.getDrawable(), (NIGHT_MODE_ALPHA / 2));
		}
		setImageAlapha(mHomeButton.getDrawable(), NIGHT_MODE_ALPHA);
		setImageAlapha(mMenuButton.getDrawable(), NIGHT_MODE_ALPHA);
		setImageAlapha(mTabsButton.getDrawable(), NIGHT_MODE_ALPHA);
		setBackgroundResource(R.color.x_bg_bottom_night);

	}
	
	/**
	 * Same alpha rules as updateNightModeUI; only the label colour and background differ.
	 */
	public void updateDaylightModeUI ()
	{
		mHintNum.setTextColor(getResources().getColor(R.color.x_item_textcolor_dark)) ;
		if ( mShareButton.isEnabled() ) {
			setImageAlapha(mShareButton.getDrawable(), DAYLIGHT_MODE_ALPHA);
		} else {  
			setImageAlapha(mShareButton.getDrawable(), (DAYLIGHT_MODE_ALPHA / 2));
		}
		if (mPrevButton.isEnabled() ) { 
			setImageAlapha(mPrevButton.getDrawable(), DAYLIGHT_MODE_ALPHA);
		} else {
			setImageAlapha(mPrevButton.getDrawable(), (DAYLIGHT_MODE_ALPHA / 2));
		}

		if (mNextButton.isEnabled() ) {
			setImageAlapha(mNextButton.getDrawable(), DAYLIGHT_MODE_ALPHA);
		} else {
			setImageAlapha(mNextButton.getDrawable(), (DAYLIGHT_MODE_ALPHA / 2));
		}
		setImageAlapha(mHomeButton.getDrawable(), DAYLIGHT_MODE_ALPHA);
		setImageAlapha(mMenuButton.getDrawable(), DAYLIGHT_MODE_ALPHA);
		setImageAlapha(mTabsButton.getDrawable(), DAYLIGHT_MODE_ALPHA);
		setBackgroundResource(R.color.bg_white);
	}
	
	
	private void buildComponents() {
		mTabsButton = (ImageButton) findViewById(R.id.btn_tabs);
		mTabsButton.setOnClickListener(this);
		
		mPrevButton = (ImageButton) findViewById(R.id.PreviousBtn);
		mPrevButton.setOnClickListener(this);
		
		mNextButton = (ImageButton) findViewById(R.id.NextBtn);
		mNextButton.setOnClickListener(this);

		mShareButton = (ImageButton) findViewById(R.id.ShareBtn);
		mShareButton.setOnClickListener(this);
		
		mHomeButton = (ImageButton) findViewById(R.id.HomeBtn);
		mHomeButton.setOnClickListener(this);
        
        mMenuButton = (ImageButton) findViewById(R.id.QuickBtn);
		mMenuButton.setOnClickListener(this);
		
		mHintNum = (TextView)findViewById(R.id.hint_num);
		
		// Share starts disabled, then the mode update sets the background and label colour for the
		// active theme.
		setShareEnabled(false) ;
		if ( mSetting.enableNightModeOn() ) {
			updateNightModeUI();
		} else {
			updateDaylightModeUI();
		}
	}

	// 动作方法
	
	/**
	 * 
	 * @param flag  = true 高亮显示； false = 正常显示
	 */
	public void setMenuBtnHighlight (boolean flag) {
		if ( flag ) {
			mMenuButton.setImageResource(R.drawable.menu_press) ;
		} else {
			mMenuButton.setImageResource(R.drawable.menu_default) ;
		}
	}
	
	/**
	 * 
	 * @param flag  = true 高亮显示； false = 正常显示
	 */
	public void setShareBtnHighlight (boolean flag) {
		if ( flag ) {
			mShareButton.setImageResource(R.drawable.bg_btn_share_pressed) ;
		} else {
			mShareButton.setImageResource(R.drawable.bg_btn_share) ;
		}
	}

	
	/**
	 * 
	 * @param flag  = true 高亮显示； false = 正常显示
	 */	
	public void setTabBtnHighlight (boolean flag) {
		if ( flag ) {
			mTabsButton.setImageResource(R.drawable.tabs_pressed) ;
			// While highlighted the count label turns pink; when released it returns to the colour
			// for the active mode.
			mHintNum.setTextColor(mContext.getResources().getColor(R.color.x_item_textcolor_pink)) ;
		} else {
			// 系统默认
			mTabsButton.setImageResource(R.drawable.tabs) ;
			if (mSetting.enableNightModeOn() ) {
				mHintNum.setTextColor(mContext.getResources().getColor(R.color.x_item_textcolor_white)) ;
			} else {
				mHintNum.setTextColor(mContext.getResources().getColor(R.color.x_item_textcolor_dark)) ;
			}
		}
	} 	
	
	public void setShareEnabled(boolean flag)
	{
		// Unlike the previous and next setters, this reapplies alpha on every call, even when the
		// state is unchanged.
		mShareButton.setEnabled(flag);
		if ( mSetting.enableNightModeOn() ) {
			if ( flag ) {
				setImageAlapha(mShareButton.getDrawable(), NIGHT_MODE_ALPHA);
			} else {  
				setImageAlapha(mShareButton.getDrawable(), (NIGHT_MODE_ALPHA / 2));
			}
		} else {
			if ( flag ) {
				setImageAlapha(mShareButton.getDrawable(), DAYLIGHT_MODE_ALPHA);
			} else {  
				setImageAlapha(mShareButton.getDrawable(), (DAYLIGHT_MODE_ALPHA / 2));
			}			
		}
	}
	
	public void setPreviousEnabled(boolean flag)
	{
		// Does nothing when the button is already in the requested state, so alpha is changed only
		// on a real transition.
		if (mPrevButton.isEnabled() != flag) {
			mPrevButton.setEnabled(flag);
			if ( mSetting.enableNightModeOn() ) {
				if (flag) {
					setImageAlapha(mPrevButton.getDrawable(), NIGHT_MODE_ALPHA);
				} else {
					setImageAlapha(mPrevButton.getDrawable(), (NIGHT_MODE_ALPHA / 2));
				}
			} else {
				if (flag) {
					setImageAlapha(mPrevButton.getDrawable(), DAYLIGHT_MODE_ALPHA);
				} else {
					setImageAlapha(mPrevButton.getDrawable(), (DAYLIGHT_MODE_ALPHA / 2));
				}				
			}
		}
	}
	
	public void setNextEnabled(boolean flag)
	{
		if (mNextButton.isEnabled() != flag) {
			mNextButton.setEnabled(flag);
			if ( mSetting.enableNightModeOn() ) {
				if (flag) {
					setImageAlapha(mNextButton.getDrawable(), NIGHT_MODE_ALPHA);
				} else {
					setImageAlapha(mNextButton.getDrawable(), (NIGHT_MODE_ALPHA / 2));
				}
			} else {
				if (flag) {
					setImageAlapha(mNextButton.getDrawable(), DAYLIGHT_MODE_ALPHA);
				} else {
					setImageAlapha(mNextButton.getDrawable(), (DAYLIGHT_MODE_ALPHA / 2));
				}			
			}
		}
	}

	public void onTabsButton() {
		((PhoneUi) Controller.getInstance().getUi()).toggleNavScreen();
	}

	

	public void onMenuButton() { 
		if (mActivity != null) {
			// 110: 菜单弹出窗
			mActivity.switchToolPop(110);
		}
	}
	
	public void changeTabsNum()
	{
		// Concatenating with an empty string turns the int count into text; for example 3 tabs
		// shows "3".
		mHintNum.setText(""+mActivity.getController().getTabsCount());
	}

	public void navigateNext() {
		Tab tab = mActivity.getController().getCurrentTab() ;
		// Checked first, so a click with no forward history does nothing.
		if ( tab.canGoForward() ) {
			tab.goForward() ;
		}
	}

	public void navigatePrevious() {
		Tab tab = mActivity.getController().getCurrentTab() ;
		if ( tab.canGoBack() ) {
			tab.goBack();
		}
	}

	public void navigateHome() {
		Tab tab = mActivity.getController().getCurrentTab();
		// Loads the homepage_base string resource in the current tab, then removes any network
		// warning view before the UI's own home handling.
		tab.loadUrl(mActivity.getResources().getString(R.string.homepage_base), null);
		BaseUi ui = (BaseUi)Controller.getInstance().getUi(); 
	    ui.removeNetWarningView();
		ui.navigateHome();
		XLog.d("ZK","----navigateHome----");
	}
	
	public void setMenuHintVisible(boolean flag){
		// GONE hides the hint and also frees its space in the layout.
		if(flag){
			this.findViewById(R.id.QuickBtn_hint).setVisibility(View.VISIBLE);
		}else{
			this.findViewById(R.id.QuickBtn_hint).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every button except tabs first hides the PhoneUi window manager, when a Controller
		// exists.
		if(v != mTabsButton){
			Controller mController = Controller.getInstance();
			if(mController != null){
				((PhoneUi)mController.getUi()).hideWindowManager();
			}
		}
		if ( v == mMenuButton ) {
			onMenuButton() ;
		} else if ( this.mShareButton == v ) {
			boolean ret = Controller.getInstance().isHomepageTopWebView();	// 首页不允许分享 
			if (!ret) {
				// 120: 分享弹出窗
				mActivity.switchToolPop(120);
			}
		} else {
			mActivity.hideToolPop(); // 操作 ImageButton,隐藏好友 分享 
			// 导航栏 
			if (this.mPrevButton == v)	{	// 上一页
				this.navigatePrevious();
			} else if (this.mNextButton == v)	{	// 下一页 
				this.navigateNext() ;
			} else if (this.mHomeButton == v) {	// 首页
				this.navigateHome() ;
			} else if (this.mTabsButton == v) {
				this.onTabsButton() ;
			}
			
		}
	}
	
	private void setImageAlapha(Drawable drawable, int alpha){
		// A button with no drawable is skipped instead of throwing.
		if(drawable != null ){
			drawable.setAlpha(alpha);
		}
	}
}

package com.x.phone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.x.phone.hompage.HomepageRecommendView;
import com.x.phone.topbar.BrowserTopBar;
import com.x.phone.view.BottomBar;
import com.x.ui.NetWarningView;
import com.x.view.CustomGuideView;
import com.x.view.PageFindView;

/**
 * The browser's screen: the top bar, the page area (the current tab's web view, or the home page
 * over it) and the bottom bar, built into the activity's content frame.
 */
public class BaseUi implements UI {

    private static final String PREF_GUIDE_SHOWN = "BrowserGuideViewShown";

    protected final Activity mActivity;
    protected final Controller mController;
    protected final FrameLayout mContentView;
    protected final View mScreen;
    private final FrameLayout mTitleBarContainer;
    private final FrameLayout mMainContent;
    private final FrameLayout mHomepageContainer;
    private final FrameLayout mCustomViewContainer;
    private final LinearLayout mPageArea;
    private final BrowserTopBar mTitleBar;
    private final BottomBar mBottomBar;
    private final HomepageRecommendView mHomeView;
    private NetWarningView mNetWarningView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private Tab mShownTab;

    public BaseUi(Activity activity, Controller controller, FrameLayout contentView) {
        mActivity = activity;
        mController = controller;
        mContentView = contentView;
        mScreen = LayoutInflater.from(activity).inflate(R.layout.custom_screen, contentView, false);
        contentView.addView(mScreen);
        mTitleBarContainer = (FrameLayout) mScreen.findViewById(R.id.fixed_titlebar_container);
        mMainContent = (FrameLayout) mScreen.findViewById(R.id.main_content);
        mHomepageContainer = (FrameLayout) mScreen.findViewById(R.id.homepage_container);
        mCustomViewContainer = (FrameLayout) mScreen.findViewById(R.id.fullscreen_custom_content);
        mPageArea = (LinearLayout) mScreen.findViewById(R.id.body);
        mTitleBar = BrowserTopBar.getInstance(activity);
        mTitleBarContainer.addView(mTitleBar);
        mBottomBar = (BottomBar) mScreen.findViewById(R.id.bottom_bar);
        if (HomepageRecommendView.getInstance() == null) {
            // the home page edits its tiles over the whole screen, so it is given the content frame
            HomepageRecommendView.mInstance = new HomepageRecommendView(activity, false, contentView);
        }
        mHomeView = HomepageRecommendView.getInstance(activity);
        mHomepageContainer.addView(mHomeView);
        setIndicatorBackground();
        showGuideOnFirstStart();
    }

    public BrowserTopBar getTitleBar() {
        return mTitleBar;
    }

    public BottomBar getBottomBar() {
        return mBottomBar;
    }

    /** Puts the tab's web view in the page area. */
    void showTab(Tab tab) {
        if (mShownTab == tab) {
            return;
        }
        if (mShownTab != null) {
            mMainContent.removeView(mShownTab.getWebView());
        }
        mShownTab = tab;
        ViewGroup parent = (ViewGroup) tab.getWebView().getParent();
        if (parent != null) {
            parent.removeView(tab.getWebView());
        }
        mMainContent.addView(tab.getWebView(), 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the home page over the web view. */
    public void navigateHome() {
        mHomepageContainer.setVisibility(View.VISIBLE);
        mHomepageContainer.bringToFront();
    }

    /** Shows the current page, not the home page. */
    void showWebPage() {
        mHomepageContainer.setVisibility(View.GONE);
    }

    /** The page could not be loaded: offers to reload it or to switch networks. */
    void showNetWarningView() {
        if (mNetWarningView == null) {
            mNetWarningView = new NetWarningView(mActivity);
            mMainContent.addView(mNetWarningView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeNetWarningView() {
        if (mNetWarningView != null) {
            mMainContent.removeView(mNetWarningView);
            mNetWarningView = null;
        }
    }

    /** Colours the bars for the theme in use. */
    public void setIndicatorBackground() {
        mTitleBarContainer.setBackgroundResource(BrowserSettings.getInstance().getColor());
    }

    /** Shows or hides both bars. */
    void setBarsVisible(boolean visible) {
        mTitleBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The find bar goes above the bottom bar. */
    void showFindView(PageFindView findView) {
        if (findView.getParent() == null) {
            mPageArea.addView(findView, mPageArea.indexOfChild(mBottomBar), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** A page's video in full screen. */
    void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mCustomViewCallback = callback;
        mCustomViewContainer.addView(view);
        mCustomViewContainer.setVisibility(View.VISIBLE);
        mPageArea.setVisibility(View.GONE);
    }

    void hideCustomView() {
        mCustomViewContainer.removeAllViews();
        mCustomViewContainer.setVisibility(View.GONE);
        mPageArea.setVisibility(View.VISIBLE);
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    /** The hints over the bars, once, on the first start; a touch removes them. */
    private void showGuideOnFirstStart() {
        final SharedPreferences prefs = mActivity.getSharedPreferences(BrowserSettings.PREF_FILE, 0);
        if (prefs.getBoolean(PREF_GUIDE_SHOWN, false)) {
            return;
        }
        final CustomGuideView guide = new CustomGuideView(mActivity);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentView.removeView(guide);
                prefs.edit().putBoolean(PREF_GUIDE_SHOWN, true).commit();
            }
        });
        mContentView.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}

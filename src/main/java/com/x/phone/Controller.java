/*
 * Drives one browser activity. TabControl holds the tabs and which one is current, and BaseUi
 * shows them. switchToTab makes a tab current, puts its web view on screen and calls
 * updatePageState to set the bars. Tabs report page events back through the package-level on*
 * methods, which touch the screen only for the current tab. start opens the first tabs from a
 * saved list or from the intent, and onSaveInstanceState writes that list. setUi must be called
 * before start, because switching tabs uses mUi.
 */
package com.x.phone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.x.dialogs.EasyDialog;
import com.x.phone.hompage.HomepageRecommendView;
import com.x.phone.provider.BookmarksProviderWrapper;
import com.x.phone.search.SearchEngine;
import com.x.phone.topbar.BrowserTopBar;
import com.x.phone.view.BottomBar;
import com.x.view.CustomWebView;
import com.x.view.PageFindView;

import java.util.ArrayList;

/**
 * Runs the browser for its activity: the tabs, the pages they load and what the bars show.
 */
public class Controller implements ActivityController {

    /**
     * Keys of the bundle that onSaveInstanceState fills; start reads the same keys from the
     * intent's "state" extra.
     */
    private static final String STATE_URLS = "urls";
    private static final String STATE_CURRENT = "current";
    private static final String STATE_THEME = "theme";

    /** Darkens a page; removing the style element brings it back. */
    private static final String NIGHT_STYLE_ID = "x_night_mode";
    /**
     * The script returns early if a style element with this id already exists, so running it on
     * every finished page adds at most one style. DAY_MODE_JS removes that same element by id.
     */
    private static final String NIGHT_MODE_JS = "javascript:(function(){if(document.getElementById('" + NIGHT_STYLE_ID
            + "'))return;var s=document.createElement('style');s.id='" + NIGHT_STYLE_ID
            + "';s.innerHTML='html,body,div,p,span,a,li,td,section,article{background-color:#222 !important;color:#aaa !important}';"
            + "document.getElementsByTagName('head')[0].appendChild(s);})()";
    private static final String DAY_MODE_JS = "javascript:(function(){var s=document.getElementById('" + NIGHT_STYLE_ID
            + "');if(s)s.parentNode.removeChild(s);})()";

    /**
     * Set by the constructor and cleared in onDestroy. BrowserSettings and other callers reach the
     * running controller through it, so they must handle null.
     */
    private static Controller sInstance;

    private final Activity mActivity;
    private final BrowserSettings mSettings;
    private final TabControl mTabControl = new TabControl();
    private BaseUi mUi;

    public Controller(Activity activity, Intent intent) {
        mActivity = activity;
        mSettings = BrowserSettings.getInstance();
        sInstance = this;
    }

    public static Controller getInstance() {
        return sInstance;
    }

    public static int getDimenPx(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The view drawn into a bitmap of its size; null for a view not laid out. */
    public static Bitmap captureViewBitmap(View view) {
        // A view with no size yet, for example 0×0 before layout, returns null before
        // createBitmap, which does not accept sizes of zero or below.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void setUi(UI ui) {
        // The UI must be a BaseUi, because the cast fails for any other implementation.
        mUi = (BaseUi) ui;
    }

    public UI getUi() {
        return mUi;
    }

    public BrowserSettings getSettings() {
        return mSettings;
    }

    public TabControl getTabControl() {
        return mTabControl;
    }

    public Tab getCurrentTab() {
        return mTabControl.getCurrentTab();
    }

    public CustomWebView getCurrentTopWebView() {
        Tab tab = getCurrentTab();
        return tab == null ? null : tab.getWebView();
    }

    public CustomWebView getCurrentWebView() {
        return getCurrentTopWebView();
    }

    public int getTabsCount() {
        return mTabControl.getTabCount();
    }

    public void changeTabsNum() {
        BottomBar bar = BottomBar.getInstance();
        if (bar != null) {
            bar.changeTabsNum();
        }
    }

    public boolean isHomepageTopWebView() {
        Tab tab = getCurrentTab();
        // No current tab counts as the home page, so onKeyDown does not page through a missing web
        // view.
        return tab == null || tab.isHomepage();
    }

    private String homePage() {
        return mActivity.getString(R.string.homepage_base);
    }

    // ---- tabs ----

    /**
     * Opens the address in a new tab; it is shown when setActive is true, else it loads behind
     * the current one.
     */
    public Tab openTab(String url, boolean incognito, boolean setActive, boolean useCurrent) {
        Tab tab = new Tab(this, mActivity);
        mTabControl.addTab(tab);
        // The first tab is always made current, even when setActive is false, so there is always a
        // current tab for the screen.
        if (setActive || getCurrentTab() == null) {
            switchToTab(tab);
        }
        // Empty or null addresses open the home page. The load starts after switching, and
        // onPageStarted and onPageFinished then refresh the bars again.
        tab.loadUrl(TextUtils.isEmpty(url) ? homePage() : url, null);
        changeTabsNum();
        return tab;
    }

    public void openTabToHomePage() {
        openTab(homePage(), false, true, false);
    }

    void switchToTab(Tab tab) {
        mTabControl.setCurrentTab(tab);
        mUi.showTab(tab);
        updatePageState(tab);
    }

    public void closeCurrentTab() {
        closeTab(getCurrentTab());
    }

    void closeTab(Tab tab) {
        // The last tab is never removed; it is sent to the home page instead.
        if (mTabControl.getTabCount() <= 1) {
            tab.loadUrl(homePage(), null);
            return;
        }
        mTabControl.removeTab(tab);
        // After removal, TabControl decides which tab is current, and that tab is shown and its
        // bars refreshed.
        switchToTab(getCurrentTab());
        changeTabsNum();
    }

    // ---- loading ----

    /** A web address loads as it is (a scheme is added when missing); other text is searched. */
    public void loadUrlFromContext(String url) {
        // Null, empty and whitespace-only text is ignored. Anything else needs a current tab.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            return;
        }
        loadUrl(getCurrentTab(), url);
    }

    public void loadUrl(Tab tab, String url) {
        String text = url.trim();
        String address;
        // The home page address is matched first and kept as it is. Next, text that UrlUtils
        // accepts as an address goes through smartUrlFilter. Anything else becomes a query for the
        // saved search engine.
        if (text.equals(homePage())) {
            address = text;
        } else if (UrlUtils.isUrl(text)) {
            address = UrlUtils.smartUrlFilter(text);
        } else {
            address = SearchEngine.getSearchUrl(mActivity, mSettings.getSearchEngineName(), text);
        }
        tab.loadUrl(address, null);
    }

    public void stopLoading() {
        CustomWebView wv = getCurrentTopWebView();
        if (wv != null) {
            wv.stopLoading();
        }
    }

    /** The text size, user agent and image mode of the settings, on every tab. */
    public void applySettings() {
        // Goes by index over every tab, not only the current one.
        for (int i = 0; i < mTabControl.getTabCount(); i++) {
            mSettings.applyTo(mTabControl.getTab(i).getWebView());
        }
    }

    // ---- what the tabs report ----

    void onPageStarted(Tab tab, String url) {
        // Background tabs are ignored here. For the current tab, an earlier error view is removed,
        // so a reload that starts clears the warning.
        if (tab != getCurrentTab()) {
            return;
        }
        mUi.removeNetWarningView();
        updatePageState(tab);
    }

    void onPageFinished(Tab tab) {
        // The night style is injected into every tab that finishes loading, current or not,
        // because a new page does not carry over the injected element.
        if (mSettings.enableNightModeOn()) {
            addNightMode(tab.getWebView());
        }
        if (tab == getCurrentTab()) {
            updatePageState(tab);
        }
    }

    void onReceivedTitle(Tab tab) {
        // The home page keeps its fixed title, set in updatePageState.
        if (tab == getCurrentTab() && !tab.isHomepage()) {
            BrowserTopBar.getInstance().setUrlTitle(tab.getTitle());
        }
    }

    void onReceivedError(Tab tab) {
        if (tab == getCurrentTab()) {
            mUi.showNetWarningView();
        }
    }

    /** The home page or the web page, the title, the star and the arrows, for the shown tab. */
    private void updatePageState(Tab tab) {
        // On the home page, the home container is shown and the title is a fixed string. Otherwise
        // the page title is shown, or the URL when the title is empty. Sharing is allowed only off
        // the home page.
        boolean home = tab.isHomepage();
        if (home) {
            mUi.navigateHome();
            BrowserTopBar.getInstance().setUrlTitle(mActivity.getString(R.string.Main_Homepage));
        } else {
            mUi.showWebPage();
            String title = tab.getTitle();
            BrowserTopBar.getInstance().setUrlTitle(TextUtils.isEmpty(title) ? tab.getUrl() : title);
        }
        refreshBookmarkStatus();
        BottomBar bar = BottomBar.getInstance();
        bar.setPreviousEnabled(tab.canGoBack());
        bar.setNextEnabled(tab.canGoForward());
        bar.setShareEnabled(!home);
    }

    public void refreshBookmarkStatus() {
        Tab tab = getCurrentTab();
        // The home page never counts as a bookmark, so the provider is not asked.
        boolean bookmark = tab != null && !tab.isHomepage()
                && BookmarksProviderWrapper.isBookmark(mActivity.getContentResolver(), tab.getUrl());
        BrowserTopBar.getInstance().setCurrentUrlIsBookmark(bookmark);
    }

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mUi.showCustomView(view, callback);
    }

    void hideCustomView() {
        mUi.hideCustomView();
    }

    // ---- screen ----

    /** Hides (or shows) both bars and the status bar, and remembers it for the other screens. */
    public void setFullScreen(boolean fullscreen) {
        // The state is recorded in BrowserSettings first, so setActivityFullscreen on other
        // screens matches this one.
        BrowserSettings.setFullscreen(fullscreen);
        if (fullscreen) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mUi.setBarsVisible(!fullscreen);
    }

    /** Shows the bars for a while in full screen (a popup over them), or hides them again. */
    public void setTwoBarsShown(boolean shown) {
        // Changes only the bars. The window flag and the recorded full-screen state stay as they
        // are.
        mUi.setBarsVisible(shown);
    }

    public void onFindText() {
        mUi.showFindView(PageFindView.getInstance(mActivity));
    }

    public void addNightMode(WebView webView) {
        webView.loadUrl(NIGHT_MODE_JS);
    }

    public void deleteNightMode(WebView webView) {
        webView.loadUrl(DAY_MODE_JS);
    }

    private void showExitDialog() {
        new EasyDialog.Builder(mActivity).setTitle(R.string.Commons_Exit)
                .setPositiveButton(R.string.EasyDialog_ButtonExit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                })
                .setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(true).show();
    }

    // ---- ActivityController ----

    @Override
    public void start(Intent intent) {
        // The saved full-screen choice is applied before any tab opens.
        setFullScreen(mSettings.getPrefFullscreenStatus());
        Bundle state = intent == null ? null : intent.getBundleExtra("state");
        // When a saved list exists, each URL opens without being made active. openTab still shows
        // the first one because no tab is current yet, and the saved index is then made current.
        // Otherwise, the intent's URL opens.
        if (state != null && state.getStringArrayList(STATE_URLS) != null) {
            ArrayList<String> urls = state.getStringArrayList(STATE_URLS);
            for (String url : urls) {
                openTab(url, false, false, false);
            }
            switchToTab(mTabControl.getTab(state.getInt(STATE_CURRENT)));
        } else {
            openTab(IntentHandler.getUrl(intent), false, true, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_THEME, mSettings.getTheme());
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < mTabControl.getTabCount(); i++) {
            String url = mTabControl.getTab(i).getUrl();
            // A tab with no URL yet is saved as the home page, so the list has no nulls.
            urls.add(url == null ? homePage() : url);
        }
        outState.putStringArrayList(STATE_URLS, urls);
        outState.putInt(STATE_CURRENT, mTabControl.getTabIndex(getCurrentTab()));
    }

    @Override
    public void handleNewIntent(Intent intent) {
        String url = IntentHandler.getUrl(intent);
        // An intent without a URL leaves the current page as it is.
        if (url != null) {
            loadUrlFromContext(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes with an OK result and data are handled. The returned data
        // string goes through the same text handling as typed input.
        if ((requestCode == 233 || requestCode == 234) && resultCode == Activity.RESULT_OK && data != null) {
            loadUrlFromContext(data.getDataString());
        }
    }

    @Override
    public void onResume() {
        CustomWebView wv = getCurrentTopWebView();
        if (wv != null) {
            wv.onResume();
        }
        refreshBookmarkStatus();
    }

    @Override
    public void onPause() {
        CustomWebView wv = getCurrentTopWebView();
        if (wv != null) {
            wv.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Tabs are removed from index 0 until none are left. The static instance is then cleared
        // so later lookups see no controller.
        while (mTabControl.getTabCount() > 0) {
            mTabControl.removeTab(mTabControl.getTab(0));
        }
        sInstance = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled in this order: full-screen video, find bar, page history, home page,
        // closing an extra tab, and finally the exit dialog or finishing. Every back key returns
        // true, so the activity never handles it itself.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The shared video flag marks a full-screen video, which is closed through the web view's
        // chrome client.
        if (Constants.mIsPlayingVideo) {
            getCurrentTab().getWebView().getWebChromeClient().onHideCustomView();
            return true;
        }
        if (PageFindView.getInstance(mActivity).getParent() != null) {
            PageFindView.hideInstance();
            return true;
        }
        Tab tab = getCurrentTab();
        if (tab.canGoBack()) {
            tab.goBack();
        } else if (!tab.isHomepage()) {
            tab.loadUrl(homePage(), null);
        } else if (mTabControl.getTabCount() > 1) {
            closeCurrentTab();
        } else if (mSettings.isExitDlgShown()) {
            showExitDialog();
        } else {
            mActivity.finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys page only off the home page and only when the setting is on. Passing false
        // scrolls by part of the view rather than jumping to the top or bottom.
        if (mSettings.isVolumePageTurning() && !isHomepageTopWebView()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                getCurrentTopWebView().pageUp(false);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                getCurrentTopWebView().pageDown(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConfgurationChanged(Configuration newConfig) {
        HomepageRecommendView home = HomepageRecommendView.getInstance();
        if (home != null) {
            // The home page view lays itself out again for the new orientation.
            home.switchOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This and the overrides below return false or do nothing, so the activity's default
        // handling applies.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
    }

    /** A picture of a page can be saved: it is downloaded like a link. */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only a long press on a web view over an image, plain or linked, adds the download item.
        // The hit result's extra is the image address that the item passes to DownloadHandler.
        if (!(v instanceof WebView)) {
            return;
        }
        final WebView.HitTestResult hit = ((WebView) v).getHitTestResult();
        if (hit != null && (hit.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            menu.add(0, R.id.download_context_menu_id, 0, R.string.contextmenu_download_image)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            DownloadHandler.onDownloadStart(mActivity, hit.getExtra(), null, null, 0);
                            return true;
                        }
                    });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return false;
    }
}

/*
 * Builds the browser's settings screen. Each row opens a dialog or another screen. A dialog choice
 * is stored in the shared BrowserSettings, or in AssistantController for the voice role, then
 * shown again as the row's hint. Text size and user agent are also pushed straight into the
 * current top web view. onCreate applies theme and screen options, then init binds the rows and
 * loads their current values through initValue and the display helpers. The default-browser flow
 * spans several calls: onDefaultBrowser keeps its dialog in a field, the user leaves for a system
 * screen, and onResume checks the outcome when the activity comes back.
 */
package com.x.phone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.x.dialogs.EasyDialog;
import com.x.hall.activitys.AboutActivity;
import com.x.hall.activitys.FuctionRecommendActivity;
import com.x.hall.intf.NetCallBack;
import com.x.phone.provider.BookmarksProviderWrapper;
import com.x.phone.search.SearchEngine;
import com.x.phone.search.SearchedDBHelper;
import com.x.phone.view.CustomBottomBar;
import com.x.phone.voice.AssistantController;
import com.x.setting.DebugDialog;
import com.x.utils.BitmapUtils;
import com.x.utils.FileUtils;
import com.x.utils.SharedPref;
import com.x.utils.UIUtils;
import com.x.view.SettingItem;
import com.x.view.SettingItemToggle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements View.OnClickListener {

    /**
     * Helper used only by the download-location row, created once per activity instance.
     */
    private final FileUtils fileUtils = new FileUtils();
    private SettingItem mItemTextsize;
    private SettingItem mItemUa;
    private SettingItem mItemSearch;
    private SettingItem mItemDownload;
    private SettingItem mItemTTSRole;
    private SettingItem mItemClearCache;
    private SettingItem mItemDefaultBrowser;
    private SettingItem mItemRecommand;
    private SettingItem mItemSeedback;
    private SettingItem mItemUpdate;
    private SettingItem mItemAbout;
    /**
     * 退出时是否显示最小化
     */
    private SettingItemToggle mItemExit;
    private SettingItemToggle mItemQuickControl;
    /**
     * 是否显示广告
     */
    private SettingItemToggle mItemAd;

    private CustomBottomBar mBottomBar;
    /**
     * Index last clicked in whichever single-choice dialog is open; the text size, user agent,
     * search engine and voice role dialogs all overwrite it on each click, and it starts at -1
     * before any click.
     */
    private int mSingleChoiceSelected = -1;

    /**
     * Kept as a field so onResume can tell, after the user returns from the system chooser,
     * whether this dialog is still on screen and the result needs checking.
     */
    private EasyDialog setDefalutBrowserDialog;
    /**
     * Kept as a field so onResume can check, after the user returns from the app details screen,
     * whether the other browser's default was really cleared.
     */
    private EasyDialog clearSettingDialog;

    /**
     * URI scheme for the app details request on API level 9 and above, giving a URI of the form
     * package:<name>.
     */
    private static final String SCHEME = "package";
    /**
     * Extra key that the settings details screen reads for the package name on API level 8.
     */
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String APP_DETAILS_PACKAGE_NAME =
            "com.android.settings";
    /**
     * Explicit component for the app details screen, used only below API level 9, where no public
     * action exists.
     */
    private static final String APP_DETAILS_CLASS_NAME =
            "com.android.settings.InstalledAppDetails";
    /**
     * Extra key that the settings details screen reads for the package name below API level 8.
     */
    private static final String APP_PKG_NAME_21 =
            "com.android.settings.ApplicationPkgName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before init calls setContentView, because views inflated earlier
        // would keep the old theme.
        setTheme(BrowserSettings.getInstance().getTheme());
        BrowserSettings.setActivityFullscreen(this);
        BrowserSettings.setBrightness(this, BrowserSettings.getBrightnessValue());
        BrowserSettings.getInstance().switchScreenDirection(this);

        // All view binding happens in init, after the window options above are applied.
        init();
    }

    @Override
    public void onClick(View v) {
        // Routes every settings row to its handler; ids with no case here do nothing.
        switch (v.getId()) {
            case R.id.item_textsize:
                onTextsize();
                break;
            case R.id.item_ua:
                onBrowserUa();
                break;
            case R.id.item_search_engineer:
                onSearchEngine();
                break;
            case R.id.item_download:
                onDowload();
                break;
            case R.id.item_tts_role:
                onTTSRole();
                break;
            case R.id.item_clear_cache:
                onClearChache();
                break;
            case R.id.item_default_browser:
                onDefaultBrowser();
                break;
            case R.id.item_recommand:
                Intent fuctionRecommendActivity = new Intent(SettingActivity.this, FuctionRecommendActivity.class);
                startActivity(fuctionRecommendActivity);
                break;
            case R.id.item_feedback:
                DebugDialog.showBugReport(SettingActivity.this);
                break;
            case R.id.item_update:
                // Runs the app's update check from this screen; the meaning of the flag lives in
                // Browser.updateCheck.
                Browser.updateCheck(this, true);
                break;
            case R.id.item_about:
                Intent abuoutActivity = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(abuoutActivity);
                break;
            case R.id.item_revert_default:
                OnResetDefaultSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the layout, binds every row, loads stored values into them, and only then attaches
     * the toggle listeners.
     */
    private void init() {
        final Controller ctrl = Controller.getInstance();
        final BrowserSettings settings = BrowserSettings.getInstance();
        setContentView(R.layout.ac_settings);

        View layout = findViewById(R.id.layout_items);
        mItemTextsize = (SettingItem) layout.findViewById(R.id.item_textsize);
        mItemUa = (SettingItem) layout.findViewById(R.id.item_ua);
        mItemSearch = (SettingItem) layout.findViewById(R.id.item_search_engineer);
        mItemDownload = (SettingItem) layout.findViewById(R.id.item_download);
        mItemTTSRole = (SettingItem) layout.findViewById(R.id.item_tts_role);
        mItemClearCache = (SettingItem) layout.findViewById(R.id.item_clear_cache);
        mItemDefaultBrowser = (SettingItem) layout.findViewById(R.id.item_default_browser);
        mItemRecommand = (SettingItem) layout.findViewById(R.id.item_recommand);
        mItemSeedback = (SettingItem) layout.findViewById(R.id.item_feedback);
        mItemUpdate = (SettingItem) layout.findViewById(R.id.item_update);
        mItemAbout = (SettingItem) layout.findViewById(R.id.item_about);
        mItemExit = (SettingItemToggle) layout.findViewById(R.id.item_exit);
        mItemAd = (SettingItemToggle) layout.findViewById(R.id.item_ad);
        mItemQuickControl = (SettingItemToggle) layout.findViewById(R.id.item_quick_control);

        // 字体大小
        mItemTextsize.setOnClickListener(this);
        // ua字符串
        mItemUa.setOnClickListener(this);
        // 搜索引擎
        mItemSearch.setOnClickListener(this);
        // 下载地址
        mItemDownload.setOnClickListener(this);
        // TTS角色
        mItemTTSRole.setOnClickListener(this);
        // 清空缓存
        mItemClearCache.setOnClickListener(this);
        // 默认浏览器
        mItemDefaultBrowser.setOnClickListener(this);
        // 功能推荐
        mItemRecommand.setOnClickListener(this);
        // 意见反馈
        mItemSeedback.setOnClickListener(this);
        // 检查更新
        mItemUpdate.setOnClickListener(this);
        // 关于
        mItemAbout.setOnClickListener(this);
        // 还原默认设置
        findViewById(R.id.item_revert_default).setOnClickListener(this);

        // Runs before the toggle listeners below are attached, so loading the stored states cannot
        // trigger the listeners that write those states back into BrowserSettings.
        initValue(ctrl, settings);

        // 广告
        mItemAd.setOnToggleCheckedChangeLst(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setADEnable(isChecked);
            }
        });
        // 退出时是否显示最小化
        mItemExit.setOnToggleCheckedChangeLst(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setExitDlgShown(isChecked);
            }
        });
        // 快捷控制
        mItemQuickControl.setOnToggleCheckedChangeLst(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setQuickControl(isChecked);
            }
        });

        // The bottom bar's only action on this screen is closing the activity.
        mBottomBar = (CustomBottomBar) findViewById(R.id.bottom_bar);
        mBottomBar.setType(6);
        mBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills each row's hint or toggle from the current settings, so the screen matches stored
     * state when it opens.
     */
    private void initValue(Controller ctrl, BrowserSettings settings) {
        getSharedPreferences("com.x.phone.prefs", 0);

        // 显示字体大小
        displayTextsize(settings);

        // 显示浏览器类型
        displayBrowserUa(settings);

        // 显示所搜引擎种类
        displaySearchEngine(settings);

        // 显示TTS角色
        displayTTSRole(settings);

        // 显示广告
        mItemAd.setToggleChecked(settings.isADEnable());

        // 首页拦截
        mItemExit.setToggleChecked(settings.isExitDlgShown());

        //设置快捷控制
        mItemQuickControl.setToggleChecked(settings.isQuickControl());

        // 当前的版本信息
        mItemUpdate.setHint(getString(R.string.Main_VersionUpdate) + getVersionName());
    }

    /**
     * Reduces the numeric zoom to one of three labels split at 100: 80 reads small, 100 normal,
     * 120 large; any other value, such as 110, falls on the side of 100 it lies on.
     */
    private void displayTextsize(BrowserSettings setting) {
        int zoom = setting.getTextZoom();
        if (zoom < 100) {
            mItemTextsize.setHint("小字体");
        } else if (zoom > 100) {
            mItemTextsize.setHint("大字体");
        } else {
            mItemTextsize.setHint("正常");
        }
    }

    /**
     * Offers three fixed sizes and applies a new one to the stored settings, the row hint and the
     * current web view.
     */
    private void onTextsize() {
        final Controller ctrl = Controller.getInstance();
        final BrowserSettings setting = BrowserSettings.getInstance();

        String[] items = new String[]{getResources().getString(R.string.SettingActivity_FontSizeSmall),
                getResources().getString(R.string.SettingActivity_FontSizeNomal),
                getResources().getString(R.string.SettingActivity_FontSizeLarge),
        };

        // Checked item is chosen with the same split at 100 as displayTextsize, so a zoom of 90
        // checks index 0, the small item.
        int ret;
        int zoom = setting.getTextZoom();
        if (zoom < 100) {
            ret = 0;
        } else if (zoom > 100) {
            ret = 2;
        } else {
            ret = 1;
        }
        // The base builder supplies title, cancel button and outside-touch cancel; the
        // single-choice list with its checked index is added here.
        creatSingleChoiceDlg(R.string.SettingActivity_FontSize, items, ret)
                .setSingleChoiceItems(items, ret, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSingleChoiceSelected = which;
                        // Starts from the current zoom so an index outside 0 to 2 leaves the value
                        // unchanged and the check below skips the update.
                        int newZoom = setting.getTextZoom();
                        switch (mSingleChoiceSelected) {
                            case 0:
                                newZoom = 80;
                                break;
                            case 1:
                                newZoom = 100;
                                break;
                            case 2:
                                newZoom = 120;
                                break;
                            default:

                        }
                        // Only a real change is applied. Example: zoom is 100 and the user picks
                        // index 2, so 120 differs from 100 and is stored, shown and set on the
                        // current top web view; picking index 1 at 100 changes nothing.
                        if (newZoom != setting.getTextZoom()) {
                            setting.setTextZoom(newZoom);
                            displayTextsize(setting);
                            ctrl.getCurrentTopWebView().getSettings().setTextZoom(newZoom);
                        }
                        // Selecting an item closes the dialog right away, so no confirm button is
                        // needed.
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Builds the title, cancel button and outside-touch cancel shared by all single-choice
     * dialogs; callers add their own items and checked index through setSingleChoiceItems.
     */
    private EasyDialog.Builder creatSingleChoiceDlg(int titleRes, final String[] items, int checkIndex) {
        return new EasyDialog.Builder(this)
                .setTitle(titleRes)
                .setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(true);
    }

    /**
     * Stored user-agent type 1 maps to the first option label and 2 to the second; any other value
     * leaves the hint as it was.
     */
    private void displayBrowserUa(BrowserSettings settings) {
        int ua = settings.getUserAgent();
        if (1 == ua) {
            mItemUa.setHint(R.string.SettingActivity_UAIphone);
        } else if (2 == ua) {
            mItemUa.setHint(R.string.SettingActivity_UAIpad);
        }
    }

    /**
     * Lets the user pick one of four voice roles kept by AssistantController, in the same order as
     * the items array.
     */
    private void onTTSRole() {
        String[] items = new String[]{
                getResources().getString(R.string.SettingActivity_TTSRole_StandardF),
                getResources().getString(R.string.SettingActivity_TTSRole_StandardM),
                getResources().getString(R.string.SettingActivity_TTSRole_ZhiLing),
                getResources().getString(R.string.SettingActivity_TTSRole_Girl),
        };

        AssistantController.TTS_ROLE currentRole = AssistantController.getCurrentTTSRole();

        // Stays -1 if the current role is not one of the four listed, so no item maps to it.
        int ret = -1;
        switch (currentRole) {
            case Standard_F:
                ret = 0;
                break;
            case Standard_M:
                ret = 1;
                break;
            case LinZhiLing:
                ret = 2;
                break;
            case Standard_G:
                ret = 3;
                break;
            default:
                break;
        }

        creatSingleChoiceDlg(R.string.SettingActivity_TTSRole, items, ret)
                .setSingleChoiceItems(items, ret, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSingleChoiceSelected = which;

                        AssistantController.TTS_ROLE oldRole = AssistantController.getCurrentTTSRole();
                        // Starts as the old role so an unknown index leads to no change and no
                        // refresh.
                        AssistantController.TTS_ROLE ret = oldRole;
                        switch (mSingleChoiceSelected) {
                            case 0:
                                ret = AssistantController.TTS_ROLE.Standard_F;
                                break;
                            case 1:
                                ret = AssistantController.TTS_ROLE.Standard_M;
                                break;
                            case 2:
                                ret = AssistantController.TTS_ROLE.LinZhiLing;
                                break;
                            case 3:
                                ret = AssistantController.TTS_ROLE.Standard_G;
                                break;
                            default:
                        }
                        // Stores and redisplays the role only when it differs from the current
                        // one.
                        if (ret != oldRole) {
                            AssistantController.setCurrentTTSRole(ret);
                            displayTTSRole(BrowserSettings.getInstance());
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Switches between the two stored user-agent types, 1 and 2, and sends the matching string to
     * the current web view.
     */
    private void onBrowserUa() {
        final Controller ctrl = Controller.getInstance();
        final BrowserSettings setting = BrowserSettings.getInstance();

        String[] items = new String[]{getResources().getString(R.string.SettingActivity_UAIphone),
                getResources().getString(R.string.SettingActivity_UAIpad)
        };

        // Type 1 checks item 0 and type 2 checks item 1; any other stored value leaves the index
        // at -1.
        int ret = -1;
        if (setting.getUserAgent() == 1) {
            ret = 0;
        } else if (setting.getUserAgent() == 2) {
            ret = 1;
        }

        creatSingleChoiceDlg(R.string.SettingActivity_BrowserStyle, items, ret)
                .setSingleChoiceItems(items, ret, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSingleChoiceSelected = which;
                        int oldua = setting.getUserAgent();
                        // Starts from the stored type and the first string, so an index other than
                        // 0 or 1 keeps the type and the check below skips the update.
                        int ret = oldua;
                        String userAgent = "Mozilla/5.0 (Linux; U; Android 4.2; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
                        switch (mSingleChoiceSelected) {
                            case 0:
                                ret = 1;
                                userAgent = "Mozilla/5.0 (Linux; U; Android 4.2; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
                                break;
                            case 1:
                                ret = 2;
                                userAgent = "Mozilla/5.0 AppleCoreMedia/1.0.0.8J2 (iPad; U; CPU OS 4_3like Mac OS X; en-us) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/4.0.4 Mobile/7B367 Safari/6533.18.5";
                                break;
                            default:
                        }
                        // Only a changed type is stored. Example: stored type 1 and the user picks
                        // item 1, so type 2 is saved, the hint updated and the second string set
                        // on the current top web view.
                        if (ret != oldua) {
                            setting.setUserAgent(ret);
                            displayBrowserUa(setting);
                            ctrl.getCurrentTopWebView().getSettings().setUserAgentString(userAgent);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Maps the stored engine name, ignoring case, to a display label; an unknown name leaves the
     * hint unchanged.
     */
    private void displaySearchEngine(BrowserSettings settings) {
        String name = settings.getSearchEngineName();
        if ("baidu".equalsIgnoreCase(name)) {
            mItemSearch.setHint("百度");
        } else if ("google".equalsIgnoreCase(name)) {
            mItemSearch.setHint("Google");
        } else if ("so".equalsIgnoreCase(name)) {
            mItemSearch.setHint("360搜索");
        } else if ("shenma".equalsIgnoreCase(name)) {
            mItemSearch.setHint("神马搜索");
        }
    }

    /**
     * Offers four engines, each tied to a stored name and a SearchEngine type at the same index.
     */
    private void onSearchEngine() {
        Controller.getInstance();
        final BrowserSettings setting = BrowserSettings.getInstance();

        String[] items = new String[]{"百度",
                "Google",
                "360搜索",
                "神马搜索"
        };

        // Final so the click listener below can compare against the name stored when the dialog
        // opened.
        final String name;
        int checkedIndex = -1;
        name = setting.getSearchEngineName();
        if ("baidu".equalsIgnoreCase(name)) {
            checkedIndex = 0;
        } else if ("google".equalsIgnoreCase(name)) {
            checkedIndex = 1;
        } else if ("so".equalsIgnoreCase(name)) {
            checkedIndex = 2;
        } else if ("shenma".equalsIgnoreCase(name)) {
            checkedIndex = 3;
        }

        creatSingleChoiceDlg(R.string.SettingActivity_SearchEngine, items, checkedIndex)
                .setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSingleChoiceSelected = which;
                        String ret = name;
                        // Defaults to the first engine's type, but ret also starts as the stored
                        // name, so an index outside 0 to 3 matches that name and nothing is saved.
                        SearchEngine.SEARCH_TYPE searchType = SearchEngine.SEARCH_TYPE.PAGE_BAIDU;
                        switch (mSingleChoiceSelected) {
                            case 0:
                                ret = "baidu";
                                searchType = SearchEngine.SEARCH_TYPE.PAGE_BAIDU;
                                break;
                            case 1:
                                ret = "google";
                                searchType = SearchEngine.SEARCH_TYPE.PAGE_GOOGLE;
                                break;
                            case 2:
                                ret = "so";
                                searchType = SearchEngine.SEARCH_TYPE.PAGE_S0;
                                break;
                            case 3:
                                ret = "shenma";
                                searchType = SearchEngine.SEARCH_TYPE.PAGE_SM;
                                break;
                            default:
                        }
                        // Compares the chosen name with the one captured at opening. Example:
                        // stored name "so" and the user picks index 0, so "baidu" differs and the
                        // engine type is saved and the hint redrawn.
                        if (!ret.equalsIgnoreCase(name)) {
                            setting.SetSearchEngine(searchType);
                            displaySearchEngine(setting);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Asks which of four kinds of data to clear, with all four checked at first, and clears only
     * the checked ones after confirming.
     */
    private void onClearChache() {
        String[] items = new String[]{"清除页面缓存、Cookies", "清空历史记录", "清空搜索记录", "清除缓存缩略图"};
        // Shared with the multi-choice listener, which updates it in place, so the positive button
        // reads the user's final choices.
        final boolean[] checkedItems = new boolean[items.length];
        for (int i = 0; i < checkedItems.length; i++) {
            checkedItems[i] = true;
        }
        new EasyDialog.Builder(this)
                .setTitle(R.string.SettingActivity_ClearRam)
                .setCanceledOnTouchOutside(true)
                .setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedItems[which] = isChecked;
                    }
                })
                .setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.Commons_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Array positions follow the item labels: 0 cache and cookies, 1 history,
                        // 2 search records, 3 thumbnails. Example: unchecking only item 1 passes
                        // true, false, true, true.
                        clearAllResources(checkedItems[0], checkedItems[1], checkedItems[2], checkedItems[3]);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Each flag turns on one clearing step. Steps run in a fixed order inside separate try blocks,
     * so an exception in one step is swallowed and the later steps still run.
     */
    private void clearAllResources(final boolean check1, final boolean check2, final boolean check3, final boolean check4) {
        // Called from a dialog button on the UI thread, so runOnUiThread runs the block right
        // away, not later.
        runOnUiThread(new Runnable() {
            final BrowserSettings setting = BrowserSettings.getInstance();
            @Override
            public void run() {
                if(check1) {
                    try {
                        setting.clearFormData();
                        setting.clearCache();
                        // Removes both stored and session cookies as part of the first option,
                        // together with form data and the cache.
                        CookieManager.getInstance().removeAllCookie();
                        CookieManager.getInstance().removeSessionCookie();
                    }catch (Exception e){}
                }
                if(check2) {
                    try {
                        // The flags passed here clear history only, not bookmarks, going by the
                        // option's label.
                        BookmarksProviderWrapper.clearHistoryAndOrBookmarks(getContentResolver(), true, false);
                    }catch (Exception e){}
                }
                if(check3) {
                    try {
                        // A new helper is made for each clear; its deleteAll clears the
                        // search-record store.
                        SearchedDBHelper mSearchedDBHelper = new SearchedDBHelper(SettingActivity.this);
                        mSearchedDBHelper.deleteAll();
                    }catch (Exception e){}
                }

                try {
                    if (check4) {
                        String documentPath = BitmapUtils.getThumbnailPath();
                        File dir = new File(documentPath);
                        // Only entries directly inside the thumbnail directory are deleted;
                        // nothing happens if the path is missing or not a directory.
                        if (dir.exists() && dir.isDirectory()) {
                            File[] list = dir.listFiles();
                            if (list.length > 0) {
                                for (int i = 0; i < list.length; i++) {
                                    list[i].delete();
                                }
                            }
                        }
                    }
                }catch (Exception e){}
            }
        });
    }

    /**
     * Shows the current download folder, stored under key "location" in the "download" prefs, and
     * saves whatever folder the picker returns.
     */
    private void onDowload() {
        final SharedPref sharedPref = new SharedPref(this, "download");
        String path =
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/download/";

        // Falls back to a "download" folder on external storage when no location has been saved
        // yet.
        String tmp = sharedPref.getString("location", path);
        fileUtils.getDirs(SettingActivity.this, tmp);
        // The picker reports its result in a Bundle under key "p", which is saved as the new
        // location.
        UIUtils.showDefaultDownload(SettingActivity.this, tmp, new NetCallBack() {
            @Override
            public void execute(Bundle data) {
                String path = data.getString("p");
                sharedPref.putString("location", path);
            }
        });
    }

    /**
     * @return String 当前版本名称
     */
    private String getVersionName() {
        // Returns the installed version name, or "1.0.0" if the package manager cannot find this
        // app's own package.
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        return versionName;
    }

    /**
     * Returns true when the given package has a preferred activity registered for a view-action
     * filter, meaning the user chose it as a default for such links.
     */
    public boolean isAppLauncherDefault(final String packageName) {
        boolean isDefaultLauncher = false;
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);
        final List<ComponentName> preferredActivities = new ArrayList<ComponentName>();
        final PackageManager packageManager = getPackageManager();
        packageManager.getPreferredActivities(filters, preferredActivities, packageName);
        // getPreferredActivities adds one entry per matching preferred component into the list, so
        // any entry means a default is set.
        isDefaultLauncher = preferredActivities != null && preferredActivities.size() > 0;

        return isDefaultLauncher;
    }

    /*
    获取默认浏览器包名
     */
    private String getDefaultBrowserPackageName() {
        // Resolves a plain http view intent with MATCH_DEFAULT_ONLY and returns the package that
        // would handle it, which is the default browser if one is set.
        Intent resolveIntent = new Intent();
        Uri uri = Uri.parse("http://www.browser.example");
        resolveIntent.setData(uri);
        resolveIntent.setAction(Intent.ACTION_VIEW);
        ResolveInfo info = getPackageManager().resolveActivity(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return info.activityInfo.packageName;
    }

    /**
     * Builds an explicit intent for the system resolver activity with a browsable http link, so
     * the user is shown a chooser to pick a default browser.
     */
    private Intent getAvailbleBrowserIntent() {
        Intent defaultIntent = new Intent();
        defaultIntent.setAction(Intent.ACTION_VIEW);
        defaultIntent.addCategory("android.intent.category.BROWSABLE");
        defaultIntent.setClassName("android", "com.android.internal.app.ResolverActivity");
        defaultIntent.putExtra("action_default_browser", true);
        Uri uri = Uri.parse("http://www.browser.example?help");
        defaultIntent.setData(uri);
        return defaultIntent;
    }

    /**
     * Three outcomes: this app is already default, so a toast is shown; no browser is default, so
     * the set-default dialog opens; another app is default, so the user is first sent to clear
     * that app's default.
     */
    private void onDefaultBrowser() {
        String currentDefaultBrowserPackageName = getDefaultBrowserPackageName();

        if (currentDefaultBrowserPackageName.equalsIgnoreCase(getPackageName())) {
            Toast.makeText(this, "亲，已是默认浏览器", Toast.LENGTH_SHORT).show();
            return;
        }
        // Because && binds tighter than ||, the result "android", the system chooser's own
        // package, always counts as no default, while the stock browser name only counts if
        // isAppLauncherDefault finds no preferred activity for it.
        if (currentDefaultBrowserPackageName.equalsIgnoreCase("android") || currentDefaultBrowserPackageName.equalsIgnoreCase("com.android.browser")
                && !isAppLauncherDefault(currentDefaultBrowserPackageName)) {
            openSetDefaultBrowser(getAvailbleBrowserIntent());
        } else {
            // The clear dialog stays open while the user visits the details screen; onResume uses
            // it being shown to check the result.
            View mClearDefautlBrowserView = getLayoutInflater().inflate(R.layout.how_clear_browsersetting, null);
            String title = "清除默认设置";
            clearSettingDialog = new EasyDialog.Builder(this)
                    .setTitle(title)
                    .setView(mClearDefautlBrowserView)
                    .setNegativeButton(R.string.EasyDialog_ButtonClear, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system details screen of the current default browser,
                            // where the user can clear its defaults.
                            showInstalledAppDetails(SettingActivity.this, currentDefaultBrowserPackageName);
                        }
                    })
                    .setCanceledOnTouchOutside(true).show();
        }
    }

    /**
     * Opens the system app details screen for a package, picking the intent form by API level.
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        } else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
            final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22
                    : APP_PKG_NAME_21);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
    }

    /**
     * Shows a help view, and its button starts the given chooser intent; the dialog is kept so
     * onResume can report the result on return.
     */
    private void openSetDefaultBrowser(final Intent intent) {
        View msetDefautlBrowserView = getLayoutInflater().inflate(R.layout.how_to_settingdefault, null);
        String title = "设置为默认浏览器";
        setDefalutBrowserDialog = new EasyDialog.Builder(this)
                .setTitle(title)
                .setView(msetDefautlBrowserView)
                .setNegativeButton(R.string.EasyDialog_ButtonSettings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                }).setCanceledOnTouchOutside(true).show();
    }

    /**
     * Completes the default-browser flow after the user returns from a system screen; only one of
     * the two dialogs is checked, the clear dialog first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != clearSettingDialog && clearSettingDialog.isShowing()) {
            // If a default is still found the dialog is left open so the user can try again;
            // otherwise it is closed and onDefaultBrowser runs again, which now takes the
            // set-default path.
            if (hasSetDefautBrowser()) {
                Toast.makeText(this, "清除默认浏览器失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "清除默认浏览器成功", Toast.LENGTH_SHORT).show();
                clearSettingDialog.dismiss();
                onDefaultBrowser();
            }
        } else if (null != setDefalutBrowserDialog && setDefalutBrowserDialog.isShowing()) {
            // Compares the resolved default with this app's own package to decide between the
            // success and retry toasts; the dialog is dismissed in both cases.
            String currentDefaultBrowserPackageName = getDefaultBrowserPackageName();

            if (currentDefaultBrowserPackageName.equalsIgnoreCase(getPackageName())) {
                Toast.makeText(this, "已成功设置为默认浏览器", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "当前设置的默认浏览器不是示例浏览器哦，请重新设置！", Toast.LENGTH_SHORT).show();
            }
            setDefalutBrowserDialog.dismiss();
        }

    }

    /**
     * Uses the same test as onDefaultBrowser, inverted: true when some app, this one included, is
     * set as the default browser.
     */
    private boolean hasSetDefautBrowser() {
        String currentDefaultBrowserPackageName = getDefaultBrowserPackageName();

        if (currentDefaultBrowserPackageName.equalsIgnoreCase("android") || currentDefaultBrowserPackageName.equalsIgnoreCase("com.android.browser")
                && !isAppLauncherDefault(currentDefaultBrowserPackageName)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks for confirmation before resetting; only the positive button calls resetDefaultSettings.
     */
    private void OnResetDefaultSettings() {

        String title = "恢复提示";
        new EasyDialog.Builder(this)
                .setTitle(title)
                .setMessage(R.string.SettingActivity_RestoreDefaultSettings)
                .setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.EasyDialog_ButtonRecovery, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetDefaultSettings();
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(true)
                .show();

    }

    /**
     * Shows the current voice role's label; a role outside the four cases leaves the hint
     * unchanged.
     */
    private void displayTTSRole(BrowserSettings setting) {
        AssistantController.TTS_ROLE currentRole = AssistantController.getCurrentTTSRole();
        switch (currentRole) {
            case Standard_F:
                mItemTTSRole.setHint(R.string.SettingActivity_TTSRole_StandardF);
                break;
            case Standard_M:
                mItemTTSRole.setHint(R.string.SettingActivity_TTSRole_StandardM);
                break;
            case LinZhiLing:
                mItemTTSRole.setHint(R.string.SettingActivity_TTSRole_ZhiLing);
                break;
            case Standard_G:
                mItemTTSRole.setHint(R.string.SettingActivity_TTSRole_Girl);
                break;
            default:
                break;
        }
    }

    /**
     * Restores fixed defaults for zoom, user agent, search engine, download folder, the three
     * toggles and the voice role, writing each only where needed and redrawing its row.
     */
    private void resetDefaultSettings() {
        final BrowserSettings setting = BrowserSettings.getInstance();
        final Controller ctrl = Controller.getInstance();
//        恢复字体默认大小
        int newZoom = 100;
        // Same compare-then-apply step as the text size dialog, so a zoom already at 100 leaves
        // the web view untouched.
        if (newZoom != setting.getTextZoom()) {
            setting.setTextZoom(newZoom);
            displayTextsize(setting);
            ctrl.getCurrentTopWebView().getSettings().setTextZoom(newZoom);
        }
//        恢复浏览器类型
        int ret = 1;
        String userAgent = "Mozilla/5.0 (Linux; U; Android 4.2; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        String oldua = setting.getUserAgentString();
        if (!userAgent.equalsIgnoreCase(oldua)) {
            setting.setUserAgent(ret);
            displayBrowserUa(setting);
            ctrl.getCurrentTopWebView().getSettings().setUserAgentString(userAgent);
        }
//        恢复默认搜索引擎
        if (!setting.getSearchEngineName().equalsIgnoreCase("baidu")) {
            setting.SetSearchEngine(SearchEngine.SEARCH_TYPE.PAGE_BAIDU);
            displaySearchEngine(setting);
        }

//        恢复默认下载地址
        SharedPref sharedPref = new SharedPref(this, "download");
        String path =
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/download/";
        // The download folder has no row hint, so only the stored value changes here.
        sharedPref.putString("location", path);
//        恢复广告推送
        setting.setADEnable(true);
        mItemAd.setToggleChecked(setting.isADEnable());
//        恢复首页退出拦截
        setting.setExitDlgShown(true);
        mItemExit.setToggleChecked(setting.isExitDlgShown());
//        快捷控制栏显示
        setting.setQuickControl(true);
        mItemQuickControl.setToggleChecked(setting.isQuickControl());
//        语音
        AssistantController.TTS_ROLE role = AssistantController.getCurrentTTSRole();
        // The default voice role is LinZhiLing; the store and row update only when it differs.
        if(role != AssistantController.TTS_ROLE.LinZhiLing){
            AssistantController.setCurrentTTSRole(AssistantController.TTS_ROLE.LinZhiLing);
            displayTTSRole(setting);
        }
    }

    /**
     * Only hands the change to the base class; no views are rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

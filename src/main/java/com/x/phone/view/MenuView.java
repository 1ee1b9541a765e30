/*
 * A popup grid of browser actions built for one activity: bookmarks, favorite, screen rotation,
 * downloads, read-aloud, scanning, refresh and exit. initUI inflates the layout, colors the labels
 * by theme and wires every item, and the view itself, to onClick. It then either disables refresh,
 * favorite and read-aloud when the Controller reports the home page on top, or relabels read-aloud
 * while speech is running. It also badges the download item with the number of unfinished
 * requests. onClick routes the tapped item to an activity start or a private helper, then asks
 * BrowserActivity to hide the tool popup. Shared state comes from the Controller, BrowserSettings
 * and AssistantController singletons and is read only when the view is built.
 */
package com.x.phone.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.x.QRCode.activity.CaptureActivity;
import com.x.dialogs.EasyDialog;
import com.x.download.DownloadActivity;
import com.x.downloadmanager.DownloadManager;
import com.x.downloadmanager.DownloadRequest;
import com.x.downloadmanager.DownloadState;
import com.x.phone.BookmarkManagent;
import com.x.phone.BookmarksActivity;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.phone.XDownloadManager;
import com.x.phone.topbar.BrowserTopBar;
import com.x.phone.voice.AssistantController;
import com.x.view.CustomWebView;

import java.util.List;

public class MenuView extends LinearLayout implements View.OnClickListener{
    private LinearLayout mFavorite;
    private LinearLayout mHistory;
    private LinearLayout mScreenRotate;
    private LinearLayout mExit;
    private LinearLayout mDownload;
    private LinearLayout mRefresh;
    private LinearLayout mScan;
    private LinearLayout mBroadcast;
    private ImageView mBroadcast_hint;
    /**
     * Holds a color resource id, not a color, and is resolved with getColor where it is used.
     * initUI swaps it for the night id before the home-page branch reads it.
     */
    int	mDisabledTextColor = R.color.x_item_textcolor_disabled;
    private Activity mAc;
    Dialog exitdialog;
    private Intent intent;
    public static final String datapath = "database";

    /**
     * initUI runs at once, so the menu reflects settings, controller and download state at the
     * moment of construction only.
     */
    public MenuView(Activity ac) {
        super(ac);
        initUI(ac);
    }

    private void initUI(Activity ac) {
        mAc = ac;
        // Inflates into this view, so every findViewById below searches the menu's own children.
        View.inflate(mAc, R.layout.menu, this);
        if(BrowserSettings.getInstance().enableNightModeOn()) {
            mDisabledTextColor = R.color.x_item_textcolor_night_disnabled;
            int textColor = mAc.getResources().getColor(R.color.x_item_textcolor_night_common);
            ((TextView)findViewById(R.id.tv_favorite)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_bookmarks)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_rotate)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_download)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_broadcast)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_scan)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_refresh)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_exit)).setTextColor(textColor);
        } else {
            int textColor = mAc.getResources().getColor(R.color.x_item_textcolor_dark);
            ((TextView)findViewById(R.id.tv_favorite)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_bookmarks)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_rotate)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_download)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_broadcast)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_scan)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_refresh)).setTextColor(textColor);
            ((TextView)findViewById(R.id.tv_exit)).setTextColor(textColor);
        }

        mFavorite = (LinearLayout) findViewById(R.id.menu_favorite);
        mHistory = (LinearLayout) findViewById(R.id.menu_bookmarks);
        mScreenRotate = (LinearLayout) findViewById(R.id.menu_rotate);
        mDownload = (LinearLayout) findViewById(R.id.menu_downlad);
        mScan = (LinearLayout) findViewById(R.id.menu_scan);
        mRefresh = (LinearLayout) findViewById(R.id.menu_refresh);
        mExit = (LinearLayout) findViewById(R.id.menu_exit);
        mBroadcast = findViewById(R.id.menu_broadcast);
        // The read-aloud icon starts activated and is deactivated below only while speech is not
        // stopped.
        findViewById(R.id.img_broadcast).setActivated(true);
        mBroadcast_hint = findViewById(R.id.broadcast_hint);
        mBroadcast_hint.setBackgroundResource(R.drawable.shape_dot_red);
        // The red dot appears only while the settings flag is on; onPageBroadcast clears that flag
        // on first use.
        if (BrowserSettings.getInstance().isBroadcastHintEnabled()) {
            mBroadcast_hint.setVisibility(View.VISIBLE);
        }

        mFavorite.setOnClickListener(this);
        mHistory.setOnClickListener(this);
        mScreenRotate.setOnClickListener(this);
        mDownload.setOnClickListener(this);
        mBroadcast.setOnClickListener(this);
        mScan.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        mExit.setOnClickListener(this);
        // Registering the view itself means a tap outside any item also reaches onClick, matches
        // no branch and only hides the popup.
        this.setOnClickListener(this);

        // 主页时，刷新和收藏按钮不可用
        Controller ctrl = Controller.getInstance();
        if (ctrl != null && ctrl.isHomepageTopWebView()) {
            mRefresh.setEnabled(false);
            // Removing the listener as well as disabling keeps these taps away from onClick. An
            // alpha of 128, about half of the 0 to 255 range, dims the icon.
            mRefresh.setOnClickListener(null);
            ((ImageView)findViewById(R.id.img_refresh)).setAlpha(128);
            mFavorite.setEnabled(false);
            mFavorite.setOnClickListener(null);
            ((ImageView)findViewById(R.id.img_favorite)).setAlpha(128);

            ((TextView) findViewById(R.id.tv_refresh)).setTextColor(mAc.getResources().getColor(mDisabledTextColor));
            ((TextView) findViewById(R.id.tv_favorite)).setTextColor(mAc.getResources().getColor(mDisabledTextColor));

            // Read-aloud is disabled on the home page too, and its dot is hidden whatever the hint
            // flag says.
            mBroadcast.setEnabled(false);
            mBroadcast.setOnClickListener(null);
            ((ImageView)findViewById(R.id.img_broadcast)).setAlpha(128);
            ((TextView) findViewById(R.id.tv_broadcast)).setTextColor(mAc.getResources().getColor(mDisabledTextColor));
            mBroadcast_hint.setVisibility(GONE);
        } else if (AssistantController.TTS_STATUS.STOPPED != AssistantController.getVoiceReadFlag()){
            findViewById(R.id.img_broadcast).setActivated(false);
            ((TextView)findViewById(R.id.tv_broadcast)).setText("停止阅读");
        }

        DownloadManager downmanager = XDownloadManager.getDownloadManager();
        if (null != downmanager) {
            // Counts requests in any status except COMPLETE, ordered by timestamp. Three
            // unfinished requests show a badge of "3". With none, the badge keeps whatever
            // visibility the layout gives it.
            List<DownloadRequest> list = downmanager.query("status!=?", new String[]{DownloadState.COMPLETE.toString()}, "timestamp");
            if (null != list && list.size() > 0) {
                TextView tvNum = (TextView) findViewById(R.id.tv_download_num);
                tvNum.setText(list.size() + "");
                tvNum.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Request code 701 comes back to mAc's onActivityResult; the scan branch's code 702 goes
        // to BrowserActivity's instead.
        if (v == mHistory) {
            Intent i = new Intent(mAc, BookmarksActivity.class);
            i.putExtra("BOOKMARK", true);
            mAc.startActivityForResult(i, 701);
        } else if (v == mExit) {
            mAc.finish();
        } else if (v == mFavorite) {
            favoriteManage();
        } else if (v == mScreenRotate) {
            openScreenRotate();
        } else if (v == mBroadcast) {
            onPageBroadcast();
        } else if (v == mDownload) {
            Intent in = new Intent(mAc, DownloadActivity.class);
            mAc.startActivity(in);
        } else if (v == mRefresh) {
            CustomWebView wv = Controller.getInstance().getCurrentTopWebView();
            if (null != wv) {
                wv.reload();
            }
        } else if (v == mScan) {
            // Scanning starts from the BrowserActivity singleton rather than mAc. If none exists,
            // the method returns before the popup is hidden.
            BrowserActivity ac = BrowserActivity.getInstance();
            if ( null == ac) return;
            Intent openCameraIntent = new Intent(ac, CaptureActivity.class);
            ac.startActivityForResult(openCameraIntent, 702);
        }

        // Runs after every branch, including taps on the view itself, except the early return in
        // the scan branch.
        BrowserActivity.getInstance().hideToolPop();
    }

    // 添加网页到收藏夹
    private void favoriteManage() {
        // The top bar is only checked for existence. The favorite is added only when BrowserTopBar
        // has an instance.
        BookmarkManagent bookmarkMan = new BookmarkManagent(mAc);
        BrowserTopBar bar = BrowserTopBar.getInstance();
        if (null != bar) {
            bookmarkMan.addFavoritePage();
        }
    }

    // 修改屏幕方向
    private int mSingleChoiceSelected = -1;
    private void openScreenRotate() {
        final Controller ctrl = Controller.getInstance();
        final BrowserSettings setting = BrowserSettings.getInstance();

        // 弹出选择框
        final String[] items = new String[]{
                getResources().getString(R.string.Main_ScreenVertical),
                getResources().getString(R.string.Main_ScreenHorizontal),
                getResources().getString(R.string.Main_ScreenFollowSystem),
                getResources().getString(R.string.Main_ScreenHorizontalFullScreen)
        };
        // Index 3 is preselected while video full-screen mode is on. Otherwise the stored
        // direction mode is used directly as the index, so it has to be 0 to 2 to match an item.
        int checkedIndex = 0;	// 默认选中的
        if (setting.isVideoFullScreenMode()) {
            checkedIndex = 3;
        } else {
            checkedIndex = setting.getScreenDirectionMode();
        }

        new EasyDialog.Builder(mAc)
                .setTitle(R.string.Main_ScreenRotate)
                .setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mSingleChoiceSelected = which;		// 记录选择项
                        if (3 ==  mSingleChoiceSelected) {	// 横屏全屏;
                            // Full screen is switched on only if it is not already on. The
                            // direction mode is then stored as -1 rather than 3.
                            boolean isFullScreen = BrowserSettings.isFullscreen();
                            if (!isFullScreen) {
                                ctrl.setFullScreen(true);
                            }
                            setting.setScreenDirectionMode(mAc, -1);
                            Toast.makeText(mAc.getApplicationContext(),R.string.Main_ExitVideoMode,Toast.LENGTH_LONG).show();
                        } else if (0 <= mSingleChoiceSelected && mSingleChoiceSelected < 3){
                            // Indices 0 to 2 restore full screen from the saved preference and
                            // store the index itself. Picking the follow-system item (which = 2)
                            // calls setScreenDirectionMode(mAc, 2).
                            ctrl.setFullScreen(setting.getPrefFullscreenStatus());
                            setting.setScreenDirectionMode(mAc, mSingleChoiceSelected);
                        }
                        // The dialog closes after any selection, so one tap both applies the
                        // choice and dismisses the dialog.
                        dialog.dismiss();
                    }
                })

                .setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(true)
                .show();
    }

    private void onPageBroadcast() {
        AssistantController ctrl = AssistantController.getInstance(mAc);
        // 正在阅读则停止，否则获取当前网页内容开始阅读
        if (AssistantController.TTS_STATUS.STOPPED != AssistantController.getVoiceReadFlag()) {
            ctrl.stopNewsRead();
        } else {
            ctrl.getWebContent();
        }

        // The hint is cleared on first use, whether that use starts or stops reading. BottomBar's
        // menu hint is hidden at the same time, so the dot goes away in both places.
        BrowserSettings setting = BrowserSettings.getInstance();
        if (null == setting) {
            return;
        }

        if (setting.isBroadcastHintEnabled()) {
            setting.cancleBroadcastHint();
            BottomBar.getInstance().setMenuHintVisible(false);
        }
    }
}

/*
 * Drives the bottom control bar and top title bar of a phone picture player as popup windows, and
 * lets the user pass the current image to a UPnP renderer or to a share window. The constructor
 * either binds DmcService or takes the UPnP controller from CworldUpnpLruCache, depending on
 * ConstantDefine.upnpControl_Flag. Sending to a renderer runs in a fixed order: share2Device reads
 * the renderer table and builds a temporary image player, reSetPathList loads the current image
 * into it, and getDeviceInfo either sends at once or opens a picker whose onitemclick finishes the
 * job. mHandler hides the bar after a delay, and touches on the bar restart that delay.
 */
package com.x.player.media.bar;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.x.data.ConstantDefine;
import com.x.data.SourceInfo;
import com.x.dmc.CworldUpnpLruCache;
import com.x.dmc.DmcService;
import com.x.dmc.IDMCCallback;
import com.x.dmc.IService;
import com.x.dmc.IUpnpController;
import com.x.dmc.IupdateDeviceIntf;
import com.x.dmc.media.AudioDmcMediaPlayer;
import com.x.dmc.media.DmcMediaPlayer;
import com.x.dmc.media.ImageDmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.phone.R;
import com.x.player.image.ui.IPicturePlayerUi;
import com.x.player.image.ui.ImageUrl;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.share.widget.MyAlterDialog;
import com.x.share.widget.Select2ObjectWindow;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.cybergarage.upnp.Device;

/**
 * Phone variant of PictureControls that adds a share button and renderer casting; the single live
 * controller is kept in the inherited static mInstance.
 */
public class PhonePictureControls extends PictureControls implements View.OnClickListener, View.OnTouchListener {
    /**
     * Message codes handled by mHandler; MSG_HIDE_CONTROLBAR is also posted with a delay and
     * removed again on touch.
     */
    private static final int MSG_UPDATE_PAUSE_PLAY = 100;
    private static final int MSG_HIDE_CONTROLBAR = 102;
    private static final int MSG_REFRESH_DHC = 108;

    /**
     * UPnP controller taken from CworldUpnpLruCache; it may still be null after construction, so
     * share2Device tries to fetch it again before use.
     */
    private IUpnpController uController = null;
    /**
     * Renderers keyed by display name, replaced on every share2Device call and read again by
     * getDeviceInfo and onitemclick.
     */
    private Hashtable<String, Device> mDeviceTable;
    /**
     * Media type handed to the temporary image player before it is shared.
     */
    private final int IMAGE_TYPE = 10;

    private ImageButton btnShare;
    /**
     * Renderer names in the order the picker dialog lists them, so a dialog position maps straight
     * to a key in mDeviceTable.
     */
    private ArrayList<String> mDmrItemList = new ArrayList<String>();
    private MyAlterDialog dialog;
    /**
     * Holds a player built for sharing until the user picks a renderer; setDmcMediaPlayer clears
     * it once a real player is set.
     */
    private DmcMediaPlayer dmcMediaPlayerTmp; // 待分享的临时播放器
    private IService iservice;
    /**
     * Set from the bindService result so stopPhonePlayer unbinds only once, and only when a bind
     * actually succeeded.
     */
    private boolean bindServiceResult = false;
    /**
     * Chooses which ImageUrl lists are used: 31 or 33 selects the local URL and name lists, any
     * other value the space lists.
     */
    private int sourceType;

    /**
     * Reads the source type from the attached player UI, falling back to 33 when there is none,
     * then gets a controller one of two ways: if upnpControl_Flag is false it binds DmcService,
     * otherwise it asks CworldUpnpLruCache.
     */
    public PhonePictureControls(Context context, View picturePlayerUi) {
        super(context, picturePlayerUi);
        if (mPlayerUi != null) {
            sourceType = ((IPicturePlayerUi) mPlayerUi).getSourceType();
        } else {
            sourceType = 33;
        }
        if (!ConstantDefine.upnpControl_Flag) {
            startDMCService();
        }

        if (ConstantDefine.upnpControl_Flag) {
            CworldUpnpLruCache cworldUpnpLruCache = CworldUpnpLruCache.getInstance(mContext);
            if (cworldUpnpLruCache != null) {
                uController = cworldUpnpLruCache.getUpnpController();
            }
        }
    }

    /**
     * Returns the shared controller for four cases. With a UI and no instance, it builds a new
     * one. With a UI and an existing phone controller, it rebinds that controller's context,
     * parent view and UI. With a UI and a controller of another kind, it tears that controller
     * down and builds a new one that keeps the old DmcMediaPlayer, so casting continues. With no
     * UI, it reuses a phone controller or replaces any other kind.
     */
    public static PhonePictureControls getInstance(Context context, View picPlayerUi) {

        if (picPlayerUi != null) {
            if (null == mInstance) {
                return new PhonePictureControls(context, picPlayerUi);
            } else if (mInstance instanceof PhonePictureControls) {
                mInstance.mContext = context;
                mInstance.mParentView = picPlayerUi;
                mInstance.mPlayerUi = (IPicturePlayerUi) picPlayerUi;
            } else {
                // 替换 Controller，保留 DmcMediaPlayer
                DmcMediaPlayer lastDmcMediaPlayer = mInstance.dmcMediaPlayer;
                mInstance.hide();
                mInstance.removeFloatingView();
                mInstance.removeAllViews();
                // 销毁原有的 Controller
                mInstance = null;
                mInstance = new PhonePictureControls(context, picPlayerUi);
                mInstance.dmcMediaPlayer = lastDmcMediaPlayer;
            }
        } else {
            if (null != mInstance) {
                if (mInstance instanceof PhonePictureControls) {
                    // Only a controller with no player UI takes the new context; one already bound
                    // to a UI keeps its own.
                    if (mInstance.mPlayerUi == null) {
                        mInstance.mContext = context;
                    }
                } else {
                    mInstance.hide();
                    mInstance.removeFloatingView();
                    mInstance.removeAllViews();
                    mInstance = null;
                }
            }
            if (null == mInstance) {
                mInstance = new PhonePictureControls(context, picPlayerUi);
            }
        }

        return (PhonePictureControls) mInstance;
    }

    /**
     * Adapts the inherited bar layout for pictures: the back row and seek bar are hidden, the
     * button row is centred vertically, and the share button is shown.
     */
    @Override
    protected void init() {
        super.init();

        // PhonePictureControls 自己特有的代码
        FrameLayout phoneMediaControlBarLayout = (FrameLayout) mBottomControlBarView
            .findViewById(R.id.phoneMediaControlBarLayout);
        phoneMediaControlBarLayout.setBackgroundColor(mContext.getResources().getColor(
            R.color.phonevideo_controlbar_bg_portrait));
        LinearLayout phoneMediaControlBarBack = (LinearLayout) mBottomControlBarView
            .findViewById(R.id.phoneMediaControlBarBack);
        phoneMediaControlBarBack.setVisibility(View.GONE);
        LinearLayout seekBarLayout = (LinearLayout) mBottomControlBarView.findViewById(R.id.seekBarLayout);
        seekBarLayout.setVisibility(View.GONE);
        LinearLayout bottomControlBarLayout = (LinearLayout) mBottomControlBarView
            .findViewById(R.id.bottomControlBarLayout);
        // Assumes the button row sits directly inside a FrameLayout; the cast fails otherwise.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomControlBarLayout.getLayoutParams();
        lp.topMargin = 0;
        lp.gravity = Gravity.CENTER;
        bottomControlBarLayout.setLayoutParams(lp);
        btnShare = (ImageButton) mBottomControlBarView.findViewById(R.id.btnShare);
        btnShare.setVisibility(View.VISIBLE);
    }

    private void registerListener() {
        btnShare.setOnClickListener(this);
        btnShare.setOnTouchListener(this);
    }

    /**
     * Rebuilds the bar popup on every call, sizing it to the screen, then starts the auto-hide
     * timer. Height examples: landscape 1280x720 gives 182 because the height is at least 720;
     * landscape 800x480 at density 1.5 gives 480/1.5 = 320 dp, so 480*11/60 = 88; portrait
     * 1080x1920 first gives 1920*5/40 = 240, then 1920*49/320 = 294 because the height is at least
     * 1280.
     */
    @Override
    public void show(int timeout_ms) {
        // With no parent view there is nothing to anchor to, so nothing is shown.
        if (mParentView == null)
            return;
        try {
            if (mBottomControlBarWin != null && mBottomControlBarWin.isShowing()) {
                mBottomControlBarWin.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are attached again on each show, so the share button always reports to this
        // controller.
        registerListener();
        updatePausePlay();// 此处更新 Ui，暂停状态与当前播放状态一致
        updateMinimizeButton();

        // mContext must be an Activity here; the metrics and decor view come from its window.
        Activity activity = (Activity) mContext;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The context is switched to the parent view's context only after the metrics have been
        // read from the old one.
        mContext = mParentView.getContext();
        mBottomControlBarWin = new PopupWindow(mBottomControlBarView);
        // 设置控制栏的宽度
        mBottomControlBarWin.setWidth(dm.widthPixels);

        final int transverse = 7; // 横屏
        final int vertical = 6; // 竖屏

        int orientation = transverse;
        if (dm.widthPixels > dm.heightPixels) {
            orientation = transverse;
        } else {
            orientation = vertical;
        }

        // 按屏幕方向和分辨率计算控制栏高度
        int height = dm.heightPixels * 5 / 40;
        if (orientation == transverse) {
            if (dm.heightPixels >= 720) {
                height = 182;
            } else {
                if ((int) (dm.heightPixels / dm.density) <= 320) {
                    height = dm.heightPixels * 11 / 60;
                } else {
                    height = dm.heightPixels * 29 / 120;
                }
            }
        } else {
            if ((dm.heightPixels >= 1280) || height > 196) {
                height = dm.heightPixels * 49 / 320;
            }
        }
        mBottomControlBarWin.setHeight(height);

        mBottomControlBarWin.setOutsideTouchable(false);

        try {
            mBottomControlBarWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A timeout of 0 keeps the bar up with no auto-hide, which onOrientationChanged uses for
        // TV-only playback.
        if (mHandler != null && timeout_ms != 0) {
            // Control Bar Auto Dismiss after timeout_ms
            mHandler.removeMessages(MSG_HIDE_CONTROLBAR);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLBAR, timeout_ms);
        }

        // The title bar appears only during local playback with a timeout, so show(0) never brings
        // it up.
        if (playOnPhone() && timeout_ms != 0) {
            showMediaTitleWin();
        }
    }

    /**
     * Inflates the title bar once and reuses the view, its listeners and its popup on later calls;
     * each call refreshes the counter and the size. Example: position 12 with 5 images shows 12 %
     * 5 + 1 = 3, so the text is "3/5"; an empty list leaves the old text.
     */
    private void showMediaTitleWin() {
        if (mContext != null) {
            Activity activity = (Activity) mContext;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            try {
                if (mMediaTitleWin != null && mMediaTitleWin.isShowing()) {
                    mMediaTitleWin.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mMediaTitleView == null) {
                mMediaTitleView = LayoutInflater.from(mContext.getApplicationContext()).inflate(
                    R.layout.phonepicture_titlebar, null);
                btnBack = (ImageView) mMediaTitleView.findViewById(R.id.btnBack);
                btnShare2TV = (ImageView) mMediaTitleView.findViewById(R.id.btnShare2TV);
                btnBack.setOnClickListener(this);
                btnShare2TV.setOnClickListener(this);
                mMediaTitleWin = new PopupWindow(mMediaTitleView);
                mMediaTitleWin.setOutsideTouchable(false);
            }
            TextView titleText = (TextView) mMediaTitleView.findViewById(R.id.mediaName);
            int count = getCount();
            if (count > 0) {
                titleText.setText((getCurrentPosition() % count + 1) + "/" + count);
            }

            mMediaTitleWin.setWidth(dm.widthPixels);

            // The title bar is 17/120 of the screen height, for example 1920 * 17 / 120 = 272 px.
            int height = (17 * dm.heightPixels / 120);
            mMediaTitleWin.setHeight(height);

            mMediaTitleWin.showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }

    /**
     * Builds the url and name of the current image for the share window, choosing the lists by
     * sourceType and wrapping the position into each list's range; it also stores the position in
     * curPos.
     */
    public HashMap<String, String> getShareInfo() {
        HashMap<String, String> shareInfo = new HashMap<String, String>();
        curPos = getCurrentPosition();

        // 判断展示的是本地还是云空间的图片
        if ((31 == sourceType || 33 == sourceType)) {
            shareInfo.put(
                "url",
                ImageUrl
                    .getInstance(mContext, true)
                    .getLocalImageUrlArray()
                    .get(
                        wrapIndex(curPos,
                            ImageUrl.getInstance(mContext, true).getLocalImageUrlArray().size())));
            shareInfo.put(
                "name",
                ImageUrl
                    .getInstance(mContext, true)
                    .getLocalImageNameArray()
                    .get(
                        wrapIndex(curPos,
                            ImageUrl.getInstance(mContext, true).getLocalImageNameArray().size())));
        } else {
            shareInfo.put(
                "url",
                ImageUrl
                    .getInstance(mContext, true)
                    .getSpaceImageBigUrls()
                    .get(
                        wrapIndex(curPos,
                            ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls().size())));
            shareInfo.put(
                "name",
                ImageUrl
                    .getInstance(mContext, true)
                    .getSpaceImageFileIds()
                    .get(
                        wrapIndex(curPos,
                            ImageUrl.getInstance(mContext, true).getSpaceImageFileIds().size())));
        }

        return shareInfo;
    }

    /**
     * Maps any int, negative included, into 0..size-1: pos -1 with size 5 gives ((-1 % 5) + 5) % 5
     * = 4, and pos 7 gives 2. size must not be 0, since % 0 throws ArithmeticException.
     */
    private static int wrapIndex(int pos, int size) {
        return ((pos % size) + size) % size;
    }

    /**
     * Entry point for casting: it makes sure a controller exists, toasts if none can be had,
     * otherwise reads the renderer table, checks that the image list is not empty, and prepares
     * the temporary player before choosing a device.
     */
    public void share2Device() {
        if (uController == null && ConstantDefine.upnpControl_Flag) {
            CworldUpnpLruCache cworldUpnpLruCache = CworldUpnpLruCache.getInstance(mContext);
            if (cworldUpnpLruCache != null) {
                uController = cworldUpnpLruCache.getUpnpController();
            }
        }
        if (uController == null) {
            Toast.makeText(
                mContext.getApplicationContext(),
                mContext.getApplicationContext().getResources()
                    .getString(R.string.DeviceShare_DeviceInitError), Toast.LENGTH_LONG).show();
        } else {
            // Both update callbacks are empty, so the table is used as a snapshot taken at this
            // moment.
            mDeviceTable = uController.getDmrDevice(new IupdateDeviceIntf() {
                @Override
                public void deviceAdded(Hashtable<String, Device> deviceList) {

                }

                @Override
                public void deviceRemoved(Hashtable<String, Device> deviceList) {

                }
            });
            if (mDeviceTable != null && mDeviceTable.size() != 0) {
                List<String> urlList;

                if (sourceType == 31 || sourceType == 33) {
                    urlList = ImageUrl.getInstance(mContext, true).getLocalImageUrlArray();
                } else {
                    urlList = ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls();
                }

                if (urlList == null || urlList.size() <= 0) {
                    String title = mContext.getString(R.string.DeviceShare_PicPathEmpty);
                    Toast.makeText(mContext, title, Toast.LENGTH_LONG).show();
                } else {
                    // The player is created with the first URL; reSetPathList then replaces its
                    // path list with the image currently shown.
                    dmcMediaPlayerTmp = new ImageDmcMediaPlayer(mContext, uController, urlList.get(0));
                    dmcMediaPlayerTmp.setMediaType(IMAGE_TYPE);
                    reSetPathList();
                    getDeviceInfo(false);
                }
            } else {
                String title = mContext.getString(R.string.DeviceShare_NoDevices);
                Toast.makeText(mContext, title, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the current image, with its position wrapped to the list size, into the temporary
     * player, for example position 7 with 5 URLs gives index 2. If the chosen list is null or
     * empty, it drops the temporary player, so getDeviceInfo later sends nothing. A negative
     * position leaves the lists unset.
     */
    private void reSetPathList() {
        int pos = getCurrentPosition();
        if (pos >= 0 && dmcMediaPlayerTmp != null) {
            ArrayList<String> pathlist = new ArrayList<String>();
            ArrayList<String> thumblist = new ArrayList<String>();
            if (sourceType == 31
                    || sourceType == 33) {
                if (ImageUrl.getInstance(mContext, true).getLocalImageUrlArray() == null
                        || ImageUrl.getInstance(mContext, true).getLocalImageUrlArray().isEmpty()) {
                    dmcMediaPlayerTmp = null;
                    return;
                }
                pos = pos % ImageUrl.getInstance(mContext, true).getLocalImageUrlArray().size();
                pathlist.add(ImageUrl.getInstance(mContext, true).getLocalImageUrlArray().get(pos));
                // The thumbnail list can be shorter than the URL list, so a thumbnail is added
                // only when the index falls inside it.
                if (pos < ImageUrl.getInstance(mContext, true).getThumbImageUrlArray().size()) {
                    thumblist.add(ImageUrl.getInstance(mContext, true).getThumbImageUrlArray().get(pos));
                }
            } else {
                if (ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls() == null
                        || ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls().isEmpty()) {
                    dmcMediaPlayerTmp = null;
                    return;
                }
                pos = pos % ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls().size();
                pathlist.add(ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls().get(pos));
                thumblist.add(ImageUrl.getInstance(mContext, true).getSpaceSmarTVImageUrls().get(pos));
            }
            dmcMediaPlayerTmp.setShareObjIds(thumblist);
            dmcMediaPlayerTmp.setSdcardPaths(pathlist);
        }
    }

    /**
     * Rebuilds the picker list from mDeviceTable and then acts on it. With no devices it toasts
     * and drops the temporary player. With exactly one device and update false it sends at once.
     * With more devices it opens the picker. When update is true, only the list is refreshed.
     */
    private void getDeviceInfo(boolean update) {

        if (mDmrItemList == null) {
            mDmrItemList = new ArrayList<String>();
        } else {
            mDmrItemList.clear();
        }
        Enumeration<String> keys = mDeviceTable.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Names starting with "XBrowser-" are placed at the front; several such names end up
            // in reverse order of enumeration.
            if (key.startsWith("XBrowser-")) {
                mDmrItemList.add(0, key); // Client is first
            } else {
                mDmrItemList.add(key);
            }
        }
        if (mDeviceTable == null || mDeviceTable.size() == 0) {
            String title = mContext.getString(R.string.DeviceShare_NoDevices);
            Toast.makeText(mContext, title, Toast.LENGTH_LONG).show();
            dmcMediaPlayerTmp = null;
        } else if (mDeviceTable.size() == 1 && !update) {
            // 只有一个设备,直接发送到渲染设备并播放
            String key = mDmrItemList.get(0);
            Device device = mDeviceTable.get(key);
            uController.setDmrDevice(device);
            if (dmcMediaPlayerTmp != null) {
                // Registering this controller lets the player report back here once sharing
                // starts.
                dmcMediaPlayerTmp.setControls(this);// 设置此 Controls 为监听者，关联分享到云推的行为
                dmcMediaPlayerTmp.share2Dmr();
            }
        } else {
            if (!update) {
                dialog = new MyAlterDialog(mContext, mDmrItemList, onitemclick);
                dialog.show();
            }
        }
    }

    /**
     * Syncs the play/pause icon with local or shared playback, and disables the share button,
     * dimming it to alpha 50 out of 255, while anything is playing.
     */
    @Override
    public void updatePausePlay() {
        if (!isPlaying() && !isShareMediaPlaying()) {
            btnPause.setImageResource(R.drawable.play);
            btnShare.setEnabled(true);
            btnShare.getDrawable().setAlpha(255);
        } else {
            btnPause.setImageResource(R.drawable.pause);
            btnShare.setEnabled(false);
            btnShare.getDrawable().setAlpha(50);
        }
    }

    /**
     * UI work has to run on the main thread, so calls from other threads are posted to mHandler as
     * MSG_REFRESH_DHC.
     */
    @Override
    public void refreshUI() {
        if (MediaPlayerFactory.isMainThread()) {
            refreshControlsForDmr();
        } else {
            mHandler.sendEmptyMessage(MSG_REFRESH_DHC);
        }
    }

    private void refreshControlsForDmr() {
        if (dmcMediaPlayer != null) {
            updatePausePlay();
        }
    }

    /**
     * True whenever a player UI is attached, whether or not a renderer is also in use.
     */
    @Override
    public boolean playOnPhone() {
        return mPlayerUi != null ? true : false;
    }

    /**
     * TV-only means a renderer player exists and no phone UI is attached.
     */
    @Override
    public boolean playOnlyOnTV() {
        return !playOnPhone() && dmcMediaPlayer != null ? true : false;
    }

    @Override
    public boolean playOnTV() {
        return dmcMediaPlayer != null ? true : false;
    }

    /**
     * Once a real player is set, the pending share player is no longer needed.
     */
    @Override
    public void setDmcMediaPlayer(DmcMediaPlayer player) {
        dmcMediaPlayerTmp = null;
        super.setDmcMediaPlayer(player);
    }

    /**
     * Unbinds DmcService if it was bound. During local playback with an active renderer player, it
     * reports OK to the calling activity with flags 3, 4 or 2 for audio, video or image players,
     * then stops.
     */
    @Override
    public void stopPhonePlayer() {
        if (bindServiceResult) {
            mContext.getApplicationContext().unbindService(mConnection);
            bindServiceResult = false;
        }
        // 需要将播放结果返回给调用者
        if (playOnPhone()) {
            // 如果云推时当前内容已经置空，则不需要返回结果
            if (dmcMediaPlayer != null) {
                Intent data = new Intent();

                if (dmcMediaPlayer instanceof AudioDmcMediaPlayer) {
                    data.setFlags(3);
                } else if (dmcMediaPlayer instanceof VideoDmcMediaPlayer) {
                    data.setFlags(4);
                } else if (dmcMediaPlayer instanceof ImageDmcMediaPlayer) {
                    data.setFlags(2);
                }
                // Restores this object as the shared instance before the result is set, so later
                // getInstance calls still find it.
                if (mInstance == null) {
                    mInstance = this;
                }
                ((Activity) mContext).setResult(Activity.RESULT_OK, data);
            }
        }
        stop();
    }

    /**
     * A rotation changes the screen size, so a visible bar is rebuilt: with a 5 s timeout during
     * local playback, or with no timeout during TV-only playback.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // 界面旋转以后，重新显示控制栏以适配新的尺寸
        if (isControlBarShowing()) {
            dismiss();
            if (mPlayerUi != null) {
                show(5000);
            } else if (playOnlyOnTV()) {
                show(0);
            }
        }
    }

    /**
     * Dispatches the clicks of the bar and title bar buttons.
     */
    @Override
    public void onClick(View v) {
        if (v == btnPause) {
            if (playOnPhone()) {
                if (!isPlaying()) {
                    start();
                } else {
                    pause();
                }
            } else if (dmcMediaPlayer != null) {
                dmcMediaPlayer.pause();
                int p = getCurrentPosition();
                if (p < 0) {
                    if ((31 == sourceType || 33 == sourceType)) {
                        p += ImageUrl.getInstance(mContext, true).getLocalImageUrlArray().size();
                    } else {
                        p += ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls().size();
                    }
                }
                dmcMediaPlayer.seekTo(p);
            }
            updatePausePlay();
        } else if (v == btnStop) {
            boolean playOnPhone = playOnPhone();
            if (playOnPhone) {
                stopPhonePlayer();
            } else {
                stopDmcMediaPlayer();
                dismiss();
            }
        } else if (v == btnShare) {
            // getShareInfo always fills both keys, so once it returns without throwing, the url
            // and name lookups below hold values.
            HashMap<String, String> shareFile = getShareInfo();

            if (shareFile == null || shareFile.isEmpty()) {
                return;
            }

            SourceInfo info = new SourceInfo("", shareFile.get("url").toString(), "", shareFile.get("url")
                .toString(), "", "", shareFile.get("name").toString(), "picture", 0, null, 0);

            // 31 maps to local files, 32 or 35 to space files, and any other value, 33 included,
            // to web.
            if (sourceType == 31) {
                info.fileFrom = ConstantDefine.FILE_FROM_LOCAL;
            } else if (sourceType == 32
                    || sourceType == 35) {
                info.fileFrom = ConstantDefine.FILE_FROM_SPACE;
            } else {
                info.fileFrom = ConstantDefine.FILE_FROM_WEB;
            }

            info.fileType = "picture";
            // The bar is dismissed before the share window opens over the same parent view.
            info.notContainDevice = true;
            dismiss();
            Select2ObjectWindow objectWindow = new Select2ObjectWindow(mContext, null, info);
            objectWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v == btnShare2TV) {
            share2Device();
        } else if (v == btnBack) {
            stopPhonePlayer();
        } else if (v == btnMinimize) {
            hide();
            showFloatingView();
        }
    }

    /**
     * Picker callback: the tapped position indexes mDmrItemList, which matches the dialog's list,
     * so it picks the renderer, sends the temporary player to it and closes the dialog.
     */
    AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 确定使用的渲染设备
            String key = (String) mDmrItemList.get(position);
            Device device = mDeviceTable.get(key);
            uController.setDmrDevice(device);
            if (dmcMediaPlayerTmp != null) {
                dmcMediaPlayerTmp.setControls(PhonePictureControls.this);// 设置此 Controls 为监听者，关联分享到云推的行为
                dmcMediaPlayerTmp.share2Dmr();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Keeps the bar up while it is touched: a press cancels the pending hide, and a release
     * schedules a new one 5 s later unless playback is TV-only. It returns false so the normal
     * click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()
                && (v == mBottomControlBarView || v == btnShare || v == btnPause || v == btnStop || v == btnBack || v == btnShare2TV)) {
            // 如果有触摸事件的触发，那么取消原有的隐藏操作
            mHandler.removeMessages(MSG_HIDE_CONTROLBAR);
        }
        if (MotionEvent.ACTION_UP == event.getAction()
                && (v == mBottomControlBarView || v == btnShare || v == btnPause || v == btnStop || v == btnBack || v == btnShare2TV)) {
            if (!playOnlyOnTV()) {
                mHandler.removeMessages(MSG_HIDE_CONTROLBAR);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLBAR, 5000L);
            }
        }
        return false;
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that built this
     * controller; refreshUI relies on that to get UI updates onto that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_HIDE_CONTROLBAR:
                dismiss();
                break;
            case MSG_REFRESH_DHC:
                refreshControlsForDmr();
                break;
            case MSG_UPDATE_PAUSE_PLAY:
                updatePausePlay();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Callback registered with DmcService that shows its messages and UPnP init failures as long
     * toasts through the application context.
     */
    private IDMCCallback.Stub mCallback = new IDMCCallback.Stub() {
        @Override
        public void sendMsg(int resid) throws RemoteException {
            Toast.makeText(
                mContext.getApplicationContext(),
                mContext.getApplicationContext().getResources()
                    .getString(resid), Toast.LENGTH_LONG).show();
        }

        @Override
        public void upnpInitFail() throws RemoteException {
            Toast.makeText(
                mContext.getApplicationContext(),
                mContext.getApplicationContext().getResources()
                    .getString(R.string.DeviceShare_DeviceInitError), Toast.LENGTH_LONG).show();

        }

    };

    /**
     * Binds DmcService with BIND_AUTO_CREATE through the application context and records whether
     * the bind was accepted, for stopPhonePlayer.
     */
    public void startDMCService() {
        Intent intent = new Intent(mContext.getApplicationContext(), DmcService.class);
        bindServiceResult = mContext.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * On connect it wraps the binder as IService and registers mCallback; on disconnect it only
     * drops the reference.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            iservice = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iservice) {
            PhonePictureControls.this.iservice = IService.Stub.asInterface(iservice);
            try {
                PhonePictureControls.this.iservice.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
}

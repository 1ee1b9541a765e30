/*
 * Shows a swipeable gallery of pictures, either local images or a list of picture URLs, and runs a
 * timed slideshow over them. Bitmaps go into an LRU cache capped at one eighth of the maximum
 * heap, which is shared with the gallery adapter. Loading and navigation run through one
 * main-looper Handler: message 121 starts a load for the current position, message 122 reports it
 * finished, and timer ticks post 115 to advance. Gallery selection callbacks update posToPlay and
 * the control bar caption. destroy stops timers and loads, empties the cache and URL list, and
 * removes views on the main thread.
 */
package com.x.player.image.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.x.dmc.media.DmcMediaPlayer;
import com.x.phone.R;
import com.x.player.media.bar.IBaseControls;
import com.x.player.media.bar.PhonePictureControls;
import com.x.player.video.ui.IBasePlayerUiCallBack;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.utils.XLog;
import com.x.widget.QuickActionGrid;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class NormalPicturePlayerUi extends LinearLayout implements IPicturePlayerUi, View.OnKeyListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Callback the gallery uses for taps; the listener set in initContentView hides the control
     * bar if it is showing and shows it otherwise.
     */
    public static interface OnToggleMediaControlsVisibilityListener {
        /**
         * Called when the media control panel should be shown or hidden.
         */
        public void OnToggle();
    }

    /**
     * Stays null in this class, because setControls does nothing here; a subclass assigns it, and
     * removeAllViews sets it back to null.
     */
    protected IBaseControls mControls;

    protected Context mContext;
    protected PictureGallery mPictureGallery;

    protected GalleryAdapter mImageAdapter;
    protected LruCache<String, Bitmap> mMemoryCache;
    /**
     * 3 means playing (set by start, reported by isPlaying), 4 means paused (initial value, set by
     * pause), and 5 means destroyed; message 122 skips its refresh when the state is 5.
     */
    protected int mCurState = 4; // 当前播放状态
    /**
     * Set in initPicCachePath: the list from ImageUrl for sources 32, 35 and 33, otherwise a new
     * empty list.
     */
    protected List<String> urls = null;
    protected String picCachePath = "";

    private int screenWidth;
    private int screenHeight;
    private ImageLoadTask mImageLoadTask;
    private ProgressBar loadProgressBar;

    /**
     * Network load tasks started by message 121; cancelDownloadTask cancels all of them and
     * empties the set.
     */
    private Set<ImageLoadTask> downloadTasksSet = new HashSet<ImageLoadTask>();// 网络加载的线程集合

    /**
     * Reset to 1 when a new item is selected, and set to 0 by next, previous and seekTo.
     */
    protected int zoomAndScoll = 1;// 判断放大缩小及移动的标志
    /**
     * rotate turns by (rotateNum % 4) * 90 degrees before incrementing, so resetting it to 1 makes
     * the next rotation 90 degrees.
     */
    protected int rotateNum = 1;// 判断旋转次数
    /**
     * True once the current picture is known to be cached or has finished loading; for source 33
     * the slideshow waits for it.
     */
    protected boolean notifyLoadPic = false;
    /**
     * Gates seekTo; start sets it to true.
     */
    protected boolean dmrControlDmc = true;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Time of the last finished load, set by message 122; the slideshow advances only once 5000 ms
     * have passed since then.
     */
    private long exitTime = 0;
    protected int sourceType;

    /**
     * Raw gallery position, which can exceed the picture count because the first selection is
     * offset by one list length; readers reduce it modulo the count.
     */
    protected int posToPlay;

    /**
     * The order of steps matters: initPicCachePath fills urls before initContentView reads its
     * size, and the cache must exist before the adapter is built. mSlideHandler is a field
     * initializer, so it already exists when this body runs.
     */
    public NormalPicturePlayerUi(Context context, int pos, int resIndex) {
        super(context);

        mContext = context;
        sourceType = resIndex;
        posToPlay = pos;

        // 获取缓存路径
        initPicCachePath();

        // 获取系统分配给每个应用缓存大小
        initMemoryCache();

        initScreenInfo();

        initContentView();

        // 设置各种监听
        setActivated(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(this);
    }

    private void initMemoryCache() {
        // maxMemory is in bytes, and sizeOf below also returns bytes, so the cap is a byte budget:
        // a 256 MB heap gives a 32 MB cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                return bitmap.getByteCount();
            }
        };
    }

    private void initContentView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout is inflated with this view as the root, so its children are attached directly
        // to this LinearLayout.
        View view = inflater.inflate(R.layout.picture_player_ui, this);

        loadProgressBar = (ProgressBar) view.findViewById(R.id.loadProgress);
        // The adapter shares this cache and handler, so anything it stores is seen by
        // onItemSelected and cleared by destroy.
        mImageAdapter = new GalleryAdapter(mContext, mMemoryCache, mSlideHandler, sourceType);
        mPictureGallery = (PictureGallery) view.findViewById(R.id.picGallery);
        mPictureGallery.setPlayerUi(this);

        mPictureGallery.setVerticalFadingEdgeEnabled(false);
        mPictureGallery.setHorizontalFadingEdgeEnabled(false);
        mPictureGallery.setAdapter(mImageAdapter);

        // The start selection is offset by one full list length: with 10 pictures and pos 3 the
        // gallery selects 13, which later modulo arithmetic maps back to index 3.
        int size = 0;
        if (31 == sourceType) {
            size = ImageUrl.getInstance(mContext, true).getLocalImageUrlArray().size();
        } else if (urls != null) {
            size = urls.size();
        }

        mPictureGallery.setSelection(posToPlay + size);
        mPictureGallery.setOnItemSelectedListener(this);
        mPictureGallery.setOnToggleMediaControlsVisibilityListener(new OnToggleMediaControlsVisibilityListener() {
            @Override
            public void OnToggle() {
                if (mControls != null) {
                    if (mControls.isControlBarShowing()) {
                        mControls.hide();
                    } else {
                        mControls.show();
                    }
                }
            }
        });
    }

    private void initScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void initPicCachePath() {
        // The picture directory sits beside the app's files directory, in the parent of
        // getFilesDir.
        picCachePath = mContext.getFilesDir().getParent() + File.separator + "picture";
        // Starts as an empty list, so sources not handled below still get a non-null urls.
        urls = new ArrayList<String>();
        if (32 == sourceType || 35 == sourceType) {
            Files.mkdir(picCachePath);// 图片url缓存
            urls = ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls();
        } else if (33 == sourceType) {
            // DLNA
            Files.mkdir(picCachePath);// DLNA 图片Url
            urls = ImageUrl.getInstance(mContext, true).getDlanBigUrl();
        }
    }

    /**
     * Hook for subclasses to create mControls; the base class leaves it null.
     */
    protected void setControls() {
        // 默认不做处理
    }

    @Override
    public void setDmcPlayer(DmcMediaPlayer player) {
        mPictureGallery.setDmcPlayer(player, mSlideHandler);
    }


    /**
     * Bound to the main looper, so messages posted from the Timer thread or from load tasks update
     * views on the UI thread.
     */
    protected Handler mSlideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 102:// 隐藏控制栏
                    mControls.hide();
                    break;

                case 113:// 显示指定位置的图片
                    // The target index arrives in the message bundle under the key "position".
                    int pos = data.getInt("position");
                    mPictureGallery.setSelection(pos);
                    break;

                // 115 is what the slideshow timer posts; 116 advances the same way.
                case 115:
                case 116:
                    next();
                    break;

                case 117:
                    previous();
                    break;

                // Pending loads are cancelled first so that only the current position is being
                // fetched. For local pictures, nothing is cancelled or started when the last
                // uncancelled task was created for this same position.
                case 121:
                    /**
                     * 加载文件时先停止加载之前的文件，再开始下载
                     */
                    if (31 == sourceType && mImageLoadTask != null && mImageLoadTask.getLocalPos() == posToPlay
                            && !mImageLoadTask.isCancelled()) {
                        return;
                    }
                    // Past the early return, every earlier load is stopped before a new one
                    // starts.
                    cancelDownloadTask();
                    if (31 == sourceType) {
                        mImageLoadTask = new ImageLoadTask(mContext, mImageAdapter, posToPlay);
                        mImageLoadTask.execute("");
                    } else {
                        // With no URLs nothing is loaded. The index wraps: posToPlay 13 with 10
                        // URLs uses URL 3. When Files.compare reports true the picture is only
                        // marked as loaded and no download starts.
                        if (!urls.isEmpty()) {
                            if (Files.compare(picCachePath, urls.get(posToPlay
                                    % urls.size()))) {
                                notifyLoadPic = true;
                            } else {
                                notifyLoadPic = false;
                                // This task reports back through mSlideHandler and the progress
                                // bar; it is kept in the set so a later cancelDownloadTask can
                                // stop it.
                                ImageLoadTask download = new ImageLoadTask(mContext, mSlideHandler, loadProgressBar);
                                downloadTasksSet.add(download);
                                download.execute(urls.get(posToPlay
                                        % urls.size()));
                                XLog.i("picture",
                                        "url.get(i):" + urls.get(posToPlay
                                                % urls.size()));
                            }
                        }
                    }
                    break;

                case 122:
                    // After destroy (state 5) the adapter is not refreshed. In every case the
                    // remaining tasks, including mImageLoadTask, are cancelled.
                    if (mCurState != 5) {
                        mImageAdapter.notifyDataSetChanged();
                        notifyLoadPic = true;
                        // 图片加载完成的时间，用于自动播放的间隔
                        exitTime = System.currentTimeMillis();
                    }
                    cancelDownloadTask();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Replaces any running timer and task, then ticks every 3000 ms starting at once, on the
     * Timer's own thread. A tick posts 115 only while the state is 3 and at least 5000 ms have
     * passed since exitTime. If a load finishes right at a tick, the skip at +3 s and the post at
     * +6 s give about 6 s per picture.
     */
    protected void slideShow() {// 开启定时器
        XLog.i("DmrImageListener", "\u81ea\u52a8\u64ad\u653e");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new Timer();
        XLog.i("DmrImageListener", "\u65b0\u5efatime");
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // For source 33 the slideshow waits for the current picture to load; clearing
                // notifyLoadPic before posting 115 makes the next advance wait for the next load.
                if (sourceType == 33 && notifyLoadPic == false) {
                    return;
                }
                if (mCurState == 3 && (System.currentTimeMillis() - exitTime) >= 5000) {
                    XLog.i("DmrImageListener", "\u64ad\u653e\u4e0b\u4e00\u5f20");
                    notifyLoadPic = false;
                    Message message = new Message();
                    message.what = 115;
                    mSlideHandler.sendMessage(message);
                }
            }
        };

        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, 0, 3000);
        }
    }

    /**
     * Stops both the timer and its task, so no further 115 messages are posted until slideShow
     * runs again.
     */
    protected void cancelSlide() {// 暂停定时器
        XLog.i("DmrImageListener", "\u6682\u505c\u81ea\u52a8\u64ad\u653e");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            XLog.i("DmrImageListener", "\u6682\u505ctime");
        }
        cancelTimerTask();
    }

    @Override
    public void cancelTimerTask() {// 暂停定时器任务
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
            XLog.i("DmrImageListener", "\u6682\u505ctask");
        }
    }

    /**
     * Network tasks get cancel(false) plus their own cancel calls, and the set is emptied. The
     * local task gets cancel(true) but stays referenced, so message 121 checks its isCancelled.
     */
    public void cancelDownloadTask() {// 暂停加载下载图片线程

        if (downloadTasksSet != null) {
            for (ImageLoadTask imageLoadTask : downloadTasksSet) {
                imageLoadTask.cancelProgress();
                imageLoadTask.cancel(false);
                imageLoadTask.setCancelFlags();
            }
            downloadTasksSet.clear();
        }
        if (mImageLoadTask != null) {
            mImageLoadTask.cancel(true);
        }
    }

    /**
     * Screen size is read again so the adapter can lay out for the new orientation; the controls
     * are told only while their bar is showing.
     */
    public void onOrientationChanged(int orientation) {

        if (QuickActionGrid.getInstance() != null) {
            QuickActionGrid.getInstance().dismiss();
        }

        initScreenInfo();
        mImageAdapter.onOrientationChanged();
        mImageAdapter.notifyDataSetChanged();
        if (null != mControls && mControls.isControlBarShowing()) {
            ((PhonePictureControls) mControls).onOrientationChanged(orientation);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Showing the controls is posted to the main looper instead of being run inside this
            // callback.
            mSlideHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mControls != null) {
                        mControls.show();
                    }
                }
            });
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Runs only when there are pictures to show. The position is stored unreduced. For remote
        // sources, GalleryWhetherStop is called when the bitmap for this URL is not yet cached.
        if (sourceType == 31 ||
                (urls != null && !urls.isEmpty())) {
            zoomAndScoll = 1;
            posToPlay = position;
            rotateNum = 1;// 设置旋转过的图片再旋转初始角度
            if (sourceType != 31) {
                Bitmap bitmap = mMemoryCache.get(urls.get(posToPlay % urls.size()));
                if (null == bitmap) {
                    ImageUtils.GalleryWhetherStop(urls, mSlideHandler);
                }
            }

            int count = getCount();
            // The caption is one-based and wraps: position 13 of 10 pictures shows "4/10".
            mControls.setMediaName((posToPlay % count + 1) + "/" + count);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false lets every key pass on; subclasses override this to handle keys.
        return false;
    }


    @Override
    public boolean isPlaying() {
        return mCurState == 3;
    }

    @Override
    public int getSourceType() {
        return sourceType;
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public void start() {
        // The state becomes 3 only after slideShow has scheduled the timer.
        dmrControlDmc = true;
        slideShow();
        mCurState = 3;
    }

    @Override
    public void pause() {
        cancelSlide();
        mCurState = 4;
    }

    @Override
    public void seekTo(int pos) {
        // Moves the gallery only while dmrControlDmc is true; the position is used as given,
        // without reducing it modulo the count.
        if (dmrControlDmc) {
            zoomAndScoll = 0;
            posToPlay = pos;
            mPictureGallery.setSelection(pos);
        }
    }

    @Override
    public int rotate() {// 旋转当前图片
        // Rotation steps 1, 2, 3, 4, 5 give 90, 180, 270, 0 and 90 degrees; the return value is
        // the step just used.
        CustomImageView curImageView = (CustomImageView) mPictureGallery.getSelectedView();
        curImageView.RotateImage(posToPlay, (rotateNum % 4) * 90);
        rotateNum++;
        return rotateNum - 1;
    }

    @Override
    public int getCurrentPosition() {// 获得当前播放图片的位置
        return posToPlay;
    }

    @Override
    public int getCount() {
        // Local sources are counted from ImageUrl; other sources use urls, and the count is 0 when
        // there are none.
        int size = 0;
        if (31 == sourceType) {
            size = ImageUrl.getInstance(mContext, true).getLocalImageUrlArray().size();
        } else if (urls != null && !urls.isEmpty()) {
            size = urls.size();
        }
        return size;
    }

    @Override
    public void previous() {// 上一张图片
        zoomAndScoll = 0;
        int count = getCount();
        if (count > 0) {
            // posToPlay is first reduced into [0, count), so 13 of 10 becomes 3 and then steps to
            // 2. From 0 it wraps to the last index of that source's ImageUrl list. Sources other
            // than 31, 32 and 33 are only normalised and do not move.
            posToPlay = posToPlay % count;
            if (sourceType == 31) {
                if (posToPlay > 0) {
                    posToPlay--;
                } else {
                    posToPlay = ImageUrl.getInstance(mContext, true).getLocalImagePath().size() - 1;
                }
                mPictureGallery.setSelection(posToPlay);
            } else if (sourceType == 32) {
                if (posToPlay > 0) {
                    posToPlay--;
                } else {
                    posToPlay = ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls().size() - 1;
                }
                mPictureGallery.setSelection(posToPlay);
            } else if (sourceType == 33) {
                if (posToPlay > 0) {
                    posToPlay--;
                } else {
                    posToPlay = ImageUrl.getInstance(mContext, true).getDlanBigUrl().size() - 1;
                }
                mPictureGallery.setSelection(posToPlay);
            }
        }

    }

    @Override
    public void next() {// 下一张图片
        zoomAndScoll = 0;
        int count = getCount();
        if (count > 0) {
            // The same normalisation as in previous, then a step forward that wraps from the last
            // index to 0 (9 of 10 goes to 0). Source 33 uses the two-argument setSelection with
            // animation turned on.
            posToPlay = posToPlay % count;
            if (sourceType == 31) {
                if (!ImageUrl.getInstance(mContext, true).getLocalImagePath().isEmpty()) {
                    if (posToPlay < ImageUrl.getInstance(mContext, true).getLocalImagePath().size() - 1) {
                        posToPlay++;
                    } else {
                        posToPlay = 0;
                    }
                    mPictureGallery.setSelection(posToPlay);
                }
            } else if (sourceType == 32) {
                if (!ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls().isEmpty()) {
                    if (posToPlay < ImageUrl.getInstance(mContext, true).getSpaceImageBigUrls().size() - 1) {
                        posToPlay++;
                    } else {
                        posToPlay = 0;
                    }
                    mPictureGallery.setSelection(posToPlay);
                }
            } else if (sourceType == 33) {
                if (!ImageUrl.getInstance(mContext, true).getDlanBigUrl().isEmpty()) {
                    if (posToPlay < ImageUrl.getInstance(mContext, true).getDlanBigUrl().size() - 1) {
                        posToPlay++;
                    } else {
                        posToPlay = 0;
                    }
                    mPictureGallery.setSelection(posToPlay, true);
                }
            }
        }
    }

    @Override
    public void Translate(float dx, float dy) {
        CustomImageView curImageView = (CustomImageView) mPictureGallery.getSelectedView();
        // A non-zero dx moves along both axes; when dx is 0, only dy is passed to
        // postTranslateDur.
        if (0 != dx) {
            curImageView.postTranslate(dx, dy);
        } else {
            curImageView.postTranslateDur(dy);
        }
    }

    @Override
    public void zoom(float scaleFactor, float focusX, float focusY) {
        CustomImageView curImageView = (CustomImageView) mPictureGallery.getSelectedView();
        curImageView.zoomTo(scaleFactor, focusX, focusY);
    }

    @Override
    public void stop() {
        // Synchronising on this keeps concurrent stop calls from running destroy at the same time.
        synchronized (this) {
            destroy();
        }
    }

    @Override
    public void removeAllViews() {
        // After the children are removed, the controls are hidden and dropped, and the hosting
        // context, which must implement IBasePlayerUiCallBack, is told to hide its custom view.
        super.removeAllViews();
        if (mControls != null) {
            mControls.hide();
            mControls = null;
        }
        System.gc();
        ((IBasePlayerUiCallBack) mContext).onHideCustomView();
    }

    @Override
    public void destroy() {
        if (QuickActionGrid.getInstance() != null) {
            QuickActionGrid.getInstance().dismiss();
        }


        // Playback and loads stop before the cache is emptied. State 5 makes a late message 122
        // skip its adapter refresh. View removal must happen on the main thread, so from any other
        // thread it is posted to the handler.
        cancelSlide();
        cancelDownloadTask();
        mMemoryCache.evictAll();
        mCurState = 5;

        if (urls != null && !urls.isEmpty()) urls.clear();

        if (MediaPlayerFactory.isMainThread()) {
            removeAllViews();
        } else {
            mSlideHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeAllViews();
                }
            });
        }
    }
}

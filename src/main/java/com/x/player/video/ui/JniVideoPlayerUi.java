/*
 * Shows a full-screen video UI on its own surface and passes playback to an IBrowserVideoProxy.
 * The constructor builds the views, hands itself to the proxy through onShowCustomView, and keeps
 * the screen on. Surface callbacks drive the proxy: surfaceCreated stores the holder and calls
 * openVideo, and surfaceDestroyed calls setSurface and then drops the holder. Transport calls such
 * as start, pause, seekTo and the position queries are forwarded to the proxy, and mCurrentState
 * uses 3 for playing and 4 for paused. Leaving full screen clears the keep-screen-on flag and
 * tells the proxy, directly on the main thread or through mHandler otherwise.
 */
package com.x.player.video.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.x.acquisition.DataAcquisitionConstant;
import com.x.acquisition.VideoDataAcquisition;
import com.x.common.CworldLog;
import com.x.dmc.media.AudioDmcMediaPlayer;
import com.x.dmc.media.DmcMediaPlayer;
import com.x.dmc.media.ImageDmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.phone.R;
import com.x.player.media.bar.BaseControls;
import com.x.player.media.bar.PhoneVideoControls;
import com.x.utils.XLog;

public class JniVideoPlayerUi extends BaseVideoPlayerUi implements IJniVideoPlayerUi {

    /**
     * Proxy that does the real playback. It is set to null by setBrowserContentVideoViewNull, so
     * the methods that check it then fall back to no-ops or default values.
     */
    IBrowserVideoProxy mBrowserContentVideoView;
    /**
     * The context must be an Activity, because its window is cast and changed here and again when
     * full screen is left.
     */
    public JniVideoPlayerUi(Context context, IBrowserVideoProxy view){
        super(context);
        mBrowserContentVideoView = view;
        mContext = context;
        /******设置View*******/
        initVideoSurfaceView();
        initResources(context);
        /******设置View*******/

        /******设置数据********/
        setBackgroundColor(Color.BLACK);
        initContentVideoView();
        setVisibility(View.VISIBLE);

        // The proxy receives this view only after the surface, resources and background are set up
        // and the view is visible.
        mBrowserContentVideoView.onShowCustomView(this);

        /******全屏播放时保持屏幕常亮********/
        ((Activity) mContext).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void removeProgressView() {
        // The progress view is attached straight to the WindowManager, so removeView runs only
        // while the view still has a parent, not when it was never added or was already removed.
        WindowManager mWm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        if(mProgressView != null && mProgressView.getParent() != null){
            mWm.removeView(mProgressView);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        super.surfaceCreated(surfaceHolder);
        // The holder is stored before openVideo so that getSurface and getHolder can return it
        // while the proxy opens the video.
        mSurfaceHolder = surfaceHolder;
        XLog.d("mSurfaceHolder::" + surfaceHolder);
        if(mBrowserContentVideoView != null){
            mBrowserContentVideoView.openVideo();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.surfaceDestroyed(surfaceHolder);
        if(mBrowserContentVideoView != null){
            // The proxy is told while mSurfaceHolder still refers to the dying holder; after the
            // next line, getSurface returns null until a new surface is created.
            mBrowserContentVideoView.setSurface();
        }
        mSurfaceHolder = null;

    }

    @Override
    public void setFixedSize(int width, int height) {
        // When isHistDevice is true, the call does nothing: neither the stored video size nor the
        // surface buffer size changes.
        if (!MediaPlayerFactory.isHistDevice()){
            mVideoHeight = height;
            mVideoWidth = width;
            XLog.d("bd : set mVideoWidth = " + mVideoWidth + "mVideoHeight = " + mVideoHeight);
            if(mVideoSurfaceView != null){
                // This sets the surface buffer to the video's pixel size, for example 1280x720,
                // whatever size the view has on screen.
                mVideoSurfaceView.getHolder().setFixedSize(width, height);
            }
        }
    }

    @Override
    public Surface getSurface() {
        return (mSurfaceHolder != null) ? mSurfaceHolder.getSurface() : null;
    }

    @Override
    public void onUpdateMediaMetadata(int width, int height, int totalTimeMills, boolean canControlPause,
                                      boolean canControlSeek, boolean canControlForward) {
       mVideoWidth = width;
       mVideoHeight = height;
        // Metadata means the video is ready, so the loading indicator is hidden and the background
        // is cleared to show the frames.
        mProgressView.setVisibility(View.GONE);
        mVideoSurfaceView.setBackgroundResource(0);

        // 3: 播放中, 4: 暂停
        mCurrentState = isPlaying() ? 3 : 4;
        CworldLog.d("mCurrentState " + mCurrentState);
        if (mControls != null){
            // The title is filtered once, and the same string is used for the control bar and for
            // the data report.
            String videoTitleName = filterWithVideoName(mBrowserContentVideoView.getVideoName());
            mControls.setMediaName(videoTitleName);
            updatePausePlay();

            //数据埋点开关打开时，上报在Browser播放的网络视频
            if (DataAcquisitionConstant.DATA_ACQUISITION_ENABLE) {
                //添加视频分类
                String LogUpVideoAction = mContext.getResources().getString(R.string.DataAcquisition_VideoFromWebview);
                // For a title "Clip", the action becomes the resource string followed by "-Clip".
                // A null or empty title leaves only the resource string.
                if ( videoTitleName != null && ! videoTitleName.isEmpty()) {
                    LogUpVideoAction += "-" +videoTitleName;
                }
                // A new reporter is made for each metadata update, so each call reports once.
                VideoDataAcquisition mVideoDataAcquisition = new VideoDataAcquisition(mContext);
                mVideoDataAcquisition.onBrowserLogUp(getVideoUrl(), videoTitleName, "2002", LogUpVideoAction);
            }

            // Controls are shown only when hidden, so a later metadata update does not restart an
            // open bar.
            if (!mControls.isControlBarShowing()) {
                mControls.show();
            }
        }
    }


    @Override
    public void start() {
        // Outside the playback state this does nothing. Inside it, the state is set to playing
        // before the proxy is asked to start.
        if(isInPlaybackState()){
            mCurrentState = 3;
            if(mBrowserContentVideoView != null){
                mBrowserContentVideoView.start();
            }
        }
    }

    @Override
    public void pause() {
        if(isInPlaybackState()){
            mCurrentState = 4;
            if(mBrowserContentVideoView != null){
                mBrowserContentVideoView.pause();
            }
        }
    }
    @Override
    public int getDuration() {
        // Returns -1 once the proxy is gone, while getCurrentPosition falls back to 0.
        return (mBrowserContentVideoView != null) ? mBrowserContentVideoView.getDuration() : -1;
    }


    @Override
    public int getCurrentPosition() {
        return (mBrowserContentVideoView != null) ? mBrowserContentVideoView.getCurrentPosition() : 0;
    }

    @Override
    public void setBrowserContentVideoViewNull() {
        mBrowserContentVideoView = null;
    }

    @Override
    public void seekTo(int ms) {
        if(mBrowserContentVideoView != null){
            mBrowserContentVideoView.seekTo(ms);
        }
    }
    @Override
    public boolean isPlaying() {
        return mBrowserContentVideoView != null ? mBrowserContentVideoView.isPlaying() : false;
    }


    @Override
    public int getBufferPercentage() {
        return mBrowserContentVideoView.getBufferPercentage();
    }

    @Override
    public void exitFullscreen(final boolean releasePlayerAndUi) {
        MediaPlayerFactory.setVideoPlayStateOnLock(false);
        final boolean isRelease = releasePlayerAndUi;
        // Window flags must be changed on the UI thread. A call from another thread posts the same
        // work to mHandler, so it runs later and sees the proxy as it is at that moment.
        if(MediaPlayerFactory.isMainThread()){
            ((Activity) mContext).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(mBrowserContentVideoView != null){
                mBrowserContentVideoView.exitFullscreen(isRelease);
            }
        }else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((Activity) mContext).getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if(mBrowserContentVideoView != null){
                        mBrowserContentVideoView.exitFullscreen(isRelease);
                    }
                }
            });

        }

    }

    @Override
    protected void exitFullscreenForError() {
        MediaPlayerFactory.setVideoPlayStateOnLock(false);
        // The error path never asks the proxy to release, because it passes false. It tells the
        // proxy before clearing the flag, which is the reverse of the order in exitFullscreen.
        if(MediaPlayerFactory.isMainThread()){
            if(mBrowserContentVideoView != null){
                mBrowserContentVideoView.exitFullscreen(false);
            }
            ((Activity) mContext).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mBrowserContentVideoView != null){
                        mBrowserContentVideoView.exitFullscreen(false);
                    }
                    ((Activity) mContext).getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });

        }
    }

    @Override
    public String getVideoName() {
        return (mBrowserContentVideoView != null) ? mBrowserContentVideoView.getVideoName() : null;
    }

    @Override
    protected void setControls() {
        if(mControls == null){
            // Shared controls from an earlier player are detached and hidden first. In async
            // control mode the shared PhoneVideoControls instance is reused. Otherwise its DMC
            // player is cleared and a new controls object is bound to this view.
            BaseControls controls = BaseControls.getInstance();
            if (controls != null){
                controls.removeFloatingView();
                controls.hide();
                if(controls.isInAsyncControlMode()){
                    mControls = PhoneVideoControls.getInstance(mContext, this);
                }else{
                    controls.setDmcMediaPlayer(null);
                    mControls = new PhoneVideoControls(mContext, this);
                }
            }else{
                mControls = new PhoneVideoControls(mContext, this);
            }
        }
        // Runs each time, even when controls already existed, but this class adds nothing when
        // attaching.
        attachControls();
    }

    @Override
    protected void attachControls() {
    }

    @Override
    public String getVideoUrl() {
        return (mBrowserContentVideoView != null) ? mBrowserContentVideoView.getVideoUrl() : null;
    }

    @Override
    public boolean canPause() {
        return mBrowserContentVideoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return mBrowserContentVideoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return mBrowserContentVideoView.canSeekForward();
    }

    @Override
    public void updatePausePlay() {
        if(mControls != null){
            mControls.updatePausePlay();
        }
    }

    @Override
    public SurfaceHolder getHolder() {
        XLog.d("mSurfaceHolder "+ mSurfaceHolder);
        return mSurfaceHolder;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isKeyHandled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back while playing on both phone and TV broadcasts a share-mode action chosen by the
            // media type. If the player matches none of the three types, the intent is sent
            // without an action. The controls then reset.
            if (mControls != null && mControls.playOnPhone() && mControls.playOnTV()) {
                Intent intent = new Intent();
                DmcMediaPlayer player = mControls.getDmcMediaPlayer();
                if(player instanceof VideoDmcMediaPlayer){
                    intent.setAction("android.video.SHARE_MODE");
                }else if(player instanceof AudioDmcMediaPlayer){
                    intent.setAction("android.audio.SHARE_MODE");
                }else if (player instanceof ImageDmcMediaPlayer){
                    intent.setAction("android.image.SHARE_MODE");
                }
                mContext.sendBroadcast(intent);
                mControls.resetPlayerUiAndPlayer();
            }
            if (mControls != null) {
                mControls.setInSyncControlMode(false);
            }
            // Every back press leaves sync control mode and exits full screen without release, and
            // the key is reported as handled.
            exitFullscreen(false);
            isKeyHandled = true;
        }else{
            // Any key other than back is left to the base class.
            isKeyHandled = super.onKey(v, keyCode, event);
        }
        return isKeyHandled;
    }
}

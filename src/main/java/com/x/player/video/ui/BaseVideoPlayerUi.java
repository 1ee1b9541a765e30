/*
 * Base full-screen video view: a FrameLayout that holds a SurfaceView sized to the video's aspect
 * ratio, plus a loading spinner placed in its own window through WindowManager. Setup runs
 * initResources for the strings, then initVideoSurfaceView, then initContentVideoView, which
 * registers this object as the surface's touch, key, click and SurfaceHolder listener. Taps and
 * gestures reach the media controls only while mCurrentState is neither idle nor error. Player
 * events arriving through OnInfo, OnSeekComplete, onCompletion and onMediaPlayerError move the
 * state and toggle the spinner and the controls. destory tears down the controls, then the spinner
 * window and surface, then hides the layout.
 */
package com.x.player.video.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.x.ad.IAdvertisementController;
import com.x.common.CworldLog;
import com.x.phone.R;
import com.x.player.media.bar.IMediaControls;
import com.x.player.media.bar.PhoneVideoControls;

/**
 * Many playback methods here are empty or return zero, false or null, and the hooks setControls,
 * attachControls, exitFullscreen and exitFullscreenForError do nothing in this class.
 */
class BaseVideoPlayerUi extends FrameLayout implements IVideoPlayerUi, SurfaceHolder.Callback,
        View.OnTouchListener, View.OnKeyListener, View.OnClickListener {

    /**
     * The error dialog, button and loading strings are filled once by initResources.
     */
    protected String mPlaybackErrorText;

    protected String mUnknownErrorText;

    protected String mErrorButton;

    protected String mErrorTitle;

    protected String mVideoLoadingText;

    protected VideoSurfaceView mVideoSurfaceView;

    protected View mProgressView;

    /**
     * VideoSurfaceView.onMeasure reads the video pixel size; if either side is zero or less, no
     * aspect correction is applied.
     */
    protected int mVideoWidth;

    protected int mVideoHeight;

    /**
     * Only surfaceCreated sets this, and only when it is given a non-null holder.
     */
    protected SurfaceHolder mSurfaceHolder = null;

    protected Context mContext;

    /**
     * onMediaPlayerError ignores this error code and shows no dialog.
     */
    public static final int MEDIA_ERROR_INVALID_CODE = 3;
    /**
     * This code selects mPlaybackErrorText in the error dialog; every other shown code gets
     * mUnknownErrorText.
     */
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 2;

    /**
     * onTouch, removeControls and OnInfo cast this to PhoneVideoControls, so any object assigned
     * here must be of that type.
     */
    protected IMediaControls mControls;

    // 0 = idle, -1 = error, 5 = playback completed
    protected int mCurrentState = 0;

    /**
     * The handler runs on the main looper, so messages sent from any thread change the spinner on
     * the main thread: 0x6F shows it, 0x70 hides it, and any other what is ignored.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x6F:
                    if (mProgressView != null) {
                        mProgressView.setVisibility(View.VISIBLE);

                    }
                    break;
                case 0x70:
                    if (mProgressView != null) {
                        mProgressView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Null attributes are passed, so no XML attributes apply. mContext is not set here; it must be
     * assigned before initVideoSurfaceView, addProgressView or removeProgressView run.
     */
    public BaseVideoPlayerUi(Context context) {
        super(context, null);
        MediaPlayerFactory.setVideoPlayStateOnLock(true);
    }

    /**
     * The video_logo background stays until OnInfo clears it at buffering end or on the first
     * rendered frame.
     */
    public void initVideoSurfaceView() {
        mVideoSurfaceView = new VideoSurfaceView(mContext);
        mVideoSurfaceView.setBackgroundResource(R.drawable.video_logo);
    }

    /**
     * The null check on mPlaybackErrorText turns repeat calls into no-ops. Call this before
     * initContentVideoView, because ProgressView takes mVideoLoadingText when it is built.
     */
    protected void initResources(Context context) {
        if (mPlaybackErrorText == null) {
            mPlaybackErrorText = context
                    .getString(R.string.MediaPlayer_VideoPlayerErrorTextInvalidProgressivePlayback);
            mUnknownErrorText = context
                    .getString(R.string.MediaPlayer_VideoPlayerErrorTextUnknown);
            mErrorButton = context.getString(R.string.Commons_Ok);
            mErrorTitle = context.getString(R.string.MediaPlayer_VideoPlayerErrorTitle);
            mVideoLoadingText = context.getString(R.string.MediaPlayer_VideoPlayerLoadingVideo);
        }
    }

    /**
     * The surface fills this layout, centered, and its onMeasure then shrinks one side to keep the
     * video ratio. The spinner is not added as a child here; addProgressView puts it in a separate
     * window.
     */
    protected void initContentVideoView() {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (mVideoSurfaceView != null) {
            addView(mVideoSurfaceView, layoutParams);
        }
        mProgressView = new ProgressView(getContext(), mVideoLoadingText);
        addProgressView();
        mProgressView.setFocusable(true);
        mProgressView.setFocusableInTouchMode(true);
        mProgressView.setOnKeyListener(this);

        if (mVideoSurfaceView != null) {
            // Places the surface layer above its host window's content.
            mVideoSurfaceView.setZOrderOnTop(true);
            mVideoSurfaceView.setOnKeyListener(this);
            mVideoSurfaceView.setOnTouchListener(this);
            mVideoSurfaceView.setOnClickListener(this);
            // Registers surfaceCreated, which stores the holder and sets up the controls.
            mVideoSurfaceView.getHolder().addCallback(this);
            mVideoSurfaceView.setFocusable(true);
            mVideoSurfaceView.setFocusableInTouchMode(true);
            // Focus goes to the surface so key events are delivered to onKey.
            mVideoSurfaceView.requestFocus();
        }
    }

    /**
     * Adds mProgressView as a separate wrap-content window centered on screen. FLAG_NOT_FOCUSABLE
     * and FLAG_NOT_TOUCHABLE let keys and touches go to the window beneath. The view must later be
     * removed through WindowManager, which removeProgressView does. A view already added to
     * WindowManager cannot be added a second time.
     */
    public void addProgressView() {
        WindowManager mWm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.gravity = Gravity.CENTER;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mWm.addView(mProgressView, mParams);
    }

    /**
     * A SurfaceView that letterboxes itself to the outer instance's mVideoWidth and mVideoHeight.
     */
    protected class VideoSurfaceView extends SurfaceView {

        public VideoSurfaceView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
            int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
            // Example: a 1920x1080 video in a 1000x1000 space gives 1920*1000 > 1080*1000, so
            // height becomes 1080*1000/1920 = 562 by integer division and width stays 1000. Equal
            // ratios leave both sizes unchanged.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (mVideoWidth * height > mVideoHeight * width) {
                    height = mVideoHeight * width / mVideoWidth;
                } else if (mVideoWidth * height < mVideoHeight * width) {
                    width = mVideoWidth * height / mVideoHeight;
                }
            }
            setMeasuredDimension(width, height);
        }

    }

    /**
     * A vertical, centered column with a large spinner above the loading text.
     */
    protected static class ProgressView extends LinearLayout {

        private ProgressBar mProgressBar;
        private TextView mTextView;

        public ProgressView(Context context, String videoLoadingText) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            mProgressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleLarge);
            mTextView = new TextView(context);
            mTextView.setText(videoLoadingText);
            mTextView.setGravity(Gravity.CENTER);

            addView(mProgressBar);
            addView(mTextView);
        }

    }

    /**
     * A tap toggles the control bar, but only in a playback state and only once controls exist.
     */
    @Override
    public void onClick(View v) {
        if (isInPlaybackState() && mControls != null) {
            if (mControls.isControlBarShowing()) {
                mControls.hide();
            } else {
                mControls.show();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Gestures go to the controls first. Only when onGestureAction does not handle the event does
     * the controls' onTouch decide the result. In every other case, including outside a playback
     * state, the event is consumed by returning true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (isInPlaybackState() && mControls != null) {

            final PhoneVideoControls mPhoneVideoControls = (PhoneVideoControls) mControls;
            final boolean realHandle = mPhoneVideoControls.onGestureAction(event);
            if (!realHandle) {
                return mPhoneVideoControls.onTouch(v, event);
            }
        }
        return true;
    }

    /**
     * The holder is stored and the setControls hook is called only for a non-null holder. If the
     * surface is created during playback, a hidden control bar is shown again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mVideoSurfaceView != null) {
            if (holder != null) {
                mSurfaceHolder = holder;
                setControls();
            }
            mVideoSurfaceView.setFocusable(true);
            mVideoSurfaceView.setFocusableInTouchMode(true);
            if (isInPlaybackState() && mControls != null && !mControls.isControlBarShowing()) {
                mControls.show();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Returns true for every state except idle and error, so completed (5) also counts as a
     * playback state.
     */
    protected boolean isInPlaybackState() {
        return mCurrentState != -1
                && mCurrentState != 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void setBrowserContentVideoViewNull() {

    }

    @Override
    public void seekTo(int i) {

    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void exitFullscreen(boolean completion) {

    }

    @Override
    public void toggleMediaControlsVisiblity() {

    }

    protected void exitFullscreenForError() {

    }

    /**
     * The order matters: controls are detached first, then removeSurfaceView removes the spinner
     * window and the surface, and the layout is hidden last. A second call finds the fields null
     * and only hides the layout again.
     */
    public void destory() {
        removeControls();
        removeSurfaceView();
        setVisibility(View.GONE);
    }

    /**
     * Disables the controls, dismisses the load dialog, removes the gesture view and hides them,
     * then clears the reference. After that, onClick, onTouch, OnInfo and OnSeekComplete skip the
     * controls.
     */
    public void removeControls() {
        if (mControls != null) {
            mControls.setEnabled(false);
            mControls.dismissLoadDialog();
            ((PhoneVideoControls) mControls).removeGestureView();
            mControls.hide();
            mControls = null;
        }
    }

    public void removeSurfaceView() {
        removeProgressView();
        if (mVideoSurfaceView != null) {
            removeView(mVideoSurfaceView);
        }
        mVideoSurfaceView = null;

    }

    /**
     * getParent() is non-null only while the view is attached to a window, so a spinner that was
     * never added, or was already removed, is skipped. mProgressView is cleared only after a real
     * removal.
     */
    protected void removeProgressView() {
        if (mProgressView != null && mProgressView.getParent() != null) {
            WindowManager mWm = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            mWm.removeView(mProgressView);
            mProgressView = null;
        }
    }

    protected void setControls() {

    }

    protected void attachControls() {

    }

    /**
     * @param title
     * @return The resolved video title, or the given title if none could be resolved.
     */
    protected String filterWithVideoName(String title) {
        // Prefers the name with index, then the name without index, then the given title; a null
        // or empty value counts as missing. Example: an empty with-index name and a without-index
        // name of "Clip" returns "Clip", and both missing returns title.
        GetVideoName getVideoName = new GetVideoName(mContext);
        String videoNameWithIndex = getVideoName.getTitleWithIndex(title, null);
        String videoNameWithOutIndex = getVideoName.getTitleWithoutIndex();

        if ((videoNameWithIndex == null || videoNameWithIndex.isEmpty())
                && (videoNameWithOutIndex == null || videoNameWithOutIndex.isEmpty())) {
            videoNameWithIndex = title;
        } else {
            if (videoNameWithOutIndex != null && !videoNameWithOutIndex.isEmpty()
                    && (videoNameWithIndex == null || videoNameWithIndex.isEmpty())) {
                videoNameWithIndex = videoNameWithOutIndex;
            }

        }
        return videoNameWithIndex;
    }

    public String getVideoUrl() {
        return null;
    }

    public String getVideoName() {
        return null;
    }

    /**
     * At buffering start the gesture view is hidden and the spinner shown. At buffering end and on
     * the first rendered frame, the logo background from initVideoSurfaceView is cleared and the
     * spinner hidden. Other codes are ignored.
     */
    public void OnInfo(int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if(mControls!=null ){
                    ((PhoneVideoControls) mControls).hideGestureView();
                }
                if (mProgressView != null) {
                    mProgressView.setVisibility(View.VISIBLE);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mVideoSurfaceView.setBackgroundResource(0);
                if (mProgressView != null) {
                    mProgressView.setVisibility(View.GONE);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                mVideoSurfaceView.setBackgroundResource(0);
                if (mProgressView != null) {
                    mProgressView.setVisibility(View.GONE);
                }
            }
    }

    /**
     * After a seek, the controls record the current time and leave touch mode.
     */
    public void OnSeekComplete() {
        if (mControls != null) {
            mControls.setSavedCurTime();
            mControls.setInTouchMode(false);
        }
    }

    @Override
    public void setFixedSize(int w, int h) {
    }

    /**
     * Completion is marked before the controls are hidden, so later onMediaPlayerError calls
     * return early. exitFullscreen(true) is then called; it is empty in this class.
     */
    public void onCompletion() {
        mCurrentState = 5;
        CworldLog.d("mCurrentState " + mCurrentState);
        if (mControls != null) {
            mControls.hide();
        }
        exitFullscreen(true);
    }

    @Override
    public void onUpdateMediaMetadata(int width, int height, int duration,
                                      boolean canPause, boolean canSeekBack, boolean canSeekForward) {
    }

    public void onMediaPlayerError(int errorType) {
        // Returns when already in error or completed, and always for MEDIA_ERROR_INVALID_CODE.
        if (mCurrentState == -1
                || mCurrentState == 5
                || errorType == MEDIA_ERROR_INVALID_CODE) {
            return;
        }
        if (mControls != null) {
            mControls.hide();
        }
        // With no window token the view is not attached, so no dialog is shown. The state is left
        // unchanged, so a later error can still be reported.
        if (getWindowToken() == null) {
            return;
        }

        // Setting error before the dialog makes every later call stop at the first check, so only
        // one dialog appears.
        mCurrentState = -1;
        CworldLog.d("mCurrentState " + mCurrentState);

        final String errorMessage;
        if (errorType == MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            errorMessage = mPlaybackErrorText;
        } else {
            errorMessage = mUnknownErrorText;
        }

        // The dialog cannot be cancelled, so its button is the only way out; the button calls
        // exitFullscreenForError.
        new AlertDialog.Builder(getContext())
                .setTitle(mErrorTitle)
                .setMessage(errorMessage)
                .setPositiveButton(mErrorButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                exitFullscreenForError();
                            }
                        }).setCancelable(false).show();
    }

    public void setAdvertisementCallback(IAdvertisementController callback) {
    }

}

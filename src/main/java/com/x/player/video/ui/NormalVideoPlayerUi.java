/*
 * Drives one MediaPlayer for the base video UI: the first surfaceCreated builds it, registers this
 * object for its callbacks and prepares the URL asynchronously, and later surfaces are only
 * attached as its display. mCurrentState marks the stages (1 preparing, 2 prepared, 3 started, 4
 * paused, 0 released), and playback calls act only from 2 up. A seek asked for before preparation
 * is kept in mPendingSeek and applied in onPrepared, which then starts playback and shows the
 * controls. exitFullscreen releases the player and finishes the hosting activity.
 */
package com.x.player.video.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.x.common.CworldLog;

import java.io.IOException;

/**
 * Plays one video with android.media.MediaPlayer on the view's surface. It starts by itself once
 * prepared, keeps a seek asked for before that, and closes its activity when the video ends or
 * the user leaves.
 */
public class NormalVideoPlayerUi extends BaseVideoPlayerUi implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private final String mUrl;
    private final String mName;
    private MediaPlayer mMediaPlayer;
    /**
     * Position in ms asked for before preparation; 0 means none, so an early seek to 0 is the same
     * as no seek.
     */
    private int mPendingSeek;
    private int mBufferPercentage;

    public NormalVideoPlayerUi(Context context, String url, String name) {
        super(context);
        mContext = context;
        mUrl = url;
        mName = name;
        initResources(context);
        initVideoSurfaceView();
        initContentVideoView();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (mMediaPlayer == null) {
            // Only the first surface creates the player; a later one is just set as its display.
            openVideo();
        } else {
            mMediaPlayer.setDisplay(holder);
        }
    }

    private void openVideo() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        try {
            mMediaPlayer.setDataSource(mUrl);
            // If no holder is known yet, the video has no display until the next surfaceCreated
            // sets one.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mCurrentState = 1;
            mMediaPlayer.prepareAsync();
            mHandler.sendEmptyMessage(0x6F);
        } catch (IOException e) {
            // A URL that cannot be opened is reported as an unknown error through the same path as
            // player errors.
            CworldLog.d("can't open " + mUrl + ": " + e);
            onMediaPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        } catch (IllegalArgumentException e) {
            onMediaPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    @Override
    protected void setControls() {
        attachControls();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mCurrentState = 2;
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        mHandler.sendEmptyMessage(0x70);
        // The kept seek is made before start, so playback begins there; clearing it keeps
        // getCurrentPosition from reporting a stale value.
        if (mPendingSeek > 0) {
            mp.seekTo(mPendingSeek);
            mPendingSeek = 0;
        }
        start();
        if (mControls != null) {
            mControls.setMediaName(getVideoName());
            mControls.show();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onMediaPlayerError(what);
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        OnInfo(what, extra);
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        OnSeekComplete();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    protected boolean isInPlaybackState() {
        // States 2 and up are prepared, started or paused; before that the methods below do
        // nothing or return 0 or the kept seek.
        return mMediaPlayer != null && mCurrentState >= 2;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = 3;
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = 4;
        }
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        // Before preparation the kept seek is reported, so a position set early reads back at
        // once.
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : mPendingSeek;
    }

    /** Before the video is ready the position is kept and taken once it is. */
    @Override
    public void seekTo(int ms) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(ms);
        } else {
            mPendingSeek = ms;
        }
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public String getVideoUrl() {
        return mUrl;
    }

    @Override
    public String getVideoName() {
        return mName;
    }

    public void onOrientationChanged(int orientation) {
        if (mControls != null) {
            mControls.onOrientationChanged(orientation);
        }
    }

    /** Stops the video, takes the controls and the player away and closes the activity. */
    @Override
    public void exitFullscreen(boolean completion) {
        // Releases the player, then calls destory, then finishes the activity if the context is
        // one; any other context is left open.
        MediaPlayerFactory.setVideoPlayStateOnLock(false);
        resetVideoPlayer();
        destory();
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    protected void exitFullscreenForError() {
        exitFullscreen(false);
    }

    public void resetVideoPlayer() {
        if (mMediaPlayer != null) {
            // reset before release; nulling the field makes isInPlaybackState false, so later
            // calls leave the released player alone and a new surfaceCreated builds a fresh one.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = 0;
    }
}

/*
 * Plays a page's full-screen video in the app's own player instead of the web view's view. open
 * runs a script in the page to read the video address. If the address starts with http or file:, a
 * JniVideoPlayerUi is created with this object as its proxy, and the IBrowserVideoProxy methods
 * here serve it: openVideo builds a MediaPlayer, the control methods drive it, and the player's
 * events are passed back to the UI. For any other result, the engine's own view is shown by the
 * controller. mPrepared guards each control call into the player, and release clears it.
 */
package com.x.phone;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.x.player.video.ui.IBrowserVideoProxy;
import com.x.player.video.ui.JniVideoPlayerUi;

import java.io.IOException;

/**
 * A page's video that asks for full screen, played by the app's own player: the page is asked
 * for its video's address, and the video plays with MediaPlayer into {@link JniVideoPlayerUi}'s
 * surface, under the same controls as the local player. A page without a readable address keeps
 * the web view's own full-screen view.
 */
class TabVideoProxy implements IBrowserVideoProxy, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener {

    /** The address of the page's video that is playing, else of its first one. */
    static final String VIDEO_SRC = "(function(){var v=document.querySelectorAll('video'),f=null;"
            + "for(var i=0;i<v.length;i++){if(!v[i].paused){f=v[i];break;}}f=f||v[0];"
            + "return f?(f.currentSrc||f.src||''):'';})()";

    private final Activity mActivity;
    private final Controller mController;
    private final String mTitle;
    private final WebChromeClient.CustomViewCallback mCallback;
    private String mUrl;
    private JniVideoPlayerUi mUi;
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private int mBufferPercentage;

    TabVideoProxy(Activity activity, Controller controller, String title, WebChromeClient.CustomViewCallback callback) {
        mActivity = activity;
        mController = controller;
        mTitle = title;
        mCallback = callback;
    }

    /** Asks the page for its video; the engine's view is shown when none can be read. */
    void open(WebView page, final View engineView) {
        page.evaluateJavascript(VIDEO_SRC, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String url = value == null ? "" : value.replaceAll("^\"|\"$", "");
                // https passes the http test; blob: or data: addresses do not, and those pages
                // keep the engine's view.
                if (url.startsWith("http") || url.startsWith("file:")) {
                    mUrl = url;
                    mUi = new JniVideoPlayerUi(mActivity, TabVideoProxy.this);
                } else {
                    mController.showCustomView(engineView, mCallback);
                }
            }
        });
    }

    @Override
    public void onShowCustomView(View view) {
        mController.showCustomView(view, mCallback);
    }

    @Override
    public void openVideo() {
        // Any earlier player is released first, so reopening never leaves two players running.
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        try {
            mPlayer.setDataSource(mUrl);
            mPlayer.setSurface(mUi.getSurface());
            // Preparation finishes in onPrepared; until then mPrepared is false and start, pause,
            // seek and the position queries do nothing or return defaults.
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // Each setup failure is reported to the UI as an unknown media error.
            mUi.onMediaPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    @Override
    public void setSurface() {
        if (mPlayer != null) {
            mPlayer.setSurface(mUi.getSurface());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // The surface is sized to the video before playback starts.
        mUi.setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
        mp.start();
        mUi.onUpdateMediaMetadata(mp.getVideoWidth(), mp.getVideoHeight(), mp.getDuration(), true, true, true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mUi.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mUi.onMediaPlayerError(what);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mUi.OnSeekComplete();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only stored here; the UI reads it through getBufferPercentage.
        mBufferPercentage = percent;
    }

    @Override
    public void exitFullscreen(boolean completed) {
        // The player is released and the playing flag cleared before the controller removes the
        // full-screen view.
        release();
        Constants.mIsPlayingVideo = false;
        mController.hideCustomView();
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Cleared even when there was no player, so control calls stay off until the next
        // onPrepared.
        mPrepared = false;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public String getVideoUrl() {
        return mUrl;
    }

    @Override
    public String getVideoName() {
        return mTitle;
    }

    @Override
    public void start() {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        // Gives -1 until prepared, so the UI can tell that the length is not yet known.
        return mPrepared ? mPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mPrepared) {
            mPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Gives 0 when no player exists.
        return mPlayer != null ? mPlayer.getAudioSessionId() : 0;
    }
}

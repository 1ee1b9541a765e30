/*
 * Control bar for audio played on the phone: it maps the bar's start, pause, seek, stop and status
 * queries onto an IAudioPlayer and the player UI view. Positions here are whole seconds and are
 * converted to and from the player's milliseconds. Registering as the player's pause/play listener
 * in the constructor lets the player ask the bar to refresh its button. After stop or
 * resetPlayerUiAndPlayer drop the player, the queries return their fallbacks of -1, false or null.
 */
package com.x.player.media.bar;

import android.content.Context;
import android.view.View;

import com.x.common.StringTimeFormatter;
import com.x.player.AudioPlayerImpl;
import com.x.player.IAudioPlayer;
import com.x.player.audio.ui.IAudioPlayerUi;
import com.x.player.audioplayer.playlist.IPlayListManager;

/**
 * 本地音频播放器的控制栏
 */
public class AudioControls extends MediaControls implements AudioPlayerImpl.UpdatePausePlayListener {

    protected IAudioPlayer mAudioPlayer = null;
    protected IPlayListManager mPlayListManager;

    public AudioControls(Context context, IAudioPlayer audioPlayer, View audioPlayerUi) {
        super(context, audioPlayerUi);
        // The view passed in must implement IAudioPlayerUi or this cast throws; a null view passes
        // the cast.
        mPlayerUi = (IAudioPlayerUi) audioPlayerUi;
        mAudioPlayer = audioPlayer;
        if (mAudioPlayer != null) {
            mAudioPlayer.setUpdatePausePlayListener(this);
        }
    }

    @Override
    public void show() {
        // Passes 0 where the base class passes 5000.
        show(0);
    }

    @Override
    protected void start() {
        try {
            if (mPlayerUi != null && !mPlayerUi.isPlaying()) {
                mPlayerUi.start();
            }
            // The seek bar and time are refreshed even when the player was already playing.
            refreshSeekBarAndTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void pause() {
        try {
            if (mPlayerUi != null && mPlayerUi.isPlaying()) {
                mPlayerUi.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void seekForward() {
        try {
            if (mAudioPlayer != null) {
                // A seek that would land past the end is ignored rather than clamped: at 100 s of
                // 120, forward gives 130, which fails the check. Multiplying by 1000 gives the
                // player milliseconds.
                int seektime = mCurrentTime + 30;
                if (seektime >= 0 && seektime < mDuration) {
                    mAudioPlayer.seekTo(seektime * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void seekBackward() {
        try {
            if (mAudioPlayer != null) {
                // Likewise at 20 s backward gives -10 and nothing happens, instead of seeking to
                // 0.
                int seektime = mCurrentTime - 30;
                if (seektime >= 0 && seektime < mDuration) {
                    mAudioPlayer.seekTo(seektime * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int pos) {
        try {
            // pos is in seconds and must lie in 0 up to, but not including, the duration.
            if (mAudioPlayer != null && pos >= 0 && pos < mDuration) {
                mAudioPlayer.seekTo(pos * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void stop() {
        try {
            // The UI is destroyed first, then both references are dropped so later calls on this
            // bar become no-ops.
            if (mPlayerUi != null) {
                ((IAudioPlayerUi) mPlayerUi).destroy();
            }
            this.mAudioPlayer = null;
            this.mPlayerUi = null;// 手动设置播放界面的对象引用为null
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getCurrentPosition() {
        try {
            // Integer division truncates: 65,900 ms reports 65.
            if (mAudioPlayer != null)
                return mAudioPlayer.getCurrentPosition() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    protected int getDuration() {
        try {
            if (mAudioPlayer != null)
                return mAudioPlayer.getDuration() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    protected boolean isPlaying() {
        try {
            if (mAudioPlayer != null)
                return mAudioPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getVideoUrl() {
        try {
            if (mAudioPlayer != null)
                return mAudioPlayer.getAudioUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String stringForTime(int time) {
        return StringTimeFormatter.stringForAudioTime(time);
    }

    /*
     * 是否播放在手机上
     * 
     * @see com.x.player.media.bar.IBaseControls#playOnPhone()
     * @return 是否播放在手机上
     */
    @Override
    public boolean playOnPhone() {
        // True exactly while a player is attached.
        return (mAudioPlayer != null) ? true : false;
    }

    /*
     * 操作界面回调
     * 
     * @see
     * com.x.player.AudioPlayerImpl.UpdatePausePlayListener#OnUpdate
     * ()
     */
    @Override
    public void OnUpdate() {
        // Called by the player through the listener registered in the constructor.
        updatePausePlay();// 刷新media bar暂停/播放按钮
    }

    @Override
    public void resetPlayerUiAndPlayer() {
        // The base class clears the player UI and parent view; the audio player is cleared here
        // too.
        super.resetPlayerUiAndPlayer();
        mAudioPlayer = null;
    }
}

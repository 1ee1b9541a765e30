/*
 * Player UI contract built on IBasePlayerUi. It covers queries for URL, name, buffering and
 * duration, fullscreen exit, and callbacks that pass media player metadata, info, seek completion,
 * completion and error events to the UI.
 */
package com.x.player.video.ui;

import com.x.ad.IAdvertisementController;
import com.x.player.media.bar.IBasePlayerUi;

public interface IVideoPlayerUi extends IBasePlayerUi {

    String getVideoUrl();

    String getVideoName();

    int getBufferPercentage();

    int getDuration();

    void setBrowserContentVideoViewNull();

    void toggleMediaControlsVisiblity();

    void exitFullscreen(boolean completion);

    void onUpdateMediaMetadata(int width, int height, int duration,
                               boolean canPause, boolean canSeekBack, boolean canSeekForward);

    void OnInfo(int whatInfo, int extra);

    void OnSeekComplete();

    void onCompletion();

    void onMediaPlayerError(int what);

    void setFixedSize(int w, int h);

    void setAdvertisementCallback(IAdvertisementController mAdvertisementController);
}

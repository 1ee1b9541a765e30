/*
 * Media-controls delegate extended with opening the video, surface setup, fullscreen exit and a
 * loading progress view.
 */
package com.x.player.video.ui;

import android.view.View;

import com.x.player.media.bar.IMediaControls;

public interface IBrowserVideoProxy extends IMediaControls.Delegate {

    void openVideo();

    String getVideoUrl();
    String getVideoName();

    void onShowCustomView(View view);

    void exitFullscreen(boolean completed);

    View getVideoLoadingProgressView();

    void setSurface();
}

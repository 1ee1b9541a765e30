/*
 * Adds pause and seek capability queries, surface and holder access, pause-button refresh and
 * teardown to the player UI contract.
 */
package com.x.player.video.ui;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface IJniVideoPlayerUi extends IVideoPlayerUi {

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    Surface getSurface();

    SurfaceHolder getHolder();

    void updatePausePlay();

    void destory();
}

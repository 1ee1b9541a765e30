package com.x.player.video.ui;

import android.content.Context;

import com.x.player.media.bar.BaseControls;
import com.x.player.media.bar.PhoneVideoControls;

/**
 * The phone's video player: the phone's control bar over the video, taking over the one of an
 * audio or picture player that was showing.
 */
public class PhoneVideoPlayerUi extends NormalVideoPlayerUi {

    public PhoneVideoPlayerUi(Context context, String url, String name) {
        super(context, url, name);
    }

    @Override
    protected void setControls() {
        if (mControls == null) {
            BaseControls controls = BaseControls.getInstance();
            if (controls != null) {
                controls.removeFloatingView();
                controls.hide();
                if (controls.isInAsyncControlMode()) {
                    mControls = PhoneVideoControls.getInstance(mContext, this);
                } else {
                    controls.setDmcMediaPlayer(null);
                    mControls = new PhoneVideoControls(mContext, this);
                }
            } else {
                mControls = new PhoneVideoControls(mContext, this);
            }
        }
        attachControls();
    }
}

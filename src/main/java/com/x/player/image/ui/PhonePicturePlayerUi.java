/*
 * Phone variant of the picture player. After the base construction it clears away any shared
 * BaseControls instance and creates PhonePictureControls bound to this view. On a back key press
 * it destroys the player, and when the controls report playback on both phone and TV it first sets
 * an OK result whose intent flags depend on the player type.
 */
package com.x.player.image.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.x.dmc.media.AudioDmcMediaPlayer;
import com.x.dmc.media.DmcMediaPlayer;
import com.x.dmc.media.ImageDmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.player.media.bar.BaseControls;
import com.x.player.media.bar.IBaseControls;
import com.x.player.media.bar.PhonePictureControls;

public class PhonePicturePlayerUi extends NormalPicturePlayerUi {

    public PhonePicturePlayerUi(Context context, int pos, int resIndex) {
        super(context, pos, resIndex);
        // Called here after super returns, because the base constructor never calls setControls,
        // so mControls is null for the whole base construction.
        setControls();
    }

    @Override
    protected void setControls() {
        // Any existing shared control bar is detached, hidden, emptied and unbound from its player
        // before the new controls are created.
        BaseControls control = BaseControls.getInstance();
        if (control != null) {
            control.removeFloatingView();
            control.hide();
            control.removeAllViews();
            control.setDmcMediaPlayer(null);
        }

        mControls = new PhonePictureControls(mContext, this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_DOWN is handled; the matching key-up falls through and returns false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((mControls != null && mControls.playOnPhone()) && (mControls != null && mControls.playOnTV())) {
                    final Intent intent = new Intent();

                    DmcMediaPlayer player = mControls.getDmcMediaPlayer();
                    if (player instanceof AudioDmcMediaPlayer) {
                        intent.setFlags(3);
                    } else if (player instanceof VideoDmcMediaPlayer) {
                        intent.setFlags(4);
                    } else if (player instanceof ImageDmcMediaPlayer) {
                        intent.setFlags(2);
                    }

                    IBaseControls controls = BaseControls.getInstance();
                    if (controls == null) {
                        controls = mControls;
                    }
                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                }

                destroy();
                return true;
            }
        }
        return false;
    }
}

/*
 * Full-screen activity that plays the video named by the url, name and seekTime intent extras,
 * using the player UI built by MediaPlayerFactory. For its lifetime it turns on the system
 * accelerometer rotation setting, and onDestroy restores the saved value. It forwards orientation
 * changes to the player, pauses the player in onPause and resets it in onStop. As the player's
 * host callback, it adds views to its container or clears it.
 */
package com.x.player.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.x.common.CworldLog;
import com.x.phone.R;
import com.x.player.media.bar.BaseControls;


public class CustomVideoPlayerActivity extends Activity implements
        IBasePlayerUiCallBack {

    public static final String EXTRA_PROGRESS = "P";

    private FrameLayout mContainer;
    private NormalVideoPlayerUi mVideoPlayerUi;
    /**
     * Holds the saved system rotation setting, which onDestroy writes back; it is 1 until onCreate
     * reads the setting.
     */
    private int rotationEnable = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The old value is read before it is overwritten so that onDestroy can restore it; a
        // missing setting reads as 0.
        rotationEnable = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(
                getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);

        final Intent intent = getIntent();
        final String src_url = intent.getStringExtra("url");
        String src_name = intent.getStringExtra("name");
        // seekTime is multiplied by 1000 before seeking, so 90 becomes seekTo(90000). Zero,
        // including a missing extra, skips the seek.
        int progress = intent.getIntExtra("seekTime", 0);
        mContainer = (FrameLayout) getLayoutInflater().inflate(R.layout.custom_videoview, null);
        mVideoPlayerUi = MediaPlayerFactory.createVideoPlayerUi(this, src_url, src_name);
        if (progress != 0) {
            mVideoPlayerUi.seekTo(progress * 1000);
        }
        setContentView(mContainer);
        mContainer.addView(mVideoPlayerUi);

    }

    @Override
    protected void onDestroy() {
        Settings.System.putInt(
                getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, rotationEnable);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CworldLog.i("onNewIntent");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVideoPlayerUi != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape passes 7 and portrait passes 6; any other orientation sends nothing.
                mVideoPlayerUi.onOrientationChanged(7);

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mVideoPlayerUi.onOrientationChanged(6);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        CworldLog.i("onPause");
        mVideoPlayerUi.pause();
    }

    @Override
    protected void onStop() {
        // exitFullscreen(true) runs before super.onStop, and only while BaseControls has no
        // instance. The player is reset afterwards in every case.
        if (mVideoPlayerUi != null && BaseControls.getInstance() == null) {
            mVideoPlayerUi.exitFullscreen(true);
        }
        super.onStop();
        mVideoPlayerUi.resetVideoPlayer();
    }

    @Override
    public void onShowCustomView(View view) {
        mContainer.addView(view);
    }

    @Override
    public void onHideCustomView() {
        // Removes every child of the container, including the player UI, not only the custom view.
        mContainer.removeAllViews();
    }

}

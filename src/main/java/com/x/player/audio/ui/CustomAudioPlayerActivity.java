/*
 * Full-screen activity that plays a list of tracks passed in its intent through an audio player UI
 * built by MediaPlayerFactory. The UI is created in onCreate, started in onStart and stopped in
 * onDestroy, and hiding a custom view finishes the activity.
 */
package com.x.player.audio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.x.phone.R;
import com.x.player.audioplayer.playlist.MusicInfo;
import com.x.player.video.ui.IBasePlayerUiCallBack;
import com.x.player.video.ui.MediaPlayerFactory;

import java.util.ArrayList;

public class CustomAudioPlayerActivity extends Activity implements IBasePlayerUiCallBack {

    private FrameLayout mContainer;
    private int pos = -1;
    private int seekTime = -1;
    private NormalAudioPlayerUi mAudioPlayerUi;
    private ArrayList<MusicInfo> mPlayList;
    private static final String PLAY_LIST = "play_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give a null list, a position of 0 and a seek time of -1.
            mPlayList = (ArrayList<MusicInfo>) intent.getSerializableExtra(PLAY_LIST);
            pos = intent.getIntExtra("pos", 0);
            seekTime = intent.getIntExtra("seekTime", -1);
        }

        mContainer = (FrameLayout) getLayoutInflater().inflate(
                R.layout.custom_videoview, null);
        mAudioPlayerUi = MediaPlayerFactory.createAudioPlayerUi(this, mPlayList, pos);

        // Only a positive seek time is applied, so both 0 and the -1 default leave the position
        // unset.
        if (seekTime > 0) {
            mAudioPlayerUi.seekTo(seekTime);
        }
        setContentView(mContainer);
        mContainer.addView(mAudioPlayerUi);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAudioPlayerUi.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine goes with the activity, however it ends; stopping it again after the back key is harmless.
        mAudioPlayerUi.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The list read from the intent, which was also handed to the UI factory, is emptied and
        // dropped on the first pause, so the field is null from then on.
        if (mPlayList != null) {
            mPlayList.clear();
        }
        mPlayList = null;
    }

    @Override
    public void onShowCustomView(View view) {
        mContainer.addView(view);
    }

    @Override
    public void onHideCustomView() {
        // Removes the player UI along with any custom view before finishing.
        mContainer.removeAllViews();
        finish();
    }

}

/*
 * Adds the seek-bar, volume-key and stop handling of the media control bar on top of BaseControls.
 * init looks up the bottom bar's seek bar, time labels and volume button and routes their touches
 * to this object; the constructor then uses mSeekBar, so init must have run inside super(context).
 * Playback hooks such as start, pause, seekTo and refreshSeekBarAndTime have empty bodies, and the
 * queries return -1, 0 or false.
 */
package com.x.player.media.bar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.x.dmc.media.AudioDmcMediaPlayer;
import com.x.dmc.media.ImageDmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.phone.R;
import com.x.player.video.ui.JniVideoPlayerUi;

import java.math.BigDecimal;

/**
 * MediaControls定义了一些控制视频的方法。
 */
public class MediaControls extends BaseControls implements IMediaControls,
            SeekBar.OnSeekBarChangeListener, View.OnGenericMotionListener,  
            View.OnClickListener, View.OnTouchListener{

	protected SeekBar mSeekBar;
	protected Drawview drawTouchTime;
	protected TextView textTotalTime;
	protected TextView textPlayTime;
	protected ImageButton btnVolume;
	protected VerticalSeekBar mVolSeekBar;
	protected View mVolumeAdjustView;
	protected PopupWindow mVolumeAdjustWin;
	/**
	 * stopAll sets this to -1; setSavedCurTime returns early when the position is at or beyond it.
	 */
	protected int mDuration = 0;
	protected int mCurrentTime = 0;             //保存当前播放时间，断开保留播放时间
	protected int seekBarTounchX;
	protected boolean  isInTouchMode = false;

	public MediaControls(Context context,View mediaPlayerUi) {
		super(context);
		mParentView = mediaPlayerUi;
		mSeekBar.setOnGenericMotionListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
	}
	
	@Override
	protected void init() {
		// The super call must come first: the lookups below read mBottomControlBarView, which this
		// class never assigns.
		super.init();
		/************************************************************************************************************
		 *
        *                                             媒体底部控制栏
		 ***********************************************************************************************************/
		mSeekBar = (SeekBar) mBottomControlBarView.findViewById(R.id.seekBar);
		textPlayTime = (TextView) mBottomControlBarView.findViewById(R.id.playTime);
		btnVolume= (ImageButton) mBottomControlBarView.findViewById(R.id.btnVolume);
				
		textTotalTime = (TextView) mBottomControlBarView.findViewById(R.id.totalTime);

		btnVolume.setVisibility(View.VISIBLE);
		textTotalTime.setVisibility(View.VISIBLE);
		textPlayTime.setVisibility(View.VISIBLE);
		btnVolume.setOnClickListener(this);		
		/********************************************************************************************************
		 *
                                                设置触摸事件
		 ********************************************************************************************************/	
		btnVolume.setOnTouchListener(this);
		mSeekBar.setOnTouchListener(this);
		textPlayTime.setOnTouchListener(this);
		textTotalTime.setOnTouchListener(this);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		
	}
	@Override
	public void setDelegate(Delegate delegate) {
		
	}
	@Override
	public void setAnchorView(View anchor) {
		
	}
	
	protected void start(){
		
	}
	
	protected void pause(){
		
	}
	
	protected void seekForward(){
		
	}
	protected void seekBackward(){
		
	}
	
	public void seekTo(int pos){
		
	}
	
	protected void stop(){
		
	}
	
	protected void stopAll(){
		stop();
		stopDmcMediaPlayer();
		mDuration = -1;
	}
	
	/**
	 * With this -1 default setSavedCurTime returns without touching mCurrentTime.
	 */
	protected int getCurrentPosition(){
		return -1;
	}
	protected int getDuration(){
		return -1;
	}
	protected int getBufferPercentage(){
		return 0;
	}
	protected boolean isPlaying(){
		return false;
	}
	
	public   void stopPhonePlayer(){
		// Only when playing on the phone with a bound player: a JniVideoPlayerUi broadcasts the
		// share action matching the player's subclass, while any other UI sets the activity result
		// with the media type in the intent flags; stop() runs in every case.
		if (playOnPhone() && dmcMediaPlayer != null) {
			if (mPlayerUi instanceof JniVideoPlayerUi){
				Intent playIntent = new Intent();
				if ( dmcMediaPlayer instanceof VideoDmcMediaPlayer){
					playIntent.setAction(MediaBarConstantDefine.BROADCAST_ACTION_VIDEO_SHARE);
				}else if (dmcMediaPlayer instanceof AudioDmcMediaPlayer){
					playIntent.setAction(MediaBarConstantDefine.BROADCAST_ACTION_AUDIO_SHARE);
				}else if (dmcMediaPlayer instanceof ImageDmcMediaPlayer){
					playIntent.setAction(MediaBarConstantDefine.BROADCAST_ACTION_IMAGE_SHARE);
				}
				mContext.sendBroadcast(playIntent);
			}else {
				Intent data = new Intent();
				if ( dmcMediaPlayer instanceof AudioDmcMediaPlayer){
					data.setFlags(MediaBarConstantDefine.MEDIATYPE_AUDIO);
				}else if (dmcMediaPlayer instanceof VideoDmcMediaPlayer){
					data.setFlags(MediaBarConstantDefine.MEDIATYPE_VIDEO);
				}else if (dmcMediaPlayer instanceof ImageDmcMediaPlayer){
					data.setFlags(MediaBarConstantDefine.MEDIATYPE_IMAGE);
				}
				((Activity) mContext).setResult(Activity.RESULT_OK, data);
			}
		}
		// mInstance is set only once, the first time this runs with a player bound.
		if ( dmcMediaPlayer != null && mInstance == null){
			mInstance = this;
		}
		stop();
		return;
	}
	
	
	
	public void setSavedCurTime(){
		int localCurrTime = getCurrentPosition();
		// Maps the seek bar back to time, widening to long first so long durations don't overflow
		// int; getMax must be nonzero. With mDuration 200000 and progress 500 of 1000 this gives
		// 100000: a player position of 100020 is within the 30 step and kept, while 90000 is not,
		// so the drawn 100000 wins.
		int drawCurrTime = (int) ((long) mDuration*mSeekBar.getProgress()/mSeekBar.getMax());
		if ( localCurrTime < 0 || localCurrTime >= mDuration || drawCurrTime < 0 ){
			return;
		}
		if ( Math.abs(localCurrTime-drawCurrTime) < MediaBarConstantDefine.CONTROLBAR_SEEKTIME_PERSTEP){
			mCurrentTime = localCurrTime;
		}else{
			mCurrentTime = drawCurrTime;
		}
	}
	
	public void setInTouchMode(boolean  b){
		isInTouchMode = b;
		// Leaving touch mode calls refreshSeekBarAndTime so the bar can resync; entering it only
		// sets the flag.
		if ( b == false){
			refreshSeekBarAndTime();
		}
	}
	
	
	public String  getVideoUrl(){
		return null;
	}

	
	@Override
	public boolean onGenericMotion(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	public void refreshSeekBarAndTime(){
		
	}
	
	public void updateVolumeState(int curVol){
		
	}
	/**
	 * 监听系统自带音量按键       
	 */
	@Override
	public void onSystemVolumeKey(int keyCode) {
		// Acts only when no DMC player is bound; it reads the stream volume and passes the new
		// level to the slider or updateVolumeState without setting it on AudioManager.
		if ( dmcMediaPlayer == null){
			AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
			int currVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			switch(keyCode){
			case KeyEvent.KEYCODE_VOLUME_UP:
				currVol++;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				currVol--;
				break;
			}
			Log.d("wbj","onSystemVolumeKey::"+currVol);
			// Clamping keeps the level within 0..maxVol, so a press at the top or bottom leaves it
			// unchanged.
			if ( currVol > maxVol){
				currVol = maxVol;
			}else if ( currVol < 0){
				currVol = 0;
			}
			//系统音量换算为0-100，四舍五入
			int currVolBy100 = new BigDecimal(currVol*100.0/maxVol).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			if ( mVolumeAdjustWin != null && mVolumeAdjustWin.isShowing()){
				mVolSeekBar.setProgress(currVolBy100);
			}else{
				updateVolumeState(currVolBy100);
			}
		}
	}

		
}

/*
 * Declares the control-bar contract for media screens: binding a DmcMediaPlayer, showing, hiding
 * and refreshing the UI, choosing phone or TV output, and a loading dialog for remote media.
 * IMediaControls extends it.
 */
package com.x.player.media.bar;

import android.app.ProgressDialog;

import com.x.dmc.media.DmcMediaPlayer;

public interface IBaseControls {
	
	public void setDmcMediaPlayer(DmcMediaPlayer player);
	
	public DmcMediaPlayer getDmcMediaPlayer();
	
	
	// 可以再次使用show显示当前界面
	public void hide();
	
	//刷新ui，刷新按钮，以及各种文字等
	public void refreshUI();
	
	// 屏幕更换时，更换ui布局
	public void onOrientationChanged(int orientation);
	
	public void show();
	
	public void resetPlayerUiAndPlayer();
	
	/*
	 * 设置音视频的title
	 */
	 public void setMediaName(String mediaName);
	 
	 // 更新播放按钮
	 public void updatePausePlay();
	 
	 // 悬浮按钮是否出现
	 public boolean isFloatMediaBarShowing();
	 
	 //判断控制栏是否出现
	 public boolean isControlBarShowing();
	 
	/**
	 * In MediaControls this reports the media type back before stopping local playback.
	 */
	public void  stopPhonePlayer();
	
	 public boolean playOnPhone();
	 
	 public boolean playOnTV();
	 
	 public boolean playOnlyOnTV();
	 
	 public boolean isInAsyncControlMode();
	 
	/*
	 * 远程异步加载音视频资源时显示加载动画
	 */
	public ProgressDialog showLoadVideoDialog();
	
	//使加载dialog消失
	public void dismissLoadDialog(); 
	
	public boolean isLoadDialogShowing();

	public boolean isShareMediaPlaying();
	
	public void setInSyncControlMode(boolean isInControlMode);
}

/*
 * Extends IBaseControls with seek-bar, volume and touch-state calls; Delegate adds nothing to
 * MediaController.MediaPlayerControl.
 */
package com.x.player.media.bar;

import android.view.View;
import android.widget.MediaController;

public interface IMediaControls extends IBaseControls {
	public interface Delegate extends MediaController.MediaPlayerControl {
		
	}
	public void setEnabled(boolean enabled);
	
	public void setDelegate(Delegate mDelegate);
	
	public void setAnchorView(View view);
	
	public void show(int timeoutInSec);
	/*
	 * 更新seekbar以及当前时间
	 */
	public void refreshSeekBarAndTime();
	
	/**
	 * MediaControls.onSystemVolumeKey passes a 0–100 level here when its volume popup isn't
	 * showing.
	 */
	public void updateVolumeState(int curVol);
	/*
	 * 利用手机本身的音量按钮进行调节音量
	 */
	public void onSystemVolumeKey(int keyCode);
	
	/*
	 * 当拖动结束时，记录保留一个脱离拖动情况下的时间
	 */
	public void setSavedCurTime();
	/*
	 * 设置是否处于正在触摸状态
	 */
	public void setInTouchMode(boolean isInTouchMode);
}

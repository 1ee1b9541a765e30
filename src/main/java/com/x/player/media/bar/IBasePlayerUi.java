/*
 * Declares the basic playback calls and state queries a player view offers.
 */
package com.x.player.media.bar;

/**
 * 可以为 视频播放， 音频，播放等器件
 */
public interface IBasePlayerUi {
	public void  start();
	
	public void  pause();
	
	public void  seekTo(int time);
	
	public int  getCurrentPosition();
	
	public boolean isPlaying();
}

/*
 * Adds play-mode selection by path and volume setting to the basic controls.
 */
package com.x.player;

public abstract interface IaudioMediaPlayer extends IBasePlayer {
	public void setPlayMode(String path);

	public void setVolume(int volume);
}

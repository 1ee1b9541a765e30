/*
 * Declares the transport controls shared by the audio and picture player interfaces.
 */
package com.x.player;

public interface IBasePlayer {

	public void play();

	public void next();

	public void previous();

	public void pause();

	public void stop();

	public void seekTo(int time);

	public boolean isPlaying();

}

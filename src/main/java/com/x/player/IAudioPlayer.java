/*
 * Extends the basic playback controls with duration and position queries, track switching by
 * direction, lyrics access and registration of the UI listeners defined in AudioPlayerImpl. start
 * is declared here alongside play from the base interface.
 */
package com.x.player;

import com.x.player.audio.lyrics.ILyrics;

public interface IAudioPlayer extends IBasePlayer {
	public int getDuration();

	public int getCurrentPosition();

	public void switchMusic(int direction);

	public void setOnCoverInfoChangeListener(AudioPlayerImpl.OnCoverInfoChangeListener listener);

	public void setOnLyricsScrollListener(AudioPlayerImpl.OnLyricsScrollListener listener);

	public void setOnLyricsSeekCompleteListener(AudioPlayerImpl.OnLyricsSeekCompleteListener listener);

	public void setOnLyricsSwitchListener(AudioPlayerImpl.OnLyricsSwitchListener listener);

	public void setOnBottomBarSeekCompleteListener(AudioPlayerImpl.OnBottomBarSeekCompleteListener listener);

	public void setUpdatePausePlayListener(AudioPlayerImpl.UpdatePausePlayListener listener);

	public String getAudioUrl();

	public ILyrics getLyricsManager();

	public void start();
}

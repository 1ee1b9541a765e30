/*
 * Adds audio callbacks for duration, position, seek and completion, plus stop, destroy and getters
 * for the track's URL and name.
 */
package com.x.player.audio.ui;

import com.x.player.media.bar.IBasePlayerUi;

public interface IAudioPlayerUi extends IBasePlayerUi {
	void onUpdateDuration(int duration);
	void onUpdatePosition(int position);
	void OnSeekComplete();
	void onCompletion();
	int getDuration();
	void stop();
	String getAudioUrl();
	String getAudioName();

	void destroy();
}

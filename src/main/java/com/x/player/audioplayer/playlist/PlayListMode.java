/*
 * Lists three playback modes, each with an int code. switchMode cycles single, then order, then
 * random, then back to single.
 */
package com.x.player.audioplayer.playlist;

public enum PlayListMode {
	PLAYMODE_SINGLE_LOOP(0), PLAYMODE_PLAYLIST_ORDER_LOOP(1), PLAYMODE_PLAYLIST_RANDOM_LOOP(
			2);

	private int value;

	private PlayListMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public PlayListMode switchMode() {
		PlayListMode nextMode = this;
		switch (this) {
		case PLAYMODE_SINGLE_LOOP:
			nextMode = PLAYMODE_PLAYLIST_ORDER_LOOP;
			break;
		case PLAYMODE_PLAYLIST_ORDER_LOOP:
			nextMode = PLAYMODE_PLAYLIST_RANDOM_LOOP;
			break;
		case PLAYMODE_PLAYLIST_RANDOM_LOOP:
			nextMode = PLAYMODE_SINGLE_LOOP;
			break;
		// All three constants are handled above, so this branch would only leave the mode
		// unchanged.
		default:
			break;
		}
		return nextMode;
	}
}

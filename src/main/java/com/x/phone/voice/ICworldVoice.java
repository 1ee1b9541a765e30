/*
 * Declares browser hooks a voice module calls: shortcut creation, video and web view state, and TV
 * device selection.
 */
package com.x.phone.voice;

import java.util.ArrayList;

public interface ICworldVoice {
	public void createShortCut();
	public boolean getmFullHTML5VideoFlag();
	public boolean getWebIsShow();
	public boolean setVoiceToTv(String seleTvName);
	public boolean setTVDevice(String tvName);
	public ArrayList<String> getTVDevices();
}

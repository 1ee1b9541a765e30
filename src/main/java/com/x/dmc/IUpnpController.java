/*
 * Contract for a DLNA renderer controller. It covers transport commands that report failure as
 * false, renderer discovery and selection, sending message lists and mouse moves to the selected
 * renderer, and start, stop and destroy of the stack.
 */
package com.x.dmc;

import com.x.dmc.media.DmcMediaPlayer;

import java.util.Hashtable;
import java.util.List;

import org.cybergarage.upnp.Device;

public interface IUpnpController {
	public boolean play();
	public boolean pause();
	public boolean seekTo(int time);
	public boolean setPlayMode(String mode);
	public boolean stop();
	public boolean next();
	public boolean previous();
	public boolean getPositionInfo();
	public void getDmrDuration();
	/**
	 * Returns renderers keyed by friendly name; a non-null argument registers a listener for later
	 * add and remove updates.
	 */
	public Hashtable<String, Device> getDmrDevice(IupdateDeviceIntf updateDeviceIntf);
	public void sendMsg2Dmr(List<String> listObj);
	public void sendMsg2Dmr(List<String> listObj,DmcMediaPlayer dmcMediaPlayer);
	public void sendVoiceMsg2Dmr(List<String> listObj);
	public void startDMC();
	public void stopDMC();
	public void destroy();
	public void sendMouseMove(List<String> listObj);
	public boolean isUpnpControllerOK();
	public boolean setUrl2Dmr(String sourceUrl);
	public Device getCurDmr();
	public void getDmrStatus();
	public boolean getUpnpStatus();
	public boolean setVolume(int volume);
	public void setDmrMediaPlayer(DmcMediaPlayer dmrMediaPlayer);
	public void setDmrDevice(Device device);
	public String getHostIp();
	public boolean isPlaying();
	public boolean canPause();
	public boolean rotateImage();
	public void restartSearch();
}

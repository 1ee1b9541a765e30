/*
 * Stand-in for the CyberLink UPnP stack (org.cybergarage), which no registry serves: a UPnP
 * device as the control point knows it (name, id, where it answered from and its control
 * address). A device that serves itself is a MediaRenderer.
 */
package org.cybergarage.upnp;

import org.cybergarage.upnp.ssdp.SSDPPacket;

public class Device {

	private String mFriendlyName = "";
	private String mUDN = "";
	private SSDPPacket mSSDPPacket = new SSDPPacket(null);
	private String mControlURL;

	public Device() {
	}

	public String getFriendlyName() {
		return mFriendlyName;
	}

	public void setFriendlyName(String name) {
		mFriendlyName = name;
	}

	public String getUDN() {
		return mUDN;
	}

	public void setUDN(String udn) {
		mUDN = udn;
	}

	public SSDPPacket getSSDPPacket() {
		return mSSDPPacket;
	}

	public void setSSDPPacket(SSDPPacket packet) {
		mSSDPPacket = packet;
	}

	/** Where the device takes its actions. */
	public String getControlURL() {
		return mControlURL;
	}

	public void setControlURL(String url) {
		mControlURL = url;
	}

	/** A device found on the network runs elsewhere: nothing to start here. */
	public boolean start() {
		return false;
	}

	public boolean stop() {
		return true;
	}
}

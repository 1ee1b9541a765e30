/*
 * Stand-in for the CyberLink UPnP stack (org.cybergarage), which no registry serves: the
 * discovery answer a device was found by, with the address it came from.
 */
package org.cybergarage.upnp.ssdp;

public class SSDPPacket {

	private final String mRemoteAddress;

	public SSDPPacket(String remoteAddress) {
		mRemoteAddress = remoteAddress;
	}

	public String getRemoteAddress() {
		return mRemoteAddress;
	}
}

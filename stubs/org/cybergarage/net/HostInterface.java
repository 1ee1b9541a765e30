/*
 * Stand-in for the CyberLink UPnP stack (org.cybergarage), which no registry serves: the address
 * this machine serves UPnP on.
 */
package org.cybergarage.net;

public class HostInterface {

	/** The setting "x.upnp.host", else 127.0.0.1. */
	public static String getIPv4Address() {
		return System.getProperty("x.upnp.host", "127.0.0.1");
	}
}

/*
 * Stand-in for the CyberLink UPnP stack (org.cybergarage), which no registry serves: this
 * machine's network address.
 */
package org.cybergarage.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class HostInterface {

	/** The first IPv4 address that is not the loopback one, else 127.0.0.1. */
	public static String getIPv4Address() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// no interfaces to read
		}
		return "127.0.0.1";
	}
}

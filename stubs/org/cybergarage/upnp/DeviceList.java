/*
 * Stand-in for the CyberLink UPnP stack (org.cybergarage), which no registry serves: the devices found.
 */
package org.cybergarage.upnp;

import java.util.ArrayList;

public class DeviceList extends ArrayList<Device> {

	public Device getDevice(int index) {
		return get(index);
	}
}

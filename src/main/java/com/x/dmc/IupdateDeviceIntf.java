/*
 * Receives the rebuilt renderer table, keyed by friendly name, whenever a renderer appears or
 * disappears.
 */
package com.x.dmc;

import java.util.Hashtable;

import org.cybergarage.upnp.Device;

public interface IupdateDeviceIntf {
	public void deviceAdded(Hashtable<String, Device> zpDeviceMap);
	public void deviceRemoved(Hashtable<String, Device> zpDeviceMap);
}

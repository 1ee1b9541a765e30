/*
 * Stand-in for the CyberLink UPnP stack's vendor additions (org.cybergarage), which no registry
 * serves: where a renderer's media stands, in microseconds.
 */
package org.cybergarage.upnp.std.av.controller;

import org.cybergarage.upnp.std.av.player.ConstantData;

public class UpnpPositionInfo {
	public long rel_time;
	public long track_duration;
	public ConstantData.PLAYER_STATE player_status = ConstantData.PLAYER_STATE.IDLE;
}

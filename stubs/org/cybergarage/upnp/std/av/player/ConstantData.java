/*
 * Stand-in for the CyberLink UPnP stack's vendor additions (org.cybergarage), which no registry
 * serves: the states of a renderer's player.
 */
package org.cybergarage.upnp.std.av.player;

public class ConstantData {

	public enum PLAYER_STATE {
		IDLE, PLAYING, PAUSED, STOPPED
	}
}

/*
 * Stand-in for the CyberLink UPnP stack's vendor additions (org.cybergarage), which no registry
 * serves: what a renderer tells its player (the app's renderer gives no calls to it).
 */
package org.cybergarage.upnp.std.av.renderer;

public interface IRendererActionListener {
}

/*
 * Stand-in for the CyberLink UPnP stack's vendor additions (org.cybergarage), which no registry
 * serves: the answers of the renderer's actions (result 0: done).
 */
package org.cybergarage.upnp.std.av.controller;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.player.ConstantData;

public interface IUpnpControllerInterface {
	void OnSetMouseResult(int result, Device dmr);

	void OnSetMessageResult(int result, Device dmr);

	void OnGetPositionInfoResult(int result, Device dmr, UpnpPositionInfo info);

	void OnNextResult(int result, Device dmr);

	void OnPauseResult(int result, Device dmr);

	void OnPlayResult(int result, Device dmr);

	void OnPreviousResult(int result, Device dmr);

	void OnSeekResult(int result, Device dmr);

	void OnSetAVTransportURIResult(int result, Device dmr);

	void OnStopResult(int result, Device dmr);

	void OnDmrStatusResult(int result, Device dmr, ConstantData.PLAYER_STATE state);

	void OnDmrMediaInfoResult(int result, Device dmr, long mediaDuration);

	void OnRenderDeviceAdded();

	void OnRenderDeviceRemoved();
}

/*
 * Holds one process-wide IUpnpController reference. DmcService sets it on create and clears it on
 * destroy, so other code can reach the controller without binding; the context argument is not
 * stored.
 */
package com.x.dmc;

import android.content.Context;

public class CworldUpnpLruCache {

	private static CworldUpnpLruCache cUpnpLruCache = null;
	private IUpnpController mUpnpController;

	public CworldUpnpLruCache(Context context) {
	}

	public static CworldUpnpLruCache getInstance(Context context) {
		if (null == cUpnpLruCache) {
			cUpnpLruCache = new CworldUpnpLruCache(context);
		}
		return cUpnpLruCache;
	}

	public void setUpnpController(IUpnpController upnpController) {
		this.mUpnpController = upnpController;
	}

	public IUpnpController getUpnpController() {
		return mUpnpController;
	}

}

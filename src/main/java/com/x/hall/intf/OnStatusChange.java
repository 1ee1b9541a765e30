/*
 * Callback receiving a transfer action code, its URL and a progress value.
 */
package com.x.hall.intf;

public interface OnStatusChange {
	public void onStatus(int action, String url, int prog);
}

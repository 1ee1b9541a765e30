/*
 * Callback through which upload progress arrives as an UploadEvent.
 */
package com.x.hall.intf;

public interface OnUpload {
	public void onStatus(UploadEvent event);
}

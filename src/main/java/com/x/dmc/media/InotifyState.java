/*
 * Contract for acting on a MessageCode passed to exctue.
 */
package com.x.dmc.media;

import com.x.dmr.MessageCode;

public interface InotifyState {
	public void exctue(MessageCode messageCode);
	
}

/*
 * Single-method callback that is handed an arbitrary Object as data.
 */
package com.x.hall.intf;

public interface NetCallBackObj{
	public void execute(Object data);
}

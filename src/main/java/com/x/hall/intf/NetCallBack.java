/*
 * Single-method callback that is handed a Bundle of result data.
 */
package com.x.hall.intf;

import android.os.Bundle;

public interface NetCallBack{
	public void execute(Bundle data);
}

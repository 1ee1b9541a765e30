/*
 * Supplies a View through a single getter, named for a menu.
 */
package com.x.hall.intf;

import android.view.View;

public interface GetMenuView {
	public View getMenuView();
}

/*
 * A Dialog that only forwards its context and theme to Dialog.
 */
package com.x.phone.hompage;

import android.app.Dialog;
import android.content.Context;

/**
 * 桌面GridView项弹出菜单
 */
public class HomepageItemMenu extends Dialog {

	public HomepageItemMenu(Context context, int theme) {
	    super(context, theme);
	}
}

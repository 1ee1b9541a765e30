/*
 * Title-less dialog on the platform's full Theme; the context is cast to Activity and set as
 * owner.
 */
package com.x.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class HallDialog extends Dialog {

	public HallDialog(Context context) {
		super(context, android.R.style.Theme);
		this.setOwnerActivity((Activity) context);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}
}

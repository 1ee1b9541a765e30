/*
 * Wraps one full-screen HallDialog built from the given context, which must therefore be an
 * Activity; callers open it with show() and close it with destory().
 */
package com.x.common;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.x.phone.R;

public class CworldpopupView extends LinearLayout {
	
	protected Context mContext;
	protected HallDialog mHallDialog;
	protected View mMainView;

	
	protected boolean mAudioDialogFlag = false;

	public CworldpopupView(Context context) {
		this(context, null);
	}

	public CworldpopupView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Made once here; every show and destory call acts on this same dialog.
		mHallDialog = new HallDialog(context);
		mHallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		mHallDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

			}
		});
		mContext = context;
	}

	public void show() {

		// Set before show() so the HallDialogAnim style drives the window's enter animation.
		mHallDialog.getWindow().setWindowAnimations(R.style.HallDialogAnim);

		mHallDialog.show();

	}
	public void destory(){
		mHallDialog.dismiss();
	}
	public View getMainView() {
		return mMainView;
	}

}

/*
 * A popup dialog with four text options, placed at given screen coordinates. Its type hides some
 * of the options, and clicking any shown option displays a toast with that option's text.
 */
package com.x.phone.hompage;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.x.phone.R;

/**
 * 桌面GridView项弹出菜单
 */
public class HomepageMenu extends Dialog implements View.OnClickListener {

	/**
	 * Chooses which options initItem hides.
	 */
	private final int mType;
	private final int mPosX;
	private final int mPosY;
	private TextView mTvLoad;
	private TextView mTvEdit;
	private TextView mTvDel;
	private TextView mTvSnap;
	private Context mCon;

	public HomepageMenu(Context context, int type, int x, int y) {
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		// The content view is set before initUi, because findViewById searches the dialog's
		// content.
		setContentView(R.layout.homepage_menu);
		mCon = context;
		mType = type;
		mPosX = x;
		mPosY = y;
		initUi();
	}

	private void initUi() {
		mTvLoad = (TextView) findViewById(R.id.tv_load);
		mTvEdit = (TextView) findViewById(R.id.tv_edit);
		mTvDel = (TextView) findViewById(R.id.tv_delete);
		mTvSnap = (TextView) findViewById(R.id.tv_snap);

		mTvLoad.setOnClickListener(this);
		mTvEdit.setOnClickListener(this);
		mTvDel.setOnClickListener(this);
		mTvSnap.setOnClickListener(this);

		initItem();
	}

	// 按菜单类型隐藏不可用的项
	private void initItem() {
		// Type 1 hides edit and delete; type 2 also hides snap; any other type shows all four
		// options.
		switch (mType) {
		case 1:
			mTvEdit.setVisibility(View.GONE);
			mTvDel.setVisibility(View.GONE);
			break;
		case 2:
			mTvEdit.setVisibility(View.GONE);
			mTvDel.setVisibility(View.GONE);
			mTvSnap.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void show() {
		super.show();

		WindowManager.LayoutParams parm = getWindow().getAttributes();
		// With LEFT|TOP gravity, x and y are offsets from the window's top-left corner; these
		// attributes are applied after super.show().
		parm.gravity = Gravity.LEFT | Gravity.TOP;
		parm.x = mPosX;
		parm.y = mPosY;
		parm.width = mCon.getResources().getDimensionPixelSize(
				R.dimen.homepage_menu_w);
		// The height comes from getDimension truncated by the cast, while getDimensionPixelSize
		// rounds the width.
		parm.height = (int) mCon.getResources().getDimension(
				R.dimen.homepage_menu_h);
		getWindow().setAttributes(parm);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			Toast.makeText(mCon, ((TextView) v).getText(), Toast.LENGTH_SHORT)
					.show();
			break;
		}

	}

}

/*
 * Wraps one inflated homepage_item view and its icon and delete-badge images. Whether badges show
 * is a single static flag shared by every item, and refreshDeleteBtn applies it to one item's
 * view.
 */
package com.x.phone.hompage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.x.phone.R;

public class HomepageItem {
	/**
	 * Static and shared by every instance; changing it updates no view until refreshDeleteBtn is
	 * called.
	 */
	private static boolean sDeleteEnabled = false;

	private Context mCon;
	private View mItem;
	private ImageView mIvIcon;
	private ImageView mIvDelete;
	private boolean mNoDeleteFlag = false;

	public HomepageItem(Context context) {
		mCon = context;
		initUI();
	}

	private void initUI() {
		mItem = View.inflate(mCon, R.layout.homepage_item, null);
		mIvIcon = (ImageView) mItem.findViewById(R.id.iv_icon);
		mIvDelete = (ImageView) mItem.findViewById(R.id.iv_delete);
	}

	public static boolean isDeleteEnabled() {
		return sDeleteEnabled;
	}

	public static void setDeleteEnabled(boolean flag) {
		sDeleteEnabled = flag;
	}

	public View getItemView() {
		return mItem;
	}

	public void setTitle(String str) {

	}

	public void setTitle(int resId) {

	}

	public void setIcon(int resId) {
		// A resource id of 0 or below leaves the icon unchanged. Alpha 50 out of 255 draws the
		// icon faint.
		if (resId > 0) {
			mIvIcon.setImageResource(resId);
			mIvIcon.getDrawable().setAlpha(50);
		}
	}

	public void setIcon(Bitmap bm) {
		if (bm != null) {
			mIvIcon.setImageBitmap(bm);
			mIvIcon.getDrawable().setAlpha(50);
		}
	}

	public void refreshDeleteBtn() {
		// The badge shows only when the global flag is on and this item is not exempt. GONE also
		// removes it from layout.
		if (sDeleteEnabled && !mNoDeleteFlag) {
			mIvDelete.setVisibility(View.VISIBLE);
		} else {
			mIvDelete.setVisibility(View.GONE);
		}
		mIvDelete.postInvalidate();
	}
}

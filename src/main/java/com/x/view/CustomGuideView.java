/*
 * Builds a full-screen translucent guide overlay from inflated layouts. The browser variant stacks
 * three guides: one at the frame's default position, one at top-right and one along the bottom.
 * The other variant shows a single guide at the left edge, vertically centred. The one-argument
 * constructor picks the browser variant.
 */
package com.x.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.x.phone.R;

public class CustomGuideView extends FrameLayout {

	private Context mCon = null;

	public CustomGuideView(Context context) {
		this(context, true);
	}

	public CustomGuideView(Context context, boolean isBrowser) {
		super(context);
		mCon = context;
		initUI(isBrowser);
	}

	private void initUI(boolean isBrowser) {
		// The bottom menu margin is reused as padding on all four sides, so every guide sits inset
		// from the screen edges.
		int bottomMargin = (int) mCon.getResources().getDimension(
				R.dimen.bottom_menu_margin);
		setPadding(bottomMargin, bottomMargin, bottomMargin, bottomMargin);
		setBackgroundResource(R.color.guide_translucent);

		if (isBrowser) {

			View v = View.inflate(mCon, R.layout.view_guide_local, null);
			View v1 = View.inflate(mCon, R.layout.view_guide_aide, null);
			View v2 = View.inflate(mCon, R.layout.view_guide_share, null);
			addView(v);

			LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ll.gravity = Gravity.TOP | Gravity.RIGHT;

			v1.setLayoutParams(ll);
			addView(v1);
			
			LayoutParams ll1 = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			ll1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			// A quarter of the screen width in pixels, e.g. 270 on a 1080-pixel-wide display,
			// pushes the share guide right of the left edge.
			int left = mCon.getResources().getDisplayMetrics().widthPixels/4;
			ll1.setMargins(left,
					0,0,0);
			v2.setLayoutParams(ll1);
			addView(v2);
			

		} else {
			View v = View.inflate(mCon, R.layout.view_guide_quickfunc, null);
			LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ll.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			v.setLayoutParams(ll);
			addView(v);
		}
	}
}

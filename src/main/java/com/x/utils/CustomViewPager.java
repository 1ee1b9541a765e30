/*
 * Behaves as a plain ViewPager while the flag is true. When it is false, both touch hooks return
 * false before reaching ViewPager, so the pager neither takes children's touches nor drags, while
 * setCurrentItem from code still turns pages.
 */
package com.x.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager whose swiping can be turned off; pages still change from code.
 */
public class CustomViewPager extends ViewPager {

	private boolean mScrollEnabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean enabled) {
		mScrollEnabled = enabled;
	}

	public boolean isScrollEnabled() {
		return mScrollEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The && skips the super call entirely when swiping is off.
		return mScrollEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mScrollEnabled && super.onTouchEvent(event);
	}
}

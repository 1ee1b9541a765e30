package com.x.widget;

/**
 * The quick-action grid window. Screens close it when they leave; while none is open there is no
 * instance and {@link #getInstance()} answers null.
 */
public class QuickActionGrid {

	private static QuickActionGrid sInstance;

	public static QuickActionGrid getInstance() {
		return sInstance;
	}

	public void dismiss() {
		sInstance = null;
	}
}

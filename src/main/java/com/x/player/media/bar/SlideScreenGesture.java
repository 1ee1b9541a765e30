/*
 * Turns touch scrolls into stepped control events. Buile() wraps an internal listener in a
 * GestureDetector. The first scroll with unequal x and y distances fixes the gesture as horizontal
 * "time" or vertical "volume", and that type stays until reset(). Each later scroll stores a
 * signed step in MOVE_NUM, then reports a direction through OnGestureResult, so the receiver can
 * read getMoveNum() when it is called. Confirmed single taps are forwarded as onSingleTapUp. The
 * Context must be an Activity, because screen size is read from its window.
 */
package com.x.player.media.bar;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SlideScreenGesture {

	/**
	 * Codes 0 to 3 are directions passed to the callback, and 4 and 5 announce the start of a time
	 * or volume gesture.
	 */
	public static final int GESTURE_UP = 0;

	public static final int GESTURE_DOWN = 1;

	public static final int GESTURE_LEFT = 2;

	public static final int GESTURE_RIGHT = 3;

	public static final int GESTURE_TIME_BEGIN = 4;

	public static final int GESTURE_VOLUME_BEGIN = 5;

	public static final int GESTURE_VOLUME_END = 6;

	/**
	 * Shares the value 6 with GESTURE_VOLUME_END, and neither is sent by this class.
	 */
	public static final int GESTURE_TIME_END = 6;

	/**
	 * Codes 10 to 12 are only held in gestureType and never passed to the callback.
	 */
	public static final int GESTURE_TYPE_TIME = 10;

	public static final int GESTURE_TYPE_VOLUME = 11;

	public static final int GESTURE_TYPE_UNDEFINED = 12;


	private Context mContext;
	
	/**
	 * Signed step from the latest scroll: negative for left or down, positive for right or up.
	 */
	private int MOVE_NUM = 0;

	/**
	 * Becomes true once a gesture type is chosen, which blocks re-classification until reset().
	 */
	private boolean startDraw = false;

	private OnGestureResult onGestureResult;

	private int gestureType = GESTURE_TYPE_UNDEFINED;

	/**
	 * Counts volume scroll events since reset(), so that only every third one carries a nonzero
	 * step.
	 */
	private int count = 0;

	public SlideScreenGesture(Context context, OnGestureResult onGestureResult) {
		super();
		this.mContext = context;
		this.onGestureResult = onGestureResult;
	}

	/**
	 * Each call returns a new detector, but all detectors share this object's state.
	 */
	public GestureDetector Buile() {
		GestureDetector mDetector = new GestureDetector(mContext,
				onGestureListener);
		return mDetector;
	}
	
	
	public void setContext(Context context) {
		mContext = context;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	
	public int getMoveNum() {
		return MOVE_NUM;
	}


	public int getGestureType() {
		return gestureType;
	}
	
	
	public void doResult(int result) {
		if (onGestureResult != null)
			onGestureResult.onGestureResult(result);
	}

	public interface OnGestureResult {
		void onGestureResult(int direction);

		void onSingleTapUp();
	}

	/**
	 * Unlocks the gesture type and restarts the volume throttle. Without it, every later gesture
	 * keeps the first type chosen.
	 */
	public void reset() {
			this.MOVE_NUM = 0;
			this.startDraw = false;
			this.count = 0;
			this.gestureType = GESTURE_TYPE_UNDEFINED;
		}
	
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			float x_abs = Math.abs(distanceX);
			float y_abs = Math.abs(distanceY);
			long duration = e2.getEventTime() - e1.getEventTime();
			// Equal distances, including both zero, cannot pick an axis, so classification waits
			// for a later event.
			if (x_abs != y_abs && !startDraw) {
				startDraw = true;
				if(x_abs > y_abs) {
					gestureType = GESTURE_TYPE_TIME;
					doResult(GESTURE_TIME_BEGIN);
				} else if(x_abs < y_abs) {
					gestureType = GESTURE_TYPE_VOLUME;
					doResult(GESTURE_VOLUME_BEGIN);
				}
			}
			// Throws ClassCastException if the context is not an Activity.
			Activity activity = (Activity)mContext;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Stays -1 when the x and y distances are equal, and then no step or callback is
			// produced.
			int slideOri = -1;
			if (x_abs > y_abs) {
				// GestureDetector reports the previous position minus the current one, so a
				// positive distanceX means the finger moved left.
				if (distanceX > 0) {
					slideOri = GESTURE_LEFT;
				} else {
					slideOri = GESTURE_RIGHT;
				}
			} else if(x_abs < y_abs) {
				if (distanceY > 0) {
					slideOri = GESTURE_UP;
				} else {
					slideOri = GESTURE_DOWN;
				}
			}
			if(gestureType == GESTURE_TYPE_TIME && slideOri >= 0) {
				if (slideOri == GESTURE_LEFT || slideOri == GESTURE_RIGHT) {
					// A full screen width maps to 240 units. With a width of 1080 and distanceX
					// -45 (finger 45 px right), the step is 45*240/1080 = 10.
					MOVE_NUM = (int) (-1 * distanceX * 240 / dm.widthPixels);
					if (MOVE_NUM == 0) {
						// Small moves truncate to 0, so the step becomes plus or minus 1 from the
						// sign alone. For example, distanceX -3 gives 0.66, which truncates to 0,
						// and then becomes 1.
						MOVE_NUM = (int) (-1 * distanceX / x_abs);
					}
				} else {
					// Vertical moves during a time gesture map a full height to 120 units,
					// positive when moving up. A height of 1920 with distanceY 32 gives 2.
					MOVE_NUM = (int) (120 * distanceY / dm.heightPixels);
					if(MOVE_NUM == 0)
						MOVE_NUM = (int) (distanceY / y_abs);
				}
				// Left and down report GESTURE_LEFT, and right and up report GESTURE_RIGHT,
				// matching the sign of MOVE_NUM.
				if (slideOri == GESTURE_LEFT || slideOri == GESTURE_DOWN) {
					doResult(GESTURE_LEFT);
				} else {
					doResult(GESTURE_RIGHT);
				}
			}else if(gestureType == GESTURE_TYPE_VOLUME && slideOri >= 0) {
				if (slideOri == GESTURE_LEFT || slideOri == GESTURE_DOWN) {
					// Only events where count is 0, 3, 6, and so on give plus or minus 1. The
					// others give 0, which slows volume steps to a third of the event rate.
					if(count % 3 == 0)
						MOVE_NUM = -1;
					else
						MOVE_NUM = 0;
				} else {
					if(count % 3 == 0)
						MOVE_NUM = 1;
					else
						MOVE_NUM = 0;
				}
				// Advances on every volume event in either direction.
				count++;
				if (slideOri == GESTURE_LEFT || slideOri == GESTURE_DOWN) {
					doResult(GESTURE_DOWN);
				} else {
					doResult(GESTURE_UP);
				}
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true marks the down event as handled, so a caller passing on the
			// detector's result keeps receiving the gesture.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		// GestureDetector fires this only after ruling out a double tap, because the listener also
		// implements the double-tap callbacks.
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (onGestureResult != null) {
				onGestureResult.onSingleTapUp();
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
	};
}

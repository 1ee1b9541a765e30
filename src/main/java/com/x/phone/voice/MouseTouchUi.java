/*
 * Turns the view into a touchpad for a remote pointer. Finger drags become relative move messages,
 * and quick taps or the two buttons become click and back messages. All of them are sent as string
 * lists through one static IUpnpController. initUpnp must run before any touch or button press,
 * because every send goes through that shared controller, and each send first calls
 * BrowserActivity's initActionSender. Move deltas are converted from pixels to density units and
 * then scaled by a factor read from the MouseSetting preference.
 */
package com.x.phone.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.x.dmc.IUpnpController;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.utils.XLog;

import java.util.ArrayList;
import java.util.List;

public class MouseTouchUi extends LinearLayout {


	/**
	 * The origin is where the finger went down or where the last move was sent. Deltas are
	 * measured from it, so motion during skipped move events builds up into the next send.
	 */
	private float mOrignalx = 0, mOrignaly = 0, mLastx = 0, mLasty = 0;
	private LinearLayout mButtonLayout;
	private Button mLeftButton;
	private Button mRightButton;
	/**
	 * These hold the uptimeMillis of the press and release, and their difference is compared with
	 * CLICK_SPACING_TIME to detect a tap.
	 */
	private long firstdown = 0, firstup = 0;
	private Boolean isSingleClick = false;
	private Context mContext = null;
	/**
	 * This is static, so it is shared by every instance and set only through initUpnp.
	 */
	private static IUpnpController mUpnpController;
	/**
	 * The MouseSetting value chooses the multiplier: 2 uses 4, 3 uses 3 and 4 uses 2.
	 */
	private final static int mTouchFactorLarge = 4;
	private final static int mTouchFactorMiddle = 3;
	private final static int mTouchFactorSmall = 2;

	private final static long CLICK_SPACING_TIME = 200;
	private final static String SINGLECLICK = "2003";
	private final static String MENUBACK = "2004";

	/**
	 * These are static, so every instance shares one move counter and one density.
	 */
	private static int mTouchCount = 0;
	private static float mDensity = 0;

	MouseTouchUi mMouseTouchUi;

	public MouseTouchUi(Context context) {
		super(context);
		mMouseTouchUi = this;
		init(context);
		mContext = context;

	}

	public MouseTouchUi(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		mContext = context;
	}

	private void init(Context context) {
		mMouseTouchUi = this;
		DisplayMetrics dm1 = new DisplayMetrics();
		// Pixel deltas are divided by this density before scaling.
		mDensity = context.getApplicationContext().getResources().getDisplayMetrics().density;
		inflate(context, R.layout.mouse_touch_ui, this);
		mButtonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		mLeftButton = (Button) findViewById(R.id.left_button);
		mRightButton = (Button) findViewById(R.id.right_button);
		if (BrowserSettings.getInstance().enableNightModeOn()) {
			// In night mode the button bar is drawn translucent, at alpha 150 out of 255.
			mButtonLayout.getBackground().setAlpha(150);
		} else {
			mButtonLayout.getBackground().setAlpha(255);
		}

		findViewById(R.id.left_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SingleClick();
					}
				});
		findViewById(R.id.right_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MenuBack();
					}
				});

		mMouseTouchUi.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					XLog.v("MouseTouch", "Down::" + event.getAction());
					// Each press resets the tap flag and the origin.
					firstdown = SystemClock.uptimeMillis();
					isSingleClick = true;
					mOrignalx = event.getX();
					mOrignaly = event.getY();

					break;
				case MotionEvent.ACTION_UP:
					XLog.v("MouseTouch", "Up::" + event.getAction());
					mLastx = event.getX();
					mLasty = event.getY();
					firstup = SystemClock.uptimeMillis();
					// A release counts as a tap when it comes within 200 ms and within squared
					// distance 20 pixels of the press. For example, an offset of 3 and 3 gives 18
					// and clicks, while 4 and 3 gives 25 and does not.
					if ((firstup - firstdown) < CLICK_SPACING_TIME
							&& isSingleClick
							&& !(isLargeEnough(mLastx, mLasty, mOrignalx,
									mOrignaly))) {
						SingleClick();
						isSingleClick = false;
					}

					break;
				case MotionEvent.ACTION_MOVE:
					int screenX = Math.round(event.getX() - mOrignalx);
					int screenY = Math.round(event.getY() - mOrignaly);
					XLog.v("MouseTouch", "screenX::" + screenX + " screenY::"
							+ screenY + " density::" + mDensity);

					mLastx = event.getX();
					mLasty = event.getY();

					// Only every third move event sends: the counter goes 0, 1, 2, and the event
					// that sees 2 sends and resets it.
					if (mTouchCount > 1) {
						// Example: a 30 px drag at density 2.0 becomes 15, and with the default
						// setting 3 it is sent as 45.
						SendMouseTouchPointer(
								Math.round((mLastx - mOrignalx) / mDensity),
								Math.round((mLasty - mOrignaly) / mDensity));
						mOrignalx = mLastx;
						mOrignaly = mLasty;
						mTouchCount = 0;
					} else {
						mTouchCount++;
						XLog.v("MouseTouch", "mTouchCount::" + mTouchCount);
					}

					break;
				}
				// Every event is consumed, including actions other than down, up and move.
				return true;

			}

		});

	}

	private Boolean isLargeEnough(float x1, float y1, float x2, float y2) {
		// The squared distance is compared directly, so no square root is needed.
		if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) > 20) {
			return true;
		} else {
			return false;
		}
	}

	public void SendMouseTouchPointer(int screenX, int screenY) {

		BrowserActivity.getInstance().initActionSender();
		SharedPreferences pref = null;
		pref = mContext.getSharedPreferences("com.x.phone.prefs", 0);
		// The default is 3 when the setting is unset, and any value other than 2, 3 or 4 sends the
		// density units unscaled.
		int engin = pref.getInt("MouseSetting", 3);
		if (engin == 2) {
			screenX = screenX * mTouchFactorLarge;
			screenY = screenY * mTouchFactorLarge;
		} else if (engin == 3) {
			screenX = screenX * mTouchFactorMiddle;
			screenY = screenY * mTouchFactorMiddle;
		} else if (engin == 4) {
			screenX = screenX * mTouchFactorSmall;
			screenY = screenY * mTouchFactorSmall;
		}
		XLog.v("MouseTouch", "screenX::" + screenX + " screenY::" + screenY);

		ArrayList<String> msg = new ArrayList<String>();
		// Every message starts with "202", followed by either an "x:y" offset or a command code.
		msg.add("202");
		msg.add(screenX + ":" + screenY);
		XLog.v("MouseTouch", "MOUSE:screenXY::" + screenX + " " + screenY);
		mUpnpController.sendMouseMove(msg);
		

	}

	private void SingleClick() {

		BrowserActivity.getInstance().initActionSender();

		ArrayList<String> msg = new ArrayList<String>();
		msg.add("202");
		msg.add("2003");
		mUpnpController.sendMouseMove(msg);

		XLog.v("MouseTouch", "singleclick pressed");
		
	}

	private void MenuBack() {

		BrowserActivity.getInstance().initActionSender();

		List<String> msg = new ArrayList<String>();
		msg.add("202");
		msg.add("2004");
		mUpnpController.sendMouseMove(msg);

		XLog.v("MouseTouch", "MenuBackbutton pressed");
		
	}

	public static void initUpnp(IUpnpController upnpController) {
		mUpnpController = upnpController;
		XLog.v("MouseTouch", "ActionSender init::" + mUpnpController);
	}

}

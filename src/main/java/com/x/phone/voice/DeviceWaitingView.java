/*
 * A waiting indicator: the constructor inflates a layout into this LinearLayout and finds its
 * image and text; setWaitAnimation spins the image, clearWaitAnimation stops it, and setHintString
 * changes the text.
 */
package com.x.phone.voice;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.R;

/**
 * Shown while the assistant looks for a TV: a turning mark and a line of text.
 */
public class DeviceWaitingView extends LinearLayout {

	private final ImageView mWaitImage;
	private final TextView mHint;

	public DeviceWaitingView(Context context) {
		super(context);
		inflate(context, R.layout.voice_search_tv_layout, this);
		mWaitImage = (ImageView) findViewById(R.id.imageWaitting);
		mHint = (TextView) findViewById(R.id.tv_hint);
	}

	public void setHintString(String hint) {
		mHint.setText(hint);
	}

	public void setWaitAnimation() {
		// Turns about the image's own centre (half its width and height), one full turn a second
		// at an even speed, repeated without end until it is cleared.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		mWaitImage.startAnimation(rotate);
	}

	public void clearWaitAnimation() {
		mWaitImage.clearAnimation();
	}
}

/*
 * A SeekBar drawn and touched upright: the parent class is given width and height swapped and its
 * drawing is turned a quarter turn back. Touches are mapped from the y position to progress and
 * reported through this class's own listener.
 */
package com.x.player.media.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright: the bottom is 0, the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnVerticalSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnVerticalSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnVerticalSeekBarChangeListener(OnVerticalSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height are handed over swapped, so SeekBar lays its track out along the view's
		// height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The parent measured with the specs swapped; swapping its result back gives the upright
		// size.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// Rotating by -90 degrees and moving left by the height maps the parent's horizontal
		// drawing onto the upright view, with its start at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Repeats the swapped size change after each progress change, so the parent lays itself
		// out again for the new value.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mListener != null) {
					mListener.onStartTrackingTouch(this);
				}
				track(event);
				break;
			case MotionEvent.ACTION_MOVE:
				track(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				track(event);
				if (mListener != null) {
					mListener.onStopTrackingTouch(this);
				}
				break;
		}
		return true;
	}

	private void track(MotionEvent event) {
		int height = getHeight();
		// y is 0 at the top, so it is turned around: with max 100 on a 400 px bar, a touch at y =
		// 100 gives 100 − 25 = 75; touches above or below the bar are clamped to 0..max.
		int progress = height <= 0 ? 0 : getMax() - (int) (getMax() * event.getY() / height);
		progress = Math.max(0, Math.min(getMax(), progress));
		setProgress(progress);
		if (mListener != null) {
			mListener.onProgressChanged(this, progress, true);
		}
	}
}

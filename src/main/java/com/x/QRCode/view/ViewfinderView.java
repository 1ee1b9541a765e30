package com.x.QRCode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.x.phone.R;

/**
 * The scanner's window over the camera picture: the frame to hold the code in, the dimmed rest,
 * and a line that moves down the frame while it scans.
 */
public class ViewfinderView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mMaskColor;
	private final int mFrameColor;
	private final int mLaserColor;
	private int mLaserY;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskColor = context.getResources().getColor(R.color.viewfinder_mask);
		mFrameColor = context.getResources().getColor(R.color.viewfinder_frame);
		mLaserColor = context.getResources().getColor(R.color.viewfinder_laser);
	}

	/** The square in the middle where the code is read. */
	public Rect getFramingRect() {
		int size = Math.min(getWidth(), getHeight()) * 2 / 3;
		int left = (getWidth() - size) / 2;
		int top = (getHeight() - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFramingRect();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mMaskColor);
		canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(getResources().getDimension(R.dimen.QRCode_cornerLinewidth));
		mPaint.setColor(mFrameColor);
		canvas.drawRect(frame, mPaint);
		mLaserY = mLaserY < frame.top || mLaserY > frame.bottom ? frame.top : mLaserY + 5;
		mPaint.setColor(mLaserColor);
		canvas.drawLine(frame.left, mLaserY, frame.right, mLaserY, mPaint);
		postInvalidateDelayed(50, frame.left, frame.top, frame.right, frame.bottom);
	}
}

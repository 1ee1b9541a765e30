package com.x.player.image.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * A picture of the picture player: it starts fitted to the view and can be zoomed, moved and
 * turned by quarter turns.
 */
public class CustomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final int mImageWidth;
	private final int mImageHeight;
	private final int mSourceType;
	private final Matrix mMatrix = new Matrix();
	private float mFitScale = 1f;
	private float mScale = 1f;
	private int mDegrees;

	public CustomImageView(Context context, int imageWidth, int imageHeight, int sourceType) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
		mSourceType = sourceType;
		setScaleType(ScaleType.MATRIX);
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	public int getImageHeight() {
		return mImageHeight;
	}

	/** How many screen pixels one picture pixel takes. */
	public float getScale() {
		return mScale;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** The whole picture, as large as the view lets it be, in the middle. */
	private void fit() {
		if (getWidth() == 0 || mImageWidth == 0 || mImageHeight == 0) {
			return;
		}
		boolean turned = mDegrees % 180 != 0;
		float w = turned ? mImageHeight : mImageWidth;
		float h = turned ? mImageWidth : mImageHeight;
		mFitScale = Math.min(getWidth() / w, getHeight() / h);
		mScale = mFitScale;
		mMatrix.reset();
		mMatrix.postRotate(mDegrees, mImageWidth / 2f, mImageHeight / 2f);
		mMatrix.postScale(mScale, mScale, mImageWidth / 2f, mImageHeight / 2f);
		mMatrix.postTranslate(getWidth() / 2f - mImageWidth / 2f, getHeight() / 2f - mImageHeight / 2f);
		setImageMatrix(mMatrix);
	}

	/** Zooms to the scale around the point, between the fitted size and four times it. */
	public void zoomTo(float scale, float centerX, float centerY) {
		float target = Math.max(mFitScale, Math.min(scale, mFitScale * MAX_SCALE));
		float factor = target / mScale;
		mScale = target;
		mMatrix.postScale(factor, factor, centerX, centerY);
		setImageMatrix(mMatrix);
	}

	public void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/** Moves the picture up or down. */
	public void postTranslateDur(float dy) {
		postTranslate(0, dy);
	}

	/** Turns the picture to the angle (a multiple of 90) and fits it again. */
	public void RotateImage(int position, int degrees) {
		mDegrees = degrees;
		fit();
	}
}

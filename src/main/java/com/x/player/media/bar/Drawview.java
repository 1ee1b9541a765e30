/*
 * Draws either a bitmap or a line of red text at a set position; whichever setter ran last,
 * setBitmap or one of the text setters, decides which. Both text sizes scale with the screen's
 * longer side against an 800 px base, measured once in the constructor.
 */
package com.x.player.media.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮view
 */
public class Drawview extends View {

	private Bitmap mBitmap;
	private Paint mPaint = new Paint();
	/**
	 * 标志是否要写字
	 */
	private boolean drawTextFlag = false;
	/**
	 * 绘制内容
	 */
	private String mDrawText;
	/**
	 * 文字大小
	 */
	private int textSize = 18;

	/**
	 * 绘制图片的左坐标
	 */
	private float mLeft;
	/**
	 * 绘制图片的上坐标
	 */
	private float mTop;
	/**
	 * 屏幕宽度
	 */
	private int mWidth;
	/**
	 * 屏幕高度
	 */
	private int mHeight;

	public Drawview(Context context) {
		super(context);
		mPaint = new Paint();
		WindowManager mWm = (WindowManager) (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWm.getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		// Example: a 1280x720 screen gives 1280*18/800 = 28 after integer truncation; a square
		// screen keeps the default 18.
		if (mWidth > mHeight) {
			textSize = (mWidth * 18) / 800;
		} else if (mWidth < mHeight) {
			textSize = (mHeight * 18) / 800;
		}
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		drawTextFlag = false;
	}

	/**
	 * Takes an int and changes only the paint's alpha (0 to 255), not the view's own alpha.
	 */
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	public void setPosition(float x, float y) {
		mLeft = x;
		mTop = y;
	}

	public void setDrawText(String drawText) {
		mDrawText = drawText;
		drawTextFlag = true;
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.RED);
	}

	/**
	 * 设置手势显示文本，手势文本大小以30px为基准按屏幕尺寸缩放
	 * 
	 * @param drawText
	 *            手势显示文本
	 */
	public void setDrawGestureText(String drawText) {
		mDrawText = drawText;
		drawTextFlag = true;
		int gestureTextSize = 30;
		if (mWidth > mHeight) {
			// Same scaling from a base of 30: a 1920x1080 screen gives 72.
			gestureTextSize = (mWidth * 30) / 800;
		} else if (mWidth < mHeight) {
			gestureTextSize = (mHeight * 30) / 800;
		}
		mPaint.setTextSize(gestureTextSize);
		mPaint.setColor(Color.RED);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawTextFlag) {
			// The y coordinate of drawText is the text baseline, so mTop places the baseline, not
			// the top of the letters.
			canvas.drawText(mDrawText, mLeft, mTop, mPaint);
		} else {
			// In bitmap mode mBitmap must be set before the view first draws.
			canvas.drawBitmap(mBitmap, mLeft, mTop, mPaint);
		}
	}
}

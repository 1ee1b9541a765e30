/*
 * Draws a translucent mask over the view, leaving a central rectangle uncovered, and puts handle
 * bitmaps at the midpoint of each side of that rectangle. The rectangle either comes from
 * setCenterRect or is built on the first draw, centered in the view. setIsPaint(false) hides the
 * handles for a single draw, after which they come back.
 */
package com.x.snapshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.x.phone.R;

public class BgView extends View{
	
	private Context mCon;
	
	/**
	 * These are half the default box's width and height in dp, turned into pixels in init. At
	 * density 3 they become 180 and 150.
	 */
	private int dx = 60;
	private int dy = 50;
	private Rect rect ;
	private Bitmap mBut1=null;
	private Bitmap mBut2=null;
	private boolean isPaint=true;
	
	public BgView(Context context) {
		super(context, null);
		init(context);
	}
	
	public BgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public BgView(Context context, AttributeSet attrs) {
		super(context, attrs,0);
		init(context);
	}

	private void init(Context context){
		mCon=context;
		DisplayMetrics dm = new DisplayMetrics();
		dm= this.getResources().getDisplayMetrics();
		float xdpi = dm.density;
		dx=(int) (dx * xdpi);
		dy=(int) (dy * xdpi);
		BitmapDrawable bd = (BitmapDrawable) mCon.getResources().getDrawable(R.drawable.snap_lr);
		mBut1 = bd.getBitmap();
		
		bd = (BitmapDrawable) mCon.getResources().getDrawable(R.drawable.snap_tb);
		mBut2 = bd.getBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The default box is built once, when measured sizes are known. For example, a 1080x1920
		// view at density 3 gets the box (360, 810, 720, 1110).
		if (rect==null) {
			int x = this.getMeasuredWidth() / 2;
			int y = this.getMeasuredHeight()/ 2;
			rect = new Rect(x - dx, y - dy, x + dx, y + dy);
		}
		
		Paint paint = new Paint();
		paint.setColor( getResources().getColor(R.color.translucent) );
		
		Paint mPaint=new Paint();
		// getRight and getBottom are positions within the parent, so they match the view's size
		// only when the view sits at the parent's origin.
		int width = this.getRight();
		int height = this.getBottom();
		mPaint.setColor(0x00000000);
		
		// Four strips cover the area above, left of, right of and below the box, so the box itself
		// stays unmasked.
		canvas.drawRect(0, 0, width, rect.top, paint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
		canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
		canvas.drawRect(0, rect.bottom, width, height, paint);
		
		canvas.drawRect(rect, mPaint);
		
		paintButton(canvas);
		
		
	}
	
	public void setCenterRect(Rect r){
		rect=r;
	}
	
	
 	private void paintButton(Canvas canvas) {
		// When painting is skipped, the flag is reset so the next draw shows the handles again.
		if(isPaint){
			Paint conerPaint=new Paint();
			// Both bitmaps are offset by half of mBut1's width on both axes, which centers them on
			// the edge midpoints only when both are square and the same size.
			int temW=mBut1.getWidth();
			canvas.drawBitmap(mBut2, (rect.left+rect.right)/2 - temW / 2, rect.top  - temW / 2, conerPaint);
			canvas.drawBitmap(mBut2, (rect.left+rect.right)/2  - temW / 2, rect.bottom - temW / 2, conerPaint);
			canvas.drawBitmap(mBut1, rect.left  - temW / 2, (rect.bottom+rect.top)/2 - temW / 2, conerPaint);
			canvas.drawBitmap(mBut1, rect.right  - temW / 2, (rect.bottom+rect.top)/2  - temW / 2, conerPaint);
		}
		else isPaint=true;
		
		
	}
	
	
	public void setIsPaint(boolean ispaint){
		isPaint=ispaint;
	}
	
	
	

}

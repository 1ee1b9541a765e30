/*
 * Shows a draggable floating image over the activity's content frame. addFloatView adds it and
 * removeFloatView takes it out. Touches go from the listener set in initUI to the private
 * onTouchEvent: a press records the start point and the frame size, later move events drag the
 * view with moveThumb, and the release either reports a tap through FloatImageInterface or commits
 * the new spot with setNewLocation.
 */
package com.x.player.media.bar;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.x.phone.R;

public class FloatImageView extends ImageView {
	
	private int mCount = 0;
    private int mOriginalX;
    private int mOriginalY;
    /**
     * Bounds used by moveThumb and setNewLocation; they start as the display size and are replaced
     * by the content frame's size on each press.
     */
    private int mScreenW;
    private int mScreenH;
    /**
     * Serves twice: as the number of move events before dragging starts, and as the pixel
     * tolerance that still counts a release as a tap.
     */
    final int counter = 10;
    /**
     * Current view size; addFloatView replaces it only when both requested sides exceed 50,
     * otherwise the previous size stays.
     */
    int mW = 100;
    int mH = 100;

    private Activity mActivity = null;
    private FrameLayout mParentFrame = null;
    private boolean mIsEmbedded = false;
	
	public FloatImageView(Activity activity) {
		super(activity);
		initUI(activity);
	}

    public interface FloatImageInterface {
    	void onTrigger();
    }

    private FloatImageInterface mFloatInterface = null;
    public void setFloatInterface(FloatImageInterface ui) {
    	mFloatInterface = ui;
    }

    public void addFloatView(int w, int h, int x, int y, int gravity) {
        // Needs the content frame found in initUI; a call while already embedded is ignored, so
        // size and position change only after removeFloatView.
        if (mParentFrame != null && !mIsEmbedded) {
        	if (50 < w && 50 < h) {
	            mW = w;
	            mH = h;
        	}

            FrameLayout.LayoutParams framePrms = new FrameLayout.LayoutParams(mW, mH);
            framePrms.gravity = gravity;
            framePrms.leftMargin = x;
            framePrms.topMargin = y;
            setLayoutParams(framePrms);
            mParentFrame.addView(this);
            bringToFront();
            mIsEmbedded = true;
        }
    }

    public void removeFloatView() {
        if (mParentFrame != null && mIsEmbedded) {
            mParentFrame.removeView(this);
            mIsEmbedded = false;
        }
    }

    private void initUI(Activity activity) {
    	mActivity = activity;
        mParentFrame = (FrameLayout)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        mScreenW = dm.widthPixels;
        mScreenH = dm.heightPixels;
        
        setImageResource(R.drawable.ic_launcher);
        setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchEvent(v, event);
			}
		});
    }

    private boolean onTouchEvent(View v, MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	if (null != mParentFrame) {
                    mScreenW = mParentFrame.getWidth();
                    mScreenH = mParentFrame.getHeight();
            	}

            	// Returning true on down is what makes Android deliver the following move and up
            	// events to this listener.
            	ret = true;
            	mCount = 0;
            	mOriginalX = (int)event.getRawX();
            	mOriginalY = (int)event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
            	// Live moves begin only after 11 move events (mCount > 10), so small jitter during
            	// a tap doesn't shift the view.
            	if (mCount > counter) {
            		moveThumb(v, (int)event.getRawX(), (int)event.getRawY());
            	}
            	mCount++;
                break;
            case MotionEvent.ACTION_UP:
            	// a short or small movement counts as a tap, otherwise the view is dropped at the new place
            	if ((mCount < counter) || 
            		    (Math.abs(mOriginalX - (int)event.getRawX()) < counter && 
            		    Math.abs(mOriginalY - (int)event.getRawY()) < counter))
            	{
                    if (null != mFloatInterface) {
                    	mFloatInterface.onTrigger();
                    }
            	}
            	else {
            		setNewLocation((int)event.getRawX(), (int)event.getRawY());
            	}
                ret = false;
                break;
        }
        return ret;
    }

    private void moveThumb(View v, int x, int y) {
        int[] frameLoc = new int[2];
        mParentFrame.getLocationOnScreen(frameLoc);
        x -= frameLoc[0];
        y -= frameLoc[1];
        
        // Centres the view on the finger: with mW 100 and a frame-relative x of 300, the view
        // spans 250 to 350.
        int leftMargin = x - mW / 2;
        int rightMargin = x + mW / 2;
        int topMargin = y - mH / 2;
        int bottomMargin = y + mH / 2;
        
        // A step that would cross any frame edge is skipped, and the view stays where it was.
        if ((leftMargin >= 0 && topMargin >= 0) && 
        		(rightMargin <= mScreenW && bottomMargin <= mScreenH))
        {
            // layout() moves the view without changing its layout params, so the next layout pass
            // can reset it; setNewLocation stores the final spot on release.
            v.layout(leftMargin, topMargin, rightMargin, bottomMargin);
            v.postInvalidate();
        }
        return;
    }

    private void setNewLocation(int x, int y) {
        FrameLayout.LayoutParams framePrms = new FrameLayout.LayoutParams(mW, mH);
        framePrms.gravity = Gravity.LEFT | Gravity.TOP;
        int[] frameLoc = new int[2];
        mParentFrame.getLocationOnScreen(frameLoc);
        x -= frameLoc[0];
        y -= frameLoc[1];
        
        int leftMargin = x - mW / 2;
        int topMargin = y - mH / 2;
        int wR = mScreenW - mW;
        int hR = mScreenH - mH;
        
        // Clamps into the frame: with mScreenW 1080 and mW 100, x 1070 gives 1020, cut to 980; x
        // 20 gives -30, raised to 0 by the max below.
        leftMargin = Math.min(leftMargin, wR);
        topMargin = Math.min(topMargin, hR);
        
        framePrms.setMargins(Math.max(0, leftMargin), Math.max(0, topMargin), 0, 0);
        setLayoutParams(framePrms);
    }
}

/*
 * Draws the snapshot selection frame by stretching one drawable resource's bitmap over the view's
 * whole bounds, so the graphic scales as the frame is dragged or resized. Every constructor loads
 * that bitmap before any drawing happens.
 */
package com.x.snapshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.x.phone.R;

@SuppressLint("DrawAllocation")
public class SnapshotView extends View {

    private Bitmap mBitmap = null;

    public SnapshotView(Context context) {
        super(context);
        initBitmap(context);
    }

    public SnapshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap(context);
    }

    public SnapshotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmap(context);
    }

    /**
     * Casts the resource to BitmapDrawable, so the resource must be a bitmap drawable or the cast
     * throws.
     */
    void initBitmap(Context context) {
        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bg_snap_view);
        mBitmap = bd.getBitmap();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // With offset 0 the bitmap fills the view exactly; a positive value would inset it equally
        // on all four sides.
        int offset = 0;
        int w = getWidth();
        int h = getHeight();
        Rect dst = new Rect(offset, offset, w - offset, h - offset);
        // A null source rect means the whole bitmap is scaled into dst.
        canvas.drawBitmap(mBitmap, null, dst, paint);
    }
}

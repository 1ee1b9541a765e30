/*
 * Shows a full-screen, transparent dialog over the browser where the user drags and resizes a
 * selection frame, then saves either that region or the web view's cached drawing as a PNG.
 * Touches on the frame or its parent reach onTouch. A press picks a resize handle through
 * SnapshotCalc.checkDownpoint. Each move then either shifts the whole frame or calls layout to
 * move one edge or corner, and every change also sets the dimmed background's center rect. Saving
 * writes the file on a new thread, keeps the bitmap in mPic and opens SnapshotResultShowActivity,
 * which reads it back through the static instance.
 */
package com.x.snapshot;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.phone.view.CustomBottomBar;
import com.x.view.CustomWebView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class SnapshotPopupWindow extends Dialog implements View.OnTouchListener {

    /**
     * Background view whose center rect is kept equal to the frame bounds after every move, resize
     * and refresh.
     */
    private BgView mBgView;
    /**
     * The selection frame; its left, top, right and bottom in parent coordinates are the crop
     * bounds used by snapshot.
     */
    private SnapshotView mTextView;
    private int screenWidth;
    /**
     * Raw screen coordinates of the previous touch event; move deltas are measured from them and
     * they are updated at the end of each move.
     */
    private int lastX;
    private int lastY;
    /**
     * True while a press that began on a resize handle is held; moves then resize instead of drag.
     */
    private boolean changesize = false;
    /**
     * Handle code from checkDownpoint, 0 meaning no handle; layout switches on values 1 to 8 and
     * ignores anything else.
     */
    private int area = 0;
    /**
     * Smallest allowed frame width and height in pixels, scaled by density in onCreate, e.g. 120
     * at density 2 becomes 240.
     */
    private int minLen = 120;
    private static BrowserActivity mActivity;
    private CustomWebView mWebView;
    /**
     * Output directory; it ends with a separator so the file name is appended directly.
     */
    private static String path = Environment
            .getExternalStorageDirectory()
            .getPath()
            + File.separator + "xbrowser" + File.separator + "snapshot"
            + File.separator;
    /**
     * Vertical limits for the frame, recomputed on each press and each resize from the parent
     * height and the bar offsets.
     */
    private int viewTop;
    private int viewBottom;
    /**
     * Pixels reserved for the toolbar plus status bar at the top, and for the bottom bar.
     */
    private int offTop;
    private int offBottom;
    /**
     * Last saved bitmap, read by the result activity; null until a save has run.
     */
    private Bitmap mPic;
    private CustomBottomBar mBottomBarLayout;
    private TextView mBottomBarFinish;
    private TextView mBottomBarFull;
    private TextView mBottomBarCancel;
    private FrameLayout mMainFrame;
    /**
     * Last file written, passed on by shareImage.
     */
    private File file;

    /**
     * Registers the new dialog as the static instance so the result activity can reach it.
     */
    public SnapshotPopupWindow(BrowserActivity ac) {
        super(ac, android.R.style.Theme_NoTitleBar_Fullscreen);
        mActivity = ac;
        mSnapshotPopupWindow = this;
    }
    public static SnapshotPopupWindow mSnapshotPopupWindow;

    /**
     * Returns the most recently constructed dialog, or null if none has been built.
     */
    public static SnapshotPopupWindow getInstance(){
        return mSnapshotPopupWindow!=null?mSnapshotPopupWindow:null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent window background lets the page show through around the background view.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.snapshot_main);
        mTextView = (SnapshotView) findViewById(R.id.textview);
        ViewGroup.LayoutParams params = mTextView.getLayoutParams();
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Scales the minimum side to pixels; this runs once per onCreate.
        minLen *= (int) dm.density;
        mBgView = (BgView) findViewById(R.id.view1);
        mTextView.setLayoutParams(params);
        ((View) (mTextView.getParent())).setOnTouchListener(this);
        mTextView.setOnTouchListener(this);
        // Enables the drawing cache so the full-capture button can read getDrawingCache later.
        mWebView = BrowserActivity.getInstance().getController().getCurrentTab().getWebViewbyPublic();
        mWebView.setDrawingCacheEnabled(true);

        offTop = Controller.getDimenPx(mActivity, R.dimen.toolbar_height);
        offTop += getStatusBarHeight();
        offBottom = Controller.getDimenPx(mActivity, R.dimen.bottombar_h);
        mBottomBarLayout = (CustomBottomBar)findViewById(R.id.bottomBarLayout);
        mBottomBarFinish = (TextView)findViewById(R.id.txtRight);
        mBottomBarFull = (TextView)findViewById(R.id.txtCenterFir);
        mBottomBarCancel = (TextView)findViewById(R.id.txtLeft);
        mBottomBarLayout.setType(7);
        // Crops the current selection and saves it, then closes the dialog.
        mBottomBarFinish.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                snapshot();
                dismiss();
            }
        });
        // Saves the web view's cached visible drawing; the dialog stays open if saving throws.
        mBottomBarFull.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                try {
                    captureWebViewVisibleSize(mWebView);
                    dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mBottomBarCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes the frame's current bounds as the crop rect.
     */
    private void snapshot() {
        int l = mTextView.getLeft();
        int t = mTextView.getTop();
        int b = mTextView.getBottom();
        int r = mTextView.getRight();
        Rect dst = new Rect(l, t, r, b);
        saveSnapshot(dst);
    }

    /**
     * Returns true for every event, so each touch on the frame or parent is consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int ea = event.getAction();
        Point p = null;
        switch (ea) {
        case MotionEvent.ACTION_DOWN:
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
            // Vertical limits are refreshed on each press because the parent's measured height can
            // change between gestures.
            viewBottom = ((View) (mTextView.getParent())).getMeasuredHeight() - offBottom;
            viewTop = offTop;
            p = new Point(lastX, lastY);
            // Nonzero area means the press landed on a handle, which switches moves to resizing
            // until the finger lifts.
            area = SnapshotCalc.checkDownpoint(p, getRect());
            if (area != 0) {
                changesize = true;
            } else {
                changesize = false;
            }
            break;

        case MotionEvent.ACTION_UP:
            changesize = false;
            area = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // The delta is applied to the touched view's current bounds to get the proposed new
            // position.
            int dx = (int) event.getRawX() - lastX;
            int dy = (int) event.getRawY() - lastY;
            int left = v.getLeft() + dx;
            int top = v.getTop() + dy;
            int right = v.getRight() + dx;
            int bottom = v.getBottom() + dy;

            // Clamping one edge also moves the opposite edge, so the width is kept.
            if (left < 0) {
                left = 0;
                right = left + v.getWidth();
            }
            // Screen width is reread on every move, so the right clamp uses the current display
            // width.
            DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            if (right > screenWidth) {
                right = screenWidth;
                left = right - v.getWidth();
                if (left < 0)
                    left = 0;
            }
            // In fullscreen only top = 0 is enforced; otherwise the frame is pushed below the top
            // bars, e.g. viewTop 200, top 150, height 300 gives top 200 and bottom 500, with the
            // bottom capped at viewBottom.
            if (top < viewTop) {
                if (BrowserSettings.isFullscreen()) {
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                } else {
                    top = viewTop;
                    bottom = top + v.getHeight();
                    if (bottom > viewBottom)
                        bottom = viewBottom;
                }
            }
            // Past the bottom bar the frame shifts up, keeping its height, and the top is clamped
            // again in case the frame is taller than the space.
            if (bottom > viewBottom) {
                bottom = viewBottom;
                top = bottom - v.getHeight();
                if (top < viewTop) {
                    if (BrowserSettings.isFullscreen()) {
                        if (top < 0)
                            top = 0;
                    } else {
                        top = viewTop;
                    }
                }
            }
            // Only a move on the frame itself with no handle grabbed drags the frame; moves on the
            // parent without a handle do nothing.
            if (v == mTextView && changesize == false) {
                mBgView.setCenterRect(new Rect(left, top, right, bottom));
                mBgView.invalidate();
                mTextView.layout(left, top, right, bottom);
            }
            if (changesize) {
                // When resizing, the raw finger position becomes the new position of the grabbed
                // edge or corner.
                layout((int) event.getRawX(), (int) event.getRawY());
            }
            lastX = (int) event.getRawX();
            lastY = (int) event.getRawY();
            break;
        }
        return true;
    }

    @Override
    public void show() {
        super.show();

        // Sets the dialog window's x and y from the activity window's width and height attributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.y = mActivity.getWindow().getAttributes().height;
        params.x = mActivity.getWindow().getAttributes().width;
        getWindow().setAttributes(params);
        // refresh runs after super.show, which is when the dialog's onCreate first runs, so the
        // views it touches already exist.
        refresh();
    }

    // Places the selection frame in the middle of the activity's window rect
    private void refresh() {
        // Shrinks the window rect by a sixth on each side; e.g. 1080 wide gives left 180, right
        // 900 and width 720. A null rect leaves the frame as laid out.
        Rect rc = mActivity.getWindowRect();
        if (rc != null) {
            int w = rc.right - rc.left;
            int h = rc.bottom - rc.top;
            rc.left += w / 6;
            rc.right -= w / 6;
            rc.top += h / 6;
            rc.bottom -= h / 6;
            FrameLayout.LayoutParams parm = (FrameLayout.LayoutParams) mTextView
                    .getLayoutParams();
            parm.width = rc.right - rc.left;
            // Outside fullscreen, the frame is moved down by offTop and shortened by both bar
            // heights, and the background rect is adjusted to match.
            if (!BrowserSettings.isFullscreen()) {
                parm.height = rc.bottom - rc.top - offTop - offBottom;
                parm.setMargins(rc.left, rc.top + offTop, 0, 0);
                rc.top = Math.max(0, rc.top + offTop);
                rc.bottom = Math.max(0, rc.bottom - offBottom);
            } else {
                parm.setMargins(rc.left, rc.top, 0, 0);
                parm.height = rc.bottom - rc.top;
            }
            mBgView.setCenterRect(rc);
            mBgView.invalidate();
            mTextView.setLayoutParams(parm);
            // Relayouts the frame at its current bounds.
            mTextView.layout(mTextView.getLeft(), mTextView.getTop(), mTextView.getRight(), mTextView.getBottom());
        }
    }

    // Resizes the selection frame; area is the handle code returned by SnapshotCalc.checkDownpoint
    private void layout(int x, int y) {
        int l = mTextView.getLeft();
        int t = mTextView.getTop();
        int r = mTextView.getRight();
        int b = mTextView.getBottom();
        viewBottom = ((View) (mTextView.getParent())).getMeasuredHeight() - offBottom;
        viewTop = offTop;
        // Handles follow from which coordinates change: 1 top-left, 2 top, 3 top-right, 4 left, 5
        // right, 6 bottom-left, 7 bottom, 8 bottom-right.
        switch (area) {
        case 1:
            // Keeps at least minLen between the moved edge and the fixed one, e.g. r 900 and
            // minLen 240 limit x to 660.
            if (x > r - minLen)
                x = r - minLen;
            if (y > b - minLen)
                y = b - minLen;
            if (y < viewTop) {
                if (BrowserSettings.isFullscreen()) {
                    if (y < 0)
                        y = 0;
                } else {
                    y = viewTop;
                }
            }
            mBgView.setCenterRect(new Rect(x, y, r, b));
            mBgView.invalidate();
            mTextView.layout(x, y, r, b);
            break;

        case 2:
            if (y > b - minLen)
                y = b - minLen;
            if (y < viewTop) {
                if (BrowserSettings.isFullscreen()) {
                    if (y < 0)
                        y = 0;
                } else {
                    y = viewTop;
                }
            }
            mBgView.setCenterRect(new Rect(l, y, r, b));
            mBgView.invalidate();
            mTextView.layout(l, y, r, b);
            break;
        case 3:
            if (x < minLen + l)
                x = l + minLen;
            // The right edge can't pass the screen width last read in onTouch.
            if (x > screenWidth)
                x = screenWidth;
            if (y > b - minLen)
                y = b - minLen;
            if (y < viewTop) {
                if (BrowserSettings.isFullscreen()) {
                    if (y < 0)
                        y = 0;
                } else
                    y = viewTop;
            }
            mBgView.setCenterRect(new Rect(l, y, x, b));
            mBgView.invalidate();
            mTextView.layout(l, y, x, b);
            break;
        // The left-edge case clamps only horizontally, because the vertical bounds are unchanged.
        case 4:
            if (x > r - minLen)
                x = r - minLen;
            mBgView.setCenterRect(new Rect(x, t, r, b));
            mBgView.invalidate();
            mTextView.layout(x, t, r, b);
            break;
        case 5:
            if (x < minLen + l)
                x = l + minLen;
            if (x > screenWidth)
                x = screenWidth;
            mBgView.setCenterRect(new Rect(l, t, x, b));
            mBgView.invalidate();
            mTextView.layout(l, t, x, b);
            break;
        case 6:
            if (x > r - minLen)
                x = r - minLen;
            if (y < minLen + t)
                y = t + minLen;
            // The bottom edge stops at the top of the bottom bar.
            if (y > viewBottom)
                y = viewBottom;
            mBgView.setCenterRect(new Rect(x, t, r, y));
            mBgView.invalidate();
            mTextView.layout(x, t, r, y);
            break;
        case 7:
            if (y < minLen + t)
                y = t + minLen;
            if (y > viewBottom)
                y = viewBottom;
            mBgView.setCenterRect(new Rect(l, t, r, y));
            mBgView.invalidate();
            mTextView.layout(l, t, r, y);
            break;
        case 8:
            if (x < minLen + l)
                x = l + minLen;
            if (x > screenWidth)
                x = screenWidth;
            if (y < minLen + t)
                y = t + minLen;
            if (y > viewBottom)
                y = viewBottom;
            mBgView.setCenterRect(new Rect(l, t, x, y));
            mBgView.invalidate();
            mTextView.layout(l, t, x, y);
            break;
        }
    }

    private Rect getRect() {
        int l = mTextView.getLeft();
        int t = mTextView.getTop();
        int r = mTextView.getRight();
        int b = mTextView.getBottom();
        return new Rect(l, t, r, b);
    }
    
    /**
     * Status bar height is looked up in the system resources by name.
     */
    private int getStatusBarHeight(){
        return Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * Draws the activity content into a bitmap, overlays a fresh web view capture, then copies the
     * dst region into a new bitmap and saves it.
     */
    private void saveSnapshot(Rect dst) {
        Controller ctrl = Controller.getInstance();
        mMainFrame = (FrameLayout)mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        Bitmap webBitmap = Controller.captureViewBitmap(ctrl.getCurrentTopWebView());
        Paint paint = new Paint();
        int w = mMainFrame.getWidth();
        int h = mMainFrame.getHeight();
        int bottomMargin = 4;
        Rect webRect;
        // The web capture is stretched over the full content area in fullscreen; otherwise its top
        // starts below the top bar's height.
        if (BrowserSettings.isFullscreen()) {
             webRect = new Rect(0, 0, w, h + bottomMargin);
        } else {
            webRect = new Rect(0, Controller.getDimenPx(mActivity, R.dimen.topbar_h), w, h - Controller.getDimenPx(mActivity, R.dimen.topbar_h) + bottomMargin);
        }
        mMainFrame.setDrawingCacheEnabled(true);
        Bitmap mainBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas mainCanvas = new Canvas(mainBitmap);
        mMainFrame.setDrawingCacheEnabled(false);
        // Content is drawn first and the web capture on top of it, so the page shows over whatever
        // the content view drew there.
        mMainFrame.draw(mainCanvas);
        if (webBitmap != null) {
            mainCanvas.drawBitmap(webBitmap, null, webRect, paint);
        }
        // Output size comes from dst before it is shifted into content-frame coordinates.
        w = dst.right - dst.left;
        h = dst.bottom - dst.top;
        if (!BrowserSettings.isFullscreen()) {
            // Frame coordinates are converted to content-bitmap coordinates, e.g. dst.top 300 with
            // the content frame at 75 becomes 225.
            dst.top  = Math.max(0, dst.top - mMainFrame.getTop());
            dst.bottom = Math.max(0, dst.bottom - mMainFrame.getTop());
        }
        // The output is 4 pixels larger each way and filled with a background color; the crop is
        // drawn into the rect from (2, 2) to (w, h).
        Bitmap mBitmap = Bitmap.createBitmap(w + 4, h + 4,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        Rect mrect = new Rect(2, 2, w, h);
        canvas.drawColor(mActivity.getResources().getColor(R.color.voice_background_color));
        canvas.drawBitmap(mainBitmap, dst, mrect, paint);
        if (webBitmap != null) {
            // Intermediate bitmaps are released once drawn; the output bitmap is kept because it
            // is saved and shown afterward.
            webBitmap.recycle();
        }
        mainBitmap.recycle();
        if (mBitmap != null) {
            try {
                saveBitmapToFileAndShare(mBitmap, path);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A null drawing cache saves nothing, and the caller still dismisses the dialog.
     */
    private void captureWebViewVisibleSize(WebView webView) throws IOException {
        // get the drawing cache image 
        Bitmap bmp = webView.getDrawingCache();
        if (bmp != null) {
            saveBitmapToFileAndShare(bmp, path);
        }
    }

    /**
     * Names the file from the current millisecond time and creates its directory and the empty
     * file on the calling thread, so those failures throw to the caller.
     */
    private void saveBitmapToFileAndShare(Bitmap bitmap, String dir)
            throws IOException {
        Date data = new Date();
        final String _file = dir + "snapshot" + data.getTime() + ".png";
        file = new File(_file);
        int end = _file.lastIndexOf(File.separator);
        String _filePath = _file.substring(0, end);
        File filePath = new File(_filePath);
        if (!filePath.exists()) { // 判断文件目录是否存在
            filePath.mkdirs();
        }
        file.createNewFile();
        // write the bitmap to the file on a background thread
        new Thread(){
            final BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(
                    file));
            @Override
            public void run(){
                if (os != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                 }
            }
        }.start();
        // startActivity returns before the new activity's onCreate runs, so mPic is already set
        // when the result screen reads it.
        snapshotShow();
        setSnapshotPic(bitmap);
        String txt = "图片已保存到 " + _file;
        Toast.makeText(mActivity, txt, Toast.LENGTH_SHORT).show();
    }
    
    private void snapshotShow(){
        Intent picShowActivity = new Intent(mActivity, SnapshotResultShowActivity.class);
        mActivity.startActivity(picShowActivity); 
    }
    
    private void setSnapshotPic(Bitmap btm){
        mPic = btm;
    }
    
    /**
     * Returns the bitmap from the most recent save, or null before any save.
     */
    public Bitmap getSnapshotPic(){
        return mPic;
    }
    
    /**
     * Shares the file from the most recent save.
     */
    public void shareImage(){
        mActivity.shareImage(file);
    }
}

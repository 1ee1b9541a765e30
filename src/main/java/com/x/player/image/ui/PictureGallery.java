/*
 * A Gallery whose selected page, when it is a CustomImageView, can be pinch-zoomed, panned while
 * it is larger than the screen, and tapped to toggle the media controls. The touch listener
 * installed by the constructor that takes attributes runs before the gallery's own handling and
 * always returns false, so onScroll, onFling and onTouchEvent still see every event. The listener
 * keeps the anchor point, starting scale and tap state that one gesture spans. onScroll pans the
 * image until its edge reaches the screen and then lets the gallery scroll, onFling turns any
 * fling into a one-page step, and onTouchEvent on release slides a tall image back so no gap shows
 * above or below it. The three setters must be called for screen sizes, DMC pausing and tap
 * toggling to take effect.
 */
package com.x.player.image.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.x.dmc.media.DmcMediaPlayer;
import com.x.utils.XLog;

/**
 * 支持图片缩放和拖动的gallery
 * 
 */
public class PictureGallery extends Gallery {

    private DmcMediaPlayer dmcImagePlayer = null;
    private Handler handler = null;
    /**
     * Used to throttle the pause message to at most one per 1000 ms while the user keeps touching.
     */
    private long exitTime = 0;// 上次发送暂停dmc播放消息的时间

    public PictureGallery(Context context) {
        super(context);
    }

    private CustomImageView curImage;
    private NormalPicturePlayerUi.OnToggleMediaControlsVisibilityListener mOnToggleListener;
    private IPicturePlayerUi mPlayerUi;

    public PictureGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs the listener, so a gallery built with the one- or
        // three-argument constructor gets no zoom, tap or pause handling.
        this.setOnTouchListener(new OnTouchListener() {
            // These fields live across the events of one gesture: baseValue is the finger distance
            // at the start of a pinch (0 means not yet measured), originalScale is the image scale
            // at ACTION_DOWN, and triggerClick says whether the gesture still counts as a tap.
            float baseValue;
            float oldTouchX;
            float oldTouchY;
            float originalScale;
            boolean triggerClick;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final View view = PictureGallery.this.getSelectedView();
                if (view instanceof CustomImageView) {// 获取到图片控件对象
                    curImage = (CustomImageView) view;

                    // Any touch event while the player UI reports playing sends message 100 to the
                    // handler given in setDmcPlayer, but only if more than a second has passed
                    // since the last one.
                    if (mPlayerUi != null && dmcImagePlayer != null && mPlayerUi.isPlaying()
                            && System.currentTimeMillis() - exitTime > 1000) {// 点击图像预览时暂停dmc放映
                        Message msg = new Message();
                        msg.what = 100;
                        handler.sendMessage(msg);
                        exitTime = System.currentTimeMillis();
                        XLog.i("picture", "暂停dmc播放");
                    }

                    // getAction is not masked, so a second finger going down arrives as a
                    // pointer-down action and matches none of these branches; baseValue is
                    // therefore reset only by the first finger.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) { // 首次点击要有锚点
                        triggerClick = true;
                        baseValue = 0;
                        oldTouchX = event.getX();
                        oldTouchY = event.getY();
                        originalScale = curImage.getScale();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (event.getPointerCount() == 2) {// 图片放大缩小控制
                            triggerClick = false;
                            float x = event.getX(0) - event.getX(1);
                            float y = event.getY(0) - event.getY(1);

                            // 两个触点之间的间距d=sqr((x0-x1)^2+(y0-y1)^2);
                            float value = (float) Math.sqrt(x * x + y * y);

                            // The first two-finger move only records the distance; later moves
                            // scale relative to it. Example: fingers 200 px apart at the first
                            // move and 300 px apart later, with originalScale 1.0, give
                            // zoomTo(1.5, ...).
                            if (baseValue == 0) {
                                baseValue = value;
                            } else {
                                float scale = value / baseValue;// 缩放比例

                                // 设置图片缩放中心
                                curImage.zoomTo(originalScale * scale, event.getX(1) + x / 2, event.getY(1) + y / 2);
                                if (dmcImagePlayer != null) {
                                }

                            }

                        }
                    } else if (event.getAction() == event.ACTION_UP) {

                        float moveX = Math.abs(event.getX() - oldTouchX);
                        float moveY = Math.abs(event.getY() - oldTouchY);

                        // A release 20 px or more from the ACTION_DOWN point on either axis counts
                        // as a drag; for example 5 px right and 25 px down cancels the toggle.
                        if (triggerClick && moveX >= 20 || moveY >= 20) {
                            triggerClick = false;
                        }
                        // A pinch also cleared triggerClick, so only a short, single-finger touch
                        // toggles the controls.
                        if (mOnToggleListener != null && triggerClick) {

                            mOnToggleListener.OnToggle();
                        }
                    }

                }
                // Returning false leaves the event to the gallery, which drives the scroll, fling
                // and release handling below.
                return false;
            }
        });
    }

    public PictureGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Decides, for each scroll step, whether the drag pans the zoomed image or moves the gallery
     * to the neighbouring page; it always reports the scroll as consumed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        final View view = PictureGallery.this.getSelectedView();
        if (view instanceof CustomImageView) {
            curImage = (CustomImageView) view;
            // 获取图像变换矩阵中的值&获取图片实时宽度和高度
            float[] v = new float[9];
            Matrix m = curImage.getImageMatrix();
            m.getValues(v);
            float width = curImage.getScale() * curImage.getImageWidth();
            float height = curImage.getScale() * curImage.getImageHeight();

            // An image that fits the screen in both width and height is never panned, so the drag
            // goes straight to the gallery.
            if (mPlayerUi != null
                    && ((int) width <= mPlayerUi.getScreenWidth() && (int) height <= mPlayerUi.getScreenHeight())) {
                super.onScroll(e1, e2, distanceX, distanceY);
                return true;
            }

            // MTRANS_X is the image's horizontal offset inside the view, so left is its on-screen
            // left edge and right adds the scaled width.
            float left = v[Matrix.MTRANS_X];// 获取图片的实时左侧位置

            float right = left + width;// 获取图片的实时右侧位置

            Rect r = new Rect();
            curImage.getGlobalVisibleRect(r);// 获取图片对于屏幕坐标位置
            // A positive distanceX means the finger moves left. The gallery scrolls once the page
            // itself is already shifted (r.left above 0) or the image's right edge is inside the
            // screen; otherwise the image is panned. Example: screen 1080 px, scaled width 2000,
            // left -500 gives right 1500, so the image pans.
            if (distanceX > 0) {// 向左滑
                if (r.left > 0 || (mPlayerUi != null && right < mPlayerUi.getScreenWidth())) {
                    super.onScroll(e1, e2, distanceX, distanceY);
                } else {
                    curImage.postTranslate(-distanceX, -distanceY);
                }
            } else if (distanceX < 0) {// 向右滑
                // Mirror case for a rightward drag: the gallery takes over once the page's right
                // edge is inside the screen or the image's left edge is past 0. A step with
                // distanceX of 0 does nothing.
                if ((mPlayerUi != null && r.right < mPlayerUi.getScreenWidth()) || left > 0) {
                    super.onScroll(e1, e2, distanceX, distanceY);
                } else {
                    curImage.postTranslate(-distanceX, -distanceY);
                }
            }

        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }
        return true;
    }

    /**
     * Every fling moves exactly one item whatever its velocity; a fling to the right goes to the
     * previous item through the DPAD_LEFT key path, any other to the next.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e2.getX() > e1.getX()) {
            super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else {
            super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
        return true;
    }

    /**
     * On release, an image taller or wider than the screen is slid vertically so it covers the
     * screen edge to edge. Example: screen height 1920, scaled height 2400 and top -600 give
     * bottom 1800, so it moves 120 px down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            final View view = this.getSelectedView();
            if (view instanceof CustomImageView) {
                curImage = (CustomImageView) view;
                float width = curImage.getScale() * curImage.getImageWidth();//图片当前拖动后的宽度
                float height = curImage.getScale() * curImage.getImageHeight();//图片当前拖动后的长度 
                if (mPlayerUi == null || ((int) width > mPlayerUi.getScreenWidth() || (int) height > mPlayerUi.getScreenHeight())) {
                    float[] v = new float[9];
                    Matrix m = curImage.getImageMatrix();
                    m.getValues(v);
                    float top = v[Matrix.MTRANS_Y];// 获取图片的实时顶部位置
                    float bottom = top + height;// 获取图片的实时底部位置
                    if (top > 0) {// 上滑不归位
                        curImage.postTranslateDur(-top);
                    }
                    
                    if (mPlayerUi != null && bottom < mPlayerUi.getScreenHeight() ) {// 下滑不归位
                        curImage.postTranslateDur(mPlayerUi.getScreenHeight() - bottom);
                    }
                } else {
                    // This break only leaves the switch; both paths still reach super.onTouchEvent
                    // below.
                    break;
                }
            }
        // The ACTION_UP case falls through to here, so the gallery's own handling runs for every
        // action.
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The handler receives the pause message sent from the touch listener; both values are read
     * there.
     */
    public void setDmcPlayer(DmcMediaPlayer dmcplayer, Handler handler) {
        this.dmcImagePlayer = dmcplayer;
        this.handler = handler;

    }

    public void setPlayerUi(IPicturePlayerUi playerUi) {
        mPlayerUi = playerUi;
    }

    public void setOnToggleMediaControlsVisibilityListener(NormalPicturePlayerUi.OnToggleMediaControlsVisibilityListener listener) {
        mOnToggleListener = listener;
    }
}

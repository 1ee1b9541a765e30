/*
 * Draws an on/off slide switch from four bitmaps set by setImageResource, which must run before
 * the view is drawn or touched because both read those bitmaps. A press inside the background
 * starts a slide. While the finger moves, the thumb follows it, stays clamped to the track and
 * cross-fades between the left and right thumb images. Releasing at or past the background
 * midpoint turns the switch on, otherwise off, and the listener hears only real changes.
 * setSwitchState and updateSwitchState never call the listener; only updateSwitchState also ends a
 * slide and redraws.
 */
package com.x.phone.voice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MySlipSwitchControl extends View implements View.OnTouchListener {  
    private boolean isSlipping = false;// 是否在滑动  
  
    private boolean isSwitchOn = false;// 开关是否打开  
  
    private boolean isSwitchListenerOn = false;// 是否设置监听器了  
  
    private float previousX;// 按下时的x,当前的x状态,上一次的x状态  
  
    /**
     * This finger X during a slide decides both the background and the thumb position.
     */
    private float currentX;  
  
    private OnSwitchListener onSwitchListener;// 监听器对象  
  
    private Rect off_Rect;// 关闭时的滑块,和开启时的滑块  
  
    private Rect on_Rect;  
  
    private Bitmap slip_Btn_Right, slip_Btn_Left, switch_on_Bkg, switch_off_Bkg;// 开关左边,右边的图片,开图片,关图片  
    
    /**
     * Recomputed on every draw; it is true when the thumb sits strictly between the two ends of
     * the track.
     */
    private boolean mSlipIsMiddle = false;
  
    public MySlipSwitchControl(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init();  
    }  
  
    public MySlipSwitchControl(Context context) {  
        super(context);  
        init();  
    }  
  
    /** 
     * 初始化 
     */  
    private void init() {  
        setOnTouchListener(this);  
    }  
  
    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } 

    /** 
     * 导入系统中的图片 
     * @param switchOnBkg 背景图片
     * @param switchOffBkg 前景图片
     * @param slipBtnLeft 滑动块图片1
     * @param slipBtnRight 滑动块图片2
     */  
    protected void setImageResource(int switchOnBkg, int switchOffBkg,  
            int slipBtnLeft, int slipBtnRight) {  
        // 载入图片资源  
    	
        switch_on_Bkg = BitmapFactory.decodeResource(getResources(),  
        		switchOnBkg);  
        switch_off_Bkg = BitmapFactory.decodeResource(getResources(),  
        		switchOffBkg);
        slip_Btn_Left = BitmapFactory.decodeResource(getResources(),  
        		slipBtnLeft);  
        slip_Btn_Right = BitmapFactory.decodeResource(getResources(),  
        		slipBtnRight);  
        // 获得需要的数据:开关打开时的区域,和关闭时的区域  
        on_Rect = new Rect(switch_off_Bkg.getWidth() - slip_Btn_Right.getWidth(), 0,  
                switch_off_Bkg.getWidth(), slip_Btn_Right.getHeight());  
        off_Rect = new Rect(0, 0, slip_Btn_Left.getWidth(),  
                slip_Btn_Left.getHeight());  
    }  
    
	protected void setSwitchState(boolean isSwitchOn) {
		// The view is not redrawn here, so the new state shows at the next invalidate.
		this.isSwitchOn = isSwitchOn;
	}
  
    protected boolean getSwitchState() {
        return isSwitchOn;  
    }  
    
    protected void updateSwitchState(boolean isSwitchOn) {
        this.isSwitchOn = isSwitchOn;  
        isSlipping = false;
        invalidate();
    }  
  
    @Override 
    protected void onDraw(Canvas canvas) { 
        super.onDraw(canvas); 
  
        Matrix matrix = new Matrix();  
        Paint paint = new Paint();  
        float left_SlipBtn;// 圆圈的左上角坐标  
  
        // 根据开关的状态设置画布背景  
        if (isSlipping ? currentX < (switch_on_Bkg.getWidth() / 2) : !isSwitchOn) {// 关  
            canvas.drawBitmap(switch_off_Bkg, matrix, paint);  
        } else {// 开  
            canvas.drawBitmap(switch_on_Bkg, matrix, paint);  
        }  
  
        if (isSlipping) {// 判断是否正在滑动  
            // 是否划出指定范围，不能让其划出  
            if (currentX > switch_on_Bkg.getWidth()) {  
                left_SlipBtn = switch_on_Bkg.getWidth() - slip_Btn_Right.getWidth();  
            } else {  
                // This centres the thumb under the finger.
                left_SlipBtn = currentX - slip_Btn_Left.getWidth() / 2;  
            }  
        } else {// 没有滑动,根据现在的状态设置滑块的位置  
            if (isSwitchOn) {// 开  
                left_SlipBtn = on_Rect.left;  
            } else {// 关  
                left_SlipBtn = off_Rect.left;  
            }  
        }  
        // 对滑块滑动的位置进行异常判断  
        if (left_SlipBtn < 0) {  
            left_SlipBtn = 0;  
        } else if (left_SlipBtn >  
        switch_on_Bkg.getWidth() - slip_Btn_Right.getWidth()) {  
            left_SlipBtn = switch_on_Bkg.getWidth() - slip_Btn_Right.getWidth();  
        }  
        
        mSlipIsMiddle = false;
        if(left_SlipBtn > 0 && left_SlipBtn < switch_on_Bkg.getWidth() - slip_Btn_Right.getWidth()){
        	mSlipIsMiddle = true;
        }
  
        // 画出滑块  
        if (isSlipping) {  
        	//按下或者移动时
        	int s = switch_on_Bkg.getWidth()/2;
        	// The two thumb images cross-fade. Example: with a background 100 wide, s is 50, so a
        	// thumb at 25 gives alpha 127 to the right image and 128 to the left, and a thumb at 0
        	// shows only the left image.
        	int bk = (int)(255*left_SlipBtn/s);
        	int ll = 255-bk;
	        	
        	paint.setAlpha(ll);
        	canvas.drawBitmap(slip_Btn_Left, left_SlipBtn, 0, paint);
        	paint.setAlpha(bk);
        	canvas.drawBitmap(slip_Btn_Right, left_SlipBtn, 0, paint);
        } else {  
        	//抬起时
            if (isSwitchOn) {// 开  
                canvas.drawBitmap(slip_Btn_Right, left_SlipBtn, 0, paint); 
            } else {// 关  
                canvas.drawBitmap(slip_Btn_Left, left_SlipBtn, 0, paint);  
            }  
        }  
    }  
    
    /**
     * This reports the thumb position from the last draw.
     */
    public boolean getSlipIsMiddle(){
    	return mSlipIsMiddle;
    }
  
    @Override  
    public boolean onTouch(View v, MotionEvent event) { 
        switch (event.getAction()) { 
        case MotionEvent.ACTION_DOWN:  
            // 是否在滑动的时候按下了按钮  
			if (event.getX() > switch_on_Bkg.getWidth()
					|| event.getY() > switch_on_Bkg.getHeight()) {
				return false;
			}  
            isSlipping = true;  
            previousX = event.getX();  
            currentX = previousX;  
            break;  
        case MotionEvent.ACTION_MOVE:  
            currentX = event.getX();  
            break;  
        case MotionEvent.ACTION_UP:  
        case MotionEvent.ACTION_CANCEL:  
            isSlipping = false;  
            //抬起时的X小于背景1的一半时 
            boolean previousSwitchState = isSwitchOn;
            // The release X decides the state, for cancel events too. With a width of 100, a
            // release at 50 turns the switch on and one at 49.9 turns it off.
            if (event.getX() >= (switch_on_Bkg.getWidth() / 2)) {  
                isSwitchOn = true;  
            } else {  
                isSwitchOn = false;  
            }  
            // The listener is called only when one has been set and the state actually changed.
            if (isSwitchListenerOn  
                    && (previousSwitchState != isSwitchOn)) {  
                onSwitchListener.onSwitched(isSwitchOn);  
            }  
            break;  
        default:  
            break;  
        }  
        
        // 重画控件  
        invalidate();  
        // Every event that gets this far is consumed and triggers a redraw.
        return true;  
    }  
  
    /** 
     * 为滑动开关设置开关监听器 
     * @param onSwitchListener 
     */  
    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {  
        this.onSwitchListener = onSwitchListener;  
        isSwitchListenerOn = true;  
    }  
  
    /** 
     * 当滑动开关状态改变的监听器 
     */  
    public interface OnSwitchListener {  
        public abstract void onSwitched(boolean isSwitchOn);  
    }
    }

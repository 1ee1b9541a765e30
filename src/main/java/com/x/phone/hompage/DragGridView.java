/*
 * A GridView whose items can be reordered by dragging. A press on an item arms a long-press
 * runnable that fires after dragResponseMS (1000 ms by default), unless the finger first leaves
 * the touch slop or is lifted. That runnable switches the grid into drag mode and tells the
 * OnItemEditListener. While in drag mode, each move event goes to onDragItem. onDragItem asks the
 * DragGridBaseAdapter to swap items and restarts a scroll loop that runs while the finger is near
 * the top or bottom edge. Drag mode lasts across touches until finishDelete clears it, and
 * onStopDrag unhides the dragged item.
 */
package com.x.phone.hompage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.x.phone.R;
import com.x.utils.XLog;

@SuppressLint("NewApi")
public class DragGridView extends GridView {

	private Vibrator mVibrator; // 声明震动

	private WindowManager mWindowManager;

	private WindowManager.LayoutParams mWindowLayoutParams;

	private Bitmap mDragBitmap;

	/**
	 * Pixel height of the window's top inset, computed once in the constructor and subtracted from
	 * the floating image's y position.
	 */
	private int mStatusHeight;

	// 想要移动的GridView数据源
	private DragGridBaseAdapter mDragAdapter;

	/**
	 * Y below which mScrollRunnable scrolls the grid up (negative steps). It is reset on each
	 * press to a quarter of the height, for example 200 for an 800 px grid.
	 */
	private int mDownScrollBorder;

	/**
	 * Y above which mScrollRunnable scrolls the grid down. It is three quarters of the height, for
	 * example 600 for an 800 px grid.
	 */
	private int mUpScrollBorder;

	/**
	 * Delay in milliseconds between a press on an item and entering drag mode; it can be changed
	 * with setDragResponseMS.
	 */
	private long dragResponseMS = 1000;

	/**
	 * Set by the two runnables and cleared only by finishDelete. While it is true, onTouchEvent
	 * consumes every event and move events reorder items.
	 */
	private boolean isDrag = false;

	private boolean mDeleteEnabled = false;

	// 触屏时的坐标和滑动时的坐标
	private int mDownX, moveX;

	/**
	 * moveY holds the last y passed to onDragItem; mScrollRunnable reads it to choose a scroll
	 * direction.
	 */
	private int mDownY, moveY;
	/** 记录按下位置 */
	private int mDragPosition;
	// 点到item边界距离
	private int mPoint2ItemTop;
	private int mPoint2ItemLeft;
	/**
	 * Raw screen coordinates minus view-local coordinates at the press, which is the grid's
	 * on-screen origin; createDragImage uses these values.
	 */
	private int mOffset2Top;
	private int mOffset2Left;

	/**
	 * Pixels scrolled per step of mScrollRunnable.
	 */
	private static final int speed = 20;

	/** 删除按钮长度 **/
	private float deleteArea;

	/**
	 * The context must be an Activity, because getStatusHeight casts it; any other context throws
	 * ClassCastException here.
	 */
	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mStatusHeight = getStatusHeight(context); // 获取状态栏高度
		deleteArea = context.getResources().getDimension(
				R.dimen.homepage_item_delete);
	}

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// super.setAdapter runs before the type check. A wrong adapter is therefore already
		// installed when IllegalStateException is thrown, and mDragAdapter keeps its previous
		// value.
		super.setAdapter(adapter);

		if (!(adapter instanceof DragGridBaseAdapter)) {
			throw new IllegalStateException(
					"the adapter must be implements DragGridAdapter");
		}
		this.mDragAdapter = (DragGridBaseAdapter) adapter;
	}

	private OnItemEditListener mEditLst = null;

	public void setOnItemEditListener(OnItemEditListener lst) {
		mEditLst = lst;
	}

	public boolean isDeleteEnabled() {
		return mDeleteEnabled;
	}

	public void setDeleteEnabled(boolean enabled) {
		mDeleteEnabled = enabled;
	}

	/**
	 * This is the only place isDrag is cleared. It ends drag mode and then reports
	 * onFinishItemEdit.
	 */
	public void finishDelete() {
		XLog.d("ZK", "----finishDelete----");
		isDrag = false;
		if (mEditLst != null) {
			mEditLst.onFinishItemEdit();
		}
	}

	/**
	 * Returns the dragged item's current position, which onSwapItem advances after each swap has
	 * been drawn.
	 */
	public int getDragPosition() {
		XLog.d("ZK", "------getDragPosition------ mDragPosition = "
				+ mDragPosition);
		return mDragPosition;
	}

	public void setDragResponseMS(long dragResponseMS) {
		this.dragResponseMS = dragResponseMS;
	}

	private Handler mHandler = new Handler();

	/**
	 * Runs dragResponseMS after a press on an item unless up, cancel or a move beyond the slop
	 * removes it first. It enters drag mode, vibrates for 50 ms and reports onStartItemEdit.
	 */
	private Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			isDrag = true; // 设置可以拖动
			XLog.d("ZK", "----mLongClickRunnable-------isDrag = true");
			mVibrator.vibrate(50); // 震动一下
			if (mEditLst != null) {
				mEditLst.onStartItemEdit();
			}
		}
	};

	/**
	 * Posted 10 ms after a press that arrives while drag mode is already on.
	 */
	private Runnable mClickRunnable = new Runnable() {
		@Override
		public void run() {
			isDrag = true; // 设置可以拖动
		}
	};

	/**
	 * 是否点击在GridView的item上面
	 */
	private boolean isTouchInItem(View dragView, int x, int y) {
		if (dragView == null) {
			return false;
		}
		// Compares against the view's bounds in its parent's coordinates; both edges count as
		// inside, and a null view returns false.
		int leftOffset = dragView.getLeft();
		int topOffset = dragView.getTop();
		if (x < leftOffset || x > leftOffset + dragView.getWidth()) {
			return false;
		}
		if (y < topOffset || y > topOffset + dragView.getHeight()) {
			return false;
		}

		return true;
	}

	/**
	 * Keeps reposting itself every 25 ms while moveY stays in the top or bottom quarter. Each run
	 * scrolls by 20 px over 10 ms, and a finger in the middle band stops the chain.
	 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			int scrollY = 0;
			// At either end of the list this removes only an already queued run; the branches
			// below still decide whether to post again.
			if (getFirstVisiblePosition() == 0
					|| getLastVisiblePosition() == getCount() - 1) {
				mHandler.removeCallbacks(mScrollRunnable);
			}
			// With an 800 px grid, moveY 700 exceeds 600 and scrolls 20 px down; moveY 100 is
			// below 200 and scrolls 20 px up.
			if (moveY > mUpScrollBorder) {
				// 下滑
				scrollY = speed;
				mHandler.postDelayed(mScrollRunnable, 25);
			} else if (moveY < mDownScrollBorder) {
				// 上滑
				scrollY = -speed;
				mHandler.postDelayed(mScrollRunnable, 25);
			} else {
				scrollY = 0;
				mHandler.removeCallbacks(mScrollRunnable);
			}
			smoothScrollBy(scrollY, 10);
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mDragPosition = pointToPosition(mDownX, mDownY); // 是否点击空白区域
			// A press on blank space (INVALID_POSITION) schedules no runnable and leaves the
			// offsets and scroll borders unchanged.
			if (mDragPosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}

			if (isDrag == false) {
				mHandler.postDelayed(mLongClickRunnable,
						DragGridView.this.dragResponseMS);
			} else {
				mHandler.postDelayed(mClickRunnable, 10);
			}

			// For example, rawY 300 at local y 100 gives a grid top of 200 on screen.
			mOffset2Top = (int) (ev.getRawY() - mDownY);
			mOffset2Left = (int) (ev.getRawX() - mDownX);

			// 获取DragGridView自动向上滚动的偏移量，小于这个值，DragGridView向上滚动
			mDownScrollBorder = getHeight() / 4;
			// 获取DragGridView自动向下滚动的偏移量，大于这个值，DragGridView向下滚动
			mUpScrollBorder = getHeight() * 3 / 4;

			break;

		case MotionEvent.ACTION_UP:

			// Lifting cancels a pending long press and scrolling but leaves isDrag as it is, so
			// drag mode survives until finishDelete.
			mHandler.removeCallbacks(mLongClickRunnable);
			mHandler.removeCallbacks(mScrollRunnable);

			break;

		case MotionEvent.ACTION_MOVE:

			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Movement beyond the system touch slop before the long press fires cancels it, so a
			// scroll does not turn into a drag.
			if (!isDrag && (Math.abs(x - mDownX) > slop || Math.abs(y - mDownY) > slop)) {
				mHandler.removeCallbacks(mLongClickRunnable);
			}
			if (isDrag) {
				onDragItem(x, y);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.v("CT", "ACTION_CANCEL");
			mHandler.removeCallbacks(mLongClickRunnable);
			mHandler.removeCallbacks(mScrollRunnable);
			break;
		default:
			break;

		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isDrag) {

			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 创建拖动的图像
	 * 
	 * @param bitmap
	 * @param downX
	 *            按下的点相对父控件的X坐标
	 * @param downY
	 *            按下的点相对父控件的Y坐标
	 */
	private void createDragImage(Bitmap bitmap, int downX, int downY) {
		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
		mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Places the image's top-left corner so the touch point keeps its offset within the item,
		// in screen coordinates minus the status bar height.
		mWindowLayoutParams.x = downX - mPoint2ItemLeft + mOffset2Left;
		mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top
				- mStatusHeight;
		mWindowLayoutParams.alpha = 0.55f; // 透明度

		mWindowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// These flags make a window built with these parameters take neither focus nor touches, so
		// events keep reaching the grid.
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
	}

	/**
	 * 从界面上面移动拖动镜像
	 */
	private void removeDragImage() {
	}

	/** The held tile follows the finger: it changes place with the tile under it, and the grid scrolls at its edges. */
	private void onDragItem(int moveX, int moveY) {
		this.moveX = moveX;
		this.moveY = moveY;
		onSwapItem(moveX, moveY);
		// Removing before posting keeps a single scroll chain running, however many move events
		// arrive.
		mHandler.removeCallbacks(mScrollRunnable);
		mHandler.post(mScrollRunnable);
	}

	private void onSwapItem(int moveX, int moveY) {

		// 获取我们手指移动到的那个item position
		final int tempPosition = pointToPosition(moveX, moveY);

		// 假如tempPosition 改变了并且tempPosition不等于-1,,则进行交换
		if (tempPosition != mDragPosition && tempPosition != -1
				&& mDragPosition != -1) {
			// For a drag from 2 to 5, the adapter reorders (2, 5) and hides slot 5. mDragPosition
			// becomes 5 only in the next pre-draw pass, after the grid has laid out the new order.
			// The listener removes itself, so it runs once per swap.
			mDragAdapter.reorderItems(mDragPosition, tempPosition);
			mDragAdapter.setHideItem(tempPosition);
			final ViewTreeObserver observer = getViewTreeObserver();
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					observer.removeOnPreDrawListener(this);
					mDragPosition = tempPosition;
					return true;
				}
			});
		}
	}

	public void onStopDrag() {
		XLog.d("ZK", "------onStopDrag------ mDragPosition = " + mDragPosition);
		// The child index is relative to the first visible position; getChildAt returns null when
		// the item is scrolled off screen.
		View view = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (view != null) {
			view.setVisibility(View.VISIBLE); // 显示隐藏的item
		}
		// Passing -1 tells the adapter to hide no item.
		mDragAdapter.setHideItem(-1);
		removeDragImage();
	}

	/**
	 * 获取状态栏高度
	 */
	private static int getStatusHeight(Context context) {
		// Takes the top of the visible display frame first. If that is 0, it reads the internal
		// status_bar_height dimension by reflection, and any failure there leaves 0.
		int statusHeight = 0;
		Rect localRect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		if (statusHeight == 0) {
			try {
				Class<?> localClass = Class
						.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int i5 = Integer.parseInt(localClass
						.getField("status_bar_height").get(localObject)
						.toString());
				statusHeight = context.getResources()
						.getDimensionPixelSize(i5);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	/**
	 * Callbacks for the start of drag mode (from the long-press runnable) and its end (from
	 * finishDelete).
	 */
	public interface OnItemEditListener {
		public void onStartItemEdit();

		public void onFinishItemEdit();
	}
}

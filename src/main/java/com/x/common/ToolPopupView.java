/*
 * Full-size overlay frame that hosts either the main menu or the share menu, chosen by the type
 * code given at construction. init sets the frame's margins and adds the matching child, then
 * makes a tap on the frame ask the ToolPopupHandler to hide the popup.
 */
package com.x.common;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.x.phone.R;
import com.x.phone.commom.ShareMenuView;
import com.x.phone.view.XMenuView;

public class ToolPopupView extends FrameLayout {
	

	
	private Activity mAc = null;
	private int mPopType = -1;
	
	private boolean mIsSceenVertical;
	
	private ToolPopupHandler mHandler = null;
	
	public ToolPopupView(Activity ac, int type, boolean isScreenVertical, ToolPopupHandler handler){
		super(ac);
		mAc = ac;
		mIsSceenVertical = isScreenVertical;
		mPopType = type;
		mHandler = handler;
		init();
	}
	
	public int getType(){
		return mPopType;
	}

	private void init(){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		
		// A top margin of toolbar_height keeps the toolbar uncovered; in portrait the bottom
		// margin is bottombar_h less 2 pixels, and in landscape it is 0.
		params.topMargin = (int) getResources().getDimension(R.dimen.toolbar_height);
		
		if(mIsSceenVertical){
			params.bottomMargin = (int) getResources().getDimension(R.dimen.bottombar_h)-2;
		}
		setLayoutParams(params);
		createContentChild();
		
		//添加关闭事件
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null handler makes taps on the overlay do nothing.
				if(mHandler != null){
					mHandler.hideToolPop();
				}
				
			}
		});
	}
	
	private void createContentChild(){
		// Only the main and share types add a child; TYPE_TABS_WIN or any other code leaves the
		// frame empty.
		switch(mPopType){
		case ToolPopupHandler.TYPE_MAIN_MENU:
			addMenuPager();
			break;
		case ToolPopupHandler.TYPE_SHARE_MENU:
			addShareMenu();
			break;
		}
	}
	
	private void addMenuPager(){
		//创建mainMenu，在这里写入mainMenu选项。
		XMenuView menuPager = new XMenuView(mAc);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		if(!mIsSceenVertical){
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			// In landscape the menu is pinned top-right, with a width equal to the display height
			// in pixels.
			params.width = mAc.getResources().getDisplayMetrics().heightPixels;
		}else{
			params.gravity = Gravity.BOTTOM;
		}
		params.height = (int) getResources().getDimension(R.dimen.bottom_menu_pop_h);
		menuPager.setLayoutParams(params);
		addView(menuPager);
		
	}
	
	private ShareMenuView addShareMenu(){
		ShareMenuView view = new ShareMenuView(mAc);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		if(!mIsSceenVertical){
			DisplayMetrics metric = mAc.getResources().getDisplayMetrics();
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			// In landscape the share menu is three quarters of the display height wide, so 720
			// pixels gives 720*3/4 = 540; its height is 2.5 bottom bars, so 48 px gives 120.
			params.width = metric.heightPixels * 3 /4;
		}else{
			params.gravity = Gravity.BOTTOM;
		}
		params.height = (int) (getResources().getDimension(R.dimen.bottombar_h) * 2.5f);
		view.setLayoutParams(params);
		addView(view);
		
		return view;
	}
	
	public interface ToolPopupHandler{
		public static final int TYPE_MAIN_MENU = 110;
		public static final int TYPE_SHARE_MENU = 120;
		public static final int TYPE_TABS_WIN = 130;
		
		public boolean isToolPopShown();
		public void hideToolPop();
	}
	
	

}

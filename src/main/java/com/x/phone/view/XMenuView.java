/*
 * Hosts the sliding menu as a pager with two pages, MenuView then MenuViewMore, plus two dots that
 * show which page is visible. The background colors follow night mode and BrowserSettings'
 * background color at construction time. On each page change, both dots are cleared and then the
 * dot matching the selected index is activated.
 */
package com.x.phone.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.utils.CustomViewPager;
import com.x.view.XViewpagerAdapter;

import java.util.ArrayList;

public class XMenuView extends LinearLayout{
	private Activity mAc;
	private CustomViewPager mPager;
	private ImageView mDot1;
	private ImageView mDot2;
	private LinearLayout mslidingMenu;
	
	public XMenuView(Activity ac) {
		super(ac);
		initUI(ac);
	}
	
	private void initUI(Activity ac){
		mAc = ac;
		 inflate(mAc, R.layout.view_sliding_menu,this);
		 if(!BrowserSettings.getInstance().enableNightModeOn()){
			 setBackgroundResource(R.color.x_bg_menu);
		 }else{
			 setBackgroundResource(R.color.x_bg_menu_night);
		 }

		 mPager = (CustomViewPager)findViewById(R.id.pager_menu);
		 mslidingMenu = (LinearLayout)findViewById(R.id.slidingMenu);
		 mslidingMenu.setBackgroundResource(BrowserSettings.getInstance().getBgColor());
		 mDot1 = (ImageView)findViewById(R.id.dot_1);
		 mDot2 = (ImageView)findViewById(R.id.dot_2);
		 
		 mDot1.setBackgroundResource(R.drawable.selector_sliding_hint_dot);
		 mDot2.setBackgroundResource(R.drawable.selector_sliding_hint_dot);
		 
		 // The pager opens on page 0, so dot 1 starts active.
		 mDot1.setActivated(true);
		 
		 //填充数据
		 ArrayList<View> views = new ArrayList<View>();
		 // The order fixes the indices: 0 is MenuView and 1 is MenuViewMore, matching the dot
		 // cases below.
		 views.add(new MenuView(mAc));
		 views.add(new MenuViewMore(mAc));
		 
		 XViewpagerAdapter pagerAdapter =  new  XViewpagerAdapter(views);
		 mPager.setAdapter(pagerAdapter);
		 //设置监听器
		 mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Both dots are cleared first so at most one stays active; an index above 1 leaves
				// both off.
				mDot1.setActivated(false);
			    mDot2.setActivated(false);
			    
				switch (arg0) {
				case 0:
					mDot1.setActivated(true);
					break;
				case 1:
					mDot2.setActivated(true);
					break;
					default:
						break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

}

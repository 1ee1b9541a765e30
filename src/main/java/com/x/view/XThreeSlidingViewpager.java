/*
 * Hosts two or three caller-supplied views in a CustomViewPager under a row of tab titles, with a
 * cursor image that slides beneath the tabs to mark the current page. createInstance checks the
 * input, the constructor copies the views and optional title icons, and initUI inflates the layout
 * and wires tab clicks, the adapter and a page-change listener. The cursor's left margin is
 * derived from mPagerW, mCursorW and mViewNum. initCursor recomputes mOffset and parks the cursor
 * at the first slot, so the setters that change width or cursor size call it. Page changes swap
 * each tab icon between its unselected and selected entry in mTitleImages and report the index to
 * an optional XViewpagerHandler.
 */
package com.x.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.R;
import com.x.utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 三个页面滑动
 * 
 */
public class XThreeSlidingViewpager extends LinearLayout {
	Context mCon = null;
	private CustomViewPager mViewPager;
	private ImageView mCursor;// 动画图片
	private View mPaggerView = null;
	/**
	 * Gap left on each side of the cursor inside one tab slot, so a slot is about 2 * mOffset +
	 * mCursorW wide (integer division can lose a pixel).
	 */
	private int mOffset;// 动画图片偏移量
	/**
	 * The 720 default and the cursor width derived from it (358) only last until initUI replaces
	 * mPagerW with the screen width.
	 */
	private int mPagerW = 720;
	private int mCursorW = mPagerW / 2 - 2;

	/**
	 * oldIndex and oldOffset hold the last onPageScrolled arguments and let it skip cursor updates
	 * when nothing moved.
	 */
	private int oldIndex;// 上次滚动时的页面下标
	private int oldOffset;// 上次滚动时的偏移像素
	private TextView mTvTitle_1, mTvTitle_2, mTvTitle_3;
	private LinearLayout mTabTitle_1, mTabTitle_2, mTabTitle_3;
	private View mDivid_1, mDivid_2;
	private ImageView mImageTitle_1, mImageTitle_2, mImageTitle_3;
	private FrameLayout mLayoutTitles;
	private List<View> mViewList = new ArrayList<View>();
	/**
	 * Page count, 2 or 3 once the constructor runs; it is the divisor in every cursor calculation.
	 */
	private int mViewNum = 2;
	/**
	 * Icon layout by index: 0/1 are page one unselected/selected, 2/3 page two, 4/5 page three.
	 */
	private ArrayList<Integer> mTitleImages;

	private XViewpagerHandler mPagerHandler = null;
	private ViewPager.OnPageChangeListener mPageChangedLst = null;
	private XViewpagerAdapter mListAdapter;

	/**
	 * Receives the zero-based page index from onPageSelected, or from setCurrentItem when the page
	 * did not change.
	 */
	public interface XViewpagerHandler {
		/***
		 * 页面切换响应接口
		 * 
		 * @param flag
		 *            当前切换的页面，0,1,2
		 */
		public void onPageChanged(int flag);
	}

	/***
	 * 构造body页
	 * 
	 * @param con
	 *            页面上下文对象
	 * @param views
	 *            2~3页的子页面
	 * @param title_images
	 *            当title设为image模式时，标题列表,必须按以下顺序，（1,2,3为未选中图标， 4,5,6为选中的图标）：<br>
	 *            2个页面对应4个图标，1，4，2，5; <br>
	 *            3个页面对应6个图标，1，4，2，5，3，6; <br>
	 *            否则不显示图标. <br>
	 *            不需要显示标题文字的，将所有的文字置为空串.
	 
	 * @return 页面对象，失败返回null
	 */
	public static XThreeSlidingViewpager createInstance(Context con,
			ArrayList<View> views, ArrayList<Integer> title_images) {
		// Requires a non-null context and non-null first two views, which guarantees mViewNum is
		// at least 2 before initUI divides by it; otherwise null is returned.
		if (con != null) {
			if (views.size() >= 2 && views.get(0) != null
					&& views.get(1) != null) {
				return new XThreeSlidingViewpager(con, views, title_images);
			}
		}
		return null;
	}

	private XThreeSlidingViewpager(Context con, ArrayList<View> views,
			ArrayList<Integer> title_images) {
		super(con);
		mCon = con;
		mViewList.clear();
		mViewNum = 0;
		// Copying stops at the first null entry or after three views, e.g. [a, b, null, c] gives
		// two pages.
		for (int i = 0; i < views.size() && views.get(i) != null
				&& i < 3; i++) {
			mViewList.add(views.get(i));
			mViewNum++;
		}
		// Must exist before initUI, which reads its size to decide whether the icon views are
		// hidden.
		mTitleImages = new ArrayList<Integer>();
		mTitleImages.clear();
		// Any other icon count is ignored, so the tabs show text only.
		if (title_images != null
				&& (title_images.size() == 4 || title_images.size() == 6)) {
			setImageTitles(title_images);
		}
		initUI();
	}

	/***
	 * 设置页面事件监听
	 * 
	 * @param handler
	 */
	public void setPageHandler(XViewpagerHandler handler) {
		mPagerHandler = handler;
	}

	/***
	 * 设置是否允许滑动页面功能
	 * 
	 * @param flag
	 *            true 允许，false 禁止
	 */
	public void setScrollEnabled(boolean flag) {
		mViewPager.setScanScroll(flag);
	}

	/***
	 * 获取当前页
	 * 
	 * @return
	 */
	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}

	/***
	 * 手动设置当前页
	 * 
	 * @param pageIndex
	 *            页面下标，从0页开始
	 */
	public void setCurrentItem(int pageIndex) {
		// Does nothing when the pager reports scrolling disabled or the index is outside
		// 0..mViewNum-1.
		if (mViewPager.isScrollEnabled() && pageIndex < mViewNum && pageIndex >= 0) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCursor.getLayoutParams();
			int prevNum = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(pageIndex);
			int pageNum = mViewPager.getCurrentItem();
			// Same icon choice as onPageSelected, but the cursor jumps straight to its slot
			// instead of following scroll callbacks.
			if (pageNum == 0) {
				if (mTitleImages.size() >= 4) {
					mImageTitle_1.setImageResource(mTitleImages.get(1));
					mImageTitle_2.setImageResource(mTitleImages.get(2));
					if (mTitleImages.size() >= 6) {
						mImageTitle_3.setImageResource(mTitleImages.get(4));
					}
				}
				lp.leftMargin = mOffset;
			} else if (1 == pageNum) {
				if (mTitleImages.size() >= 4) {
					mImageTitle_1.setImageResource(mTitleImages.get(0));
					mImageTitle_2.setImageResource(mTitleImages.get(3));
					if (mTitleImages.size() >= 6) {
						mImageTitle_3.setImageResource(mTitleImages.get(4));
					}
				}
				// With 720 px and 3 pages, mCursorW is 238 and mOffset is 1, giving 3 + 238 = 241,
				// one slot (240) plus the offset.
				lp.leftMargin = mOffset * 3 + mCursorW;
			} else {
				if (mTitleImages.size() >= 4) {
					mImageTitle_1.setImageResource(mTitleImages.get(0));
					mImageTitle_2.setImageResource(mTitleImages.get(2));
					if (mTitleImages.size() >= 6) {
						mImageTitle_3.setImageResource(mTitleImages.get(5));
					}
				}
				lp.leftMargin = mOffset * 5 + mCursorW * 2;
			}
			mCursor.setLayoutParams(lp);
			// When the page changes, the ViewPager calls onPageSelected, which notifies the
			// handler, so the handler is called here only for an unchanged page to avoid a double
			// notification.
			if (mPagerHandler != null && pageNum == prevNum) {
				mPagerHandler.onPageChanged(pageNum);
			}
		}
	}

	/***
	 * 设置页面宽度
	 * 
	 * @param width
	 */
	public void setPagerWidth(int width) {
		mPagerW = width;
		// Only the width used for cursor math changes, and initCursor moves the cursor back to the
		// first slot.
		mCursorW = mPagerW / mViewNum - 2;
		initCursor();
	}

	/***
	 * 设置标题是否可见
	 * 
	 * @param flag
	 *            true 可见，false 不可见
	 */
	public void setTitleVisible(boolean flag) {
		if (!flag) {
			mPaggerView.findViewById(R.id.layout_titles).setVisibility(
					View.GONE);
		} else {
			mPaggerView.findViewById(R.id.layout_titles).setVisibility(
					View.VISIBLE);
		}
	}

	/***
	 * 设置游标是否可见
	 * 
	 * @param flag
	 *            true 可见，false 不可见
	 */
	public void setCursorVisible(boolean flag) {
		if (!flag) {
			mPaggerView.findViewById(R.id.layout_cursor).setVisibility(
					View.GONE);
		} else {
			mPaggerView.findViewById(R.id.layout_cursor).setVisibility(
					View.VISIBLE);
		}
	}

	/***
	 * 设置游标背景
	 * 
	 * @param resId
	 */
	public void setCursorBackground(int resId) {
		mPaggerView.findViewById(R.id.layout_cursor).setBackgroundResource(
				resId);
	}

	/***
	 * 设置游标背景颜色
	 * 
	 * @param colorRes
	 *            颜色值
	 */
	public void setCursorColor(int colorRes) {
		mCursor.setBackgroundColor(colorRes);
		// initCursor resets width and left margin, so the cursor returns to the first slot
		// whatever page is shown.
		initCursor();
	}

	/***
	 * 设置游标资源
	 * 
	 * @param bmpRes
	 *            图片资源
	 */
	public void setCursorResouce(int bmpRes) {
		// The bitmap is decoded only to read its width, then recycled; if decoding fails nothing
		// changes.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), bmpRes);
		if (bmp != null) {
			mCursor.setBackgroundResource(bmpRes);
			mCursorW = bmp.getWidth();
			bmp.recycle();
			initCursor();
		}
	}

	/***
	 * 设置游标大小
	 * 
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public void setCursorSize(int width, int height) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCursor.getLayoutParams();
		// Non-positive values leave that dimension unchanged.
		if (width > 0) {
			lp.width = width;
			mCursorW = width;
		}
		if (height > 0) {
			lp.height = height;
		}
		mCursor.setLayoutParams(lp);
		initCursor();
	}

	/***
	 * 设置title的背景
	 * 
	 * @param resId
	 *            图片资源
	 */
	public void setTitleBackground(int resId) {
		mPaggerView.findViewById(R.id.layout_titles).setBackgroundResource(
				resId);
	}

	/***
	 * 设置标题
	 * 
	 * @param title1
	 *            文字内容
	 * @param title2
	 *            文字内容
	 * @param title3
	 *            文字内容
	 */
	public void setTitles(String title1, String title2, String title3) {
		mTvTitle_1.setText(title1);
		mTvTitle_2.setText(title2);
		// A null third title leaves the existing text, for two-page use.
		if (title3 != null) {
			mTvTitle_3.setText(title3);
		}
	}

	/***
	 * 设置标题
	 * 
	 * @param resId1
	 *            文字内容的资源ID
	 * @param resId2
	 *            文字内容的资源ID
	 * @param resId3
	 *            文字内容的资源ID
	 */
	public void setTitles(int resId1, int resId2, int resId3) {
		mTvTitle_1.setText(resId1);
		mTvTitle_2.setText(resId2);
		// -1 serves as the "no third title" value here.
		if (resId3 != -1) {
			mTvTitle_3.setText(resId3);
		}
	}

	/***
	 * 设置标题字体大小
	 * 
	 * @param size
	 */
	public void setTitleSize(int size) {
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so size is in raw pixels.
		mTvTitle_1.setTextSize(0, size);
		mTvTitle_2.setTextSize(0, size);
		mTvTitle_3.setTextSize(0, size);
	}

	private void initUI() {
		// Cursor math assumes the pager spans the full screen width.
		mPagerW = getResources().getDisplayMetrics().widthPixels;
		mCursorW = mPagerW / mViewNum - 2;
		// Inflating with this as root attaches the layout to this view and returns it, so
		// mPaggerView is this object.
		mPaggerView = View.inflate(mCon, R.layout.x_3_sliding_viewpager, this);
		mCursor = (ImageView) mPaggerView.findViewById(R.id.cursor);
		mTvTitle_1 = (TextView) mPaggerView.findViewById(R.id.tv_title1);
		mTvTitle_2 = (TextView) mPaggerView.findViewById(R.id.tv_title2);
		mTvTitle_3 = (TextView) mPaggerView.findViewById(R.id.tv_title3);

		mDivid_1 = mPaggerView.findViewById(R.id.tv_divid1);
		mDivid_2 = mPaggerView.findViewById(R.id.tv_divid2);

		mImageTitle_1 = (ImageView) mPaggerView.findViewById(R.id.img_title1);
		mImageTitle_2 = (ImageView) mPaggerView.findViewById(R.id.img_title2);
		mImageTitle_3 = (ImageView) mPaggerView.findViewById(R.id.img_title3);

		// Decided once, here, from the constructor's icons; icons supplied later through
		// setImageTitles do not make these views visible again.
		if (mTitleImages.size() <= 0) {
			mImageTitle_1.setVisibility(View.GONE);
			mImageTitle_2.setVisibility(View.GONE);
			mImageTitle_3.setVisibility(View.GONE);
		}

		mTabTitle_1 = (LinearLayout) mPaggerView.findViewById(R.id.tab_title1);
		mTabTitle_2 = (LinearLayout) mPaggerView.findViewById(R.id.tab_title2);
		mTabTitle_3 = (LinearLayout) mPaggerView.findViewById(R.id.tab_title3);
		mLayoutTitles = (FrameLayout) mPaggerView
				.findViewById(R.id.layout_titles);

		// The third tab is wired and shown only with three pages; otherwise it and its divider are
		// removed from layout.
		if (mViewNum >= 3) {
			mTabTitle_3.setVisibility(View.VISIBLE);
			mDivid_2.setVisibility(View.VISIBLE);
			mTabTitle_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mViewPager.setCurrentItem(2);

				}
			});
		} else {
			mTabTitle_3.setVisibility(View.GONE);
			mDivid_2.setVisibility(View.GONE);
		}
		mTabTitle_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		mTabTitle_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		mListAdapter = new XViewpagerAdapter(mViewList);
		mViewPager = (CustomViewPager) mPaggerView
				.findViewById(R.id.viewPager);
		// The adapter must be set before initCursor and the listener so the pager has pages when
		// callbacks begin.
		mViewPager.setAdapter(mListAdapter);
		initCursor();
		// The listener keeps this params object and mutates it, the same object the setters read
		// through getLayoutParams.
		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCursor
				.getLayoutParams();
		mPageChangedLst = new ViewPager.OnPageChangeListener() {

			/**
			 * positionOffset: 当前页面偏移的百分比 positionOffsetPixels: 当前页面偏移的像素位置
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (mViewPager.isScrollEnabled()) {
					// Redraws only if the page is mid-scroll or position or offset changed since
					// the last callback, avoiding repeated layout passes at rest.
					if ((positionOffsetPixels > 0)
							|| oldIndex != position
							|| (positionOffsetPixels != oldOffset)) {
						// A full page swipe moves the cursor one slot: with 720 px, 3 pages,
						// position 1 and 360 px scrolled, leftMargin is 1 + 240 + 120 = 361.
						lp.leftMargin = mOffset + (mPagerW / mViewNum)
								* position + (positionOffsetPixels / mViewNum);// position
																				// 当前页面，及你点击滑动的页面
						mCursor.setLayoutParams(lp);
					}
				}
				// Stored even when scrolling is disabled, so the comparison stays current when it
				// is re-enabled.
				oldIndex = position;
				oldOffset = positionOffsetPixels;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int position) {
				// When the pager reports scrolling disabled, neither the handler nor the icons are
				// updated.
				if (mViewPager.isScrollEnabled()) {
					if (mPagerHandler != null) {
						mPagerHandler.onPageChanged(position);
					}
					// Position 0 shows icon 1 (page one selected) with pages two and three
					// unselected; any position above 1 is treated as page three.
					if (position == 0) {
						if (mTitleImages.size() >= 4) {
							mImageTitle_1
									.setImageResource(mTitleImages.get(1));
							mImageTitle_2
									.setImageResource(mTitleImages.get(2));
							if (mTitleImages.size() >= 6) {
								mImageTitle_3.setImageResource(mTitleImages
										.get(4));
							}
						}
					} else if (position == 1) {
						if (mTitleImages.size() >= 4) {
							mImageTitle_1
									.setImageResource(mTitleImages.get(0));
							mImageTitle_2
									.setImageResource(mTitleImages.get(3));
							if (mTitleImages.size() >= 6) {
								mImageTitle_3.setImageResource(mTitleImages
										.get(4));
							}
						}
					} else {
						if (mTitleImages.size() >= 4) {
							mImageTitle_1
									.setImageResource(mTitleImages.get(0));
							mImageTitle_2
									.setImageResource(mTitleImages.get(2));
							if (mTitleImages.size() >= 6) {
								mImageTitle_3.setImageResource(mTitleImages
										.get(5));
							}
						}
					}
				}
			}
		};
		mViewPager.setOnPageChangeListener(mPageChangedLst);

	}

	/**
	 * 初始化动画
	 */
	private void initCursor() {
		// imageview设置平移，使下划线平移到初始位置（平移一个offset）
		mOffset = (mPagerW - mCursorW * mViewNum) / (mViewNum * 2);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCursor.getLayoutParams();
		lp.width = mCursorW;
		// mOffset centres the cursor in the first slot: 720 px, 2 pages gives width 358 and offset
		// (720 - 716) / 4 = 1.
		lp.leftMargin = mOffset;
		mCursor.setLayoutParams(lp);
	}

	/***
	 * 设置缓存页面个数
	 * 
	 * @param amount
	 *            缓存页面个数
	 */
	public void setOffscreenPageLimit(int amount) {
		if (mViewPager != null) {
			mViewPager.setOffscreenPageLimit(amount);
		}
	}

	/***
	 * 当title设为image模式时，设置标题图片列表,必须按以下顺序，（1,2,3为未选中图标， 4,5,6为选中的图标）：<br>
	 * 2个页面对应4个图标，1，4，2，5; <br>
	 * 3个页面对应6个图标，1，4，2，5，3，6; <br>
	 * 否则不显示图标. <br>
	 * 不需要显示标题文字的，将所有的文字置为空串.
	 * @param titleimages
	 */
	public void setImageTitles(ArrayList<Integer> titleimages) {
		// The new entries replace the existing list. If the list was
		// empty when initUI ran, the image titles stay hidden.
		mTitleImages.clear();
		// Entries are copied, so later changes to the caller's list are not seen here.
		for (int i = 0; i < titleimages.size(); i++) {
			mTitleImages.add(titleimages.get(i));
		}
	}

	/***
	 * 设置页面四边距离
	 * 
	 * @param topMargin
	 *            上边距
	 * @param bottomMargin
	 *            下边距
	 * @param leftMargin
	 *            左边距
	 * @param rightMargin
	 *            右边距
	 */
	public void setPagerMagin(int topMargin, int bottomMargin, int leftMargin,
			int rightMargin) {
		// Arguments arrive as top, bottom, left, right but setMargins takes left, top, right,
		// bottom; the cast requires the pager to sit in a LinearLayout.
		LinearLayout.LayoutParams paggerlp = (LinearLayout.LayoutParams) mViewPager
				.getLayoutParams();
		paggerlp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		mViewPager.setLayoutParams(paggerlp);
	}

	/***
	 * 设置文字模式下的各种颜色
	 * 
	 * @param titlebg_color
	 *            title背景色Resid
	 * @param titletxt_color
	 *            title未选中文字颜色Resid
	 * @param titletxt_color_checked
	 *            title选中文字颜色Resid
	 * @param cursor_color
	 *            游标颜色Resid
	 */
	public void setTextTitleBgColor(int titlebg_color, int titletxt_color,
			int titletxt_color_checked, int cursor_color) {
		// One background resource is applied to the title container, each title text and the
		// cursor strip, and both dividers are hidden.
		mLayoutTitles.setBackgroundResource(titlebg_color);
		mTvTitle_1.setBackgroundResource(titlebg_color);
		mTvTitle_2.setBackgroundResource(titlebg_color);
		mTvTitle_3.setBackgroundResource(titlebg_color);
		mCursor.setBackgroundResource(cursor_color);
		mPaggerView.findViewById(R.id.layout_cursor).setBackgroundResource(
				titlebg_color);
		mDivid_1.setVisibility(View.GONE);
		mDivid_2.setVisibility(View.GONE);
	}

	/***
	 * 设置游标边距
	 * 
	 * @param left 左边距
	 * @param top 上边距
	 * @param right 右边距
	 * @param bottom 下边距
	 */
	public void setCursorMargin(int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCursor.getLayoutParams();
		// The left margin set here lasts only until the next scroll callback or initCursor call
		// overwrites it.
		lp.setMargins(left, top, right, bottom);
		mCursor.setLayoutParams(lp);
	}

}

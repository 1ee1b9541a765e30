/*
 * Shows a small dialog below the top bar with two actions: add or delete the current page's
 * bookmark, and open the bookmark list. The constructor's flag decides whether the first action
 * adds or deletes, and the layout is built at once so the dialog is ready before show(). show()
 * positions the window from toolbar and button dimensions. onClick writes through
 * BookmarksProviderWrapper, then reports the new state back to the BrowserTopBar given via
 * setParentBar. On the homepage the favorite action is greyed out and cannot be clicked.
 */
package com.x.phone.topbar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.x.phone.BookmarksActivity;
import com.x.phone.BrowserActivity;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.phone.provider.BookmarksProviderWrapper;

public class BrowserTopBarMenu extends Dialog implements View.OnClickListener {

	private LinearLayout mFavorite;
	private LinearLayout mBookmark;
	
	private ImageView mIconFavorite;
	private TextView mTvFavarite;

	
	private Context mAc;
	/**
	 * Fixed at construction and never changed by a click; the dialog dismisses itself after
	 * acting, so showing the new state takes a new instance.
	 */
	private boolean mIsBookmark = false;
	
	/**
	 * Optional: onClick checks it for null, so without setParentBar the bookmark change is still
	 * stored but the bar's state is not updated.
	 */
	private BrowserTopBar mBar;
	
	public BrowserTopBarMenu(Context context,boolean isbookmark) {
		super(context, R.style.CustomMenuDialogTheme);
		mIsBookmark = isbookmark;
		initUI(context);

	}


	private void initUI(Context context) { // 主窗口入口
		this.mAc = context;

		setContentView(R.layout.dialog_menu_bookmark);

		mIconFavorite = (ImageView)findViewById(R.id.icon_favorite);
		mTvFavarite = (TextView)findViewById(R.id.tv_favorite);
		mFavorite = (LinearLayout) findViewById(R.id.menu_favorite);
		mBookmark =  (LinearLayout) findViewById(R.id.menu_bookmarks);
        
		mFavorite.setOnClickListener(this);
		mBookmark.setOnClickListener(this);
		
		// Must run after the views are looked up above, since it writes to mIconFavorite and
		// mTvFavarite.
		switchFavoriteStatus();
		
		// On the homepage both the enabled flag and the listener are cleared, so a tap never
		// reaches onClick; alpha 100 out of 255 dims the icon.
		if(Controller.getInstance().isHomepageTopWebView()){
			try{
				mFavorite.setEnabled(false);
				mFavorite.setOnClickListener(null);
				mTvFavarite.setTextColor(mAc.getResources().getColor(R.color.gray));
				mIconFavorite.setAlpha(100);
			}catch(Exception e){
				
			}
		}
		
	}
	
	private void switchFavoriteStatus(){
		if(mIsBookmark){
			mIconFavorite.setImageResource(R.drawable.topbar_favorite_del);
			mTvFavarite.setText(R.string.BookmarksActivity_MenuDeleteBookmark);
		}else{
			mIconFavorite.setImageResource(R.drawable.topbar_favorite_add);
			mTvFavarite.setText(R.string.AddBookmarkPage_AddBookmark);
		}
	}

	@Override
	public void show() {
		super.show();
		// Attributes are read and changed after super.show(), and setAttributes pushes the new
		// offsets to the window.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().setGravity(Gravity.TOP|Gravity.LEFT); //设置窗口显示位置 
		// With TOP|LEFT gravity, y and x are offsets from the top-left corner: y is 2 pixels less
		// than the toolbar height, so a 48 px toolbar gives y = 46, and x is half the topbar_btn_h
		// dimension.
		params.y = ((int)mAc.getResources().getDimension(R.dimen.toolbar_height))-2; 
		params.x = ((int)mAc.getResources().getDimension(R.dimen.topbar_btn_h))/2;	//距窗体左侧距离
		getWindow().setAttributes(params);
	}

	

	//关联顶部控制条
	void setParentBar(BrowserTopBar bar) {
		this.mBar = bar;
	}
	
	@Override
	public void onClick(View v) {
		BrowserActivity mActivity = BrowserActivity.getInstance();
		if( v == mFavorite ){
			// The trimmed URL is the key for both deletion and insertion.
			String url = mActivity.getController().getCurrentTopWebView().getUrl().trim();
			if(mIsBookmark){
				boolean ret = BookmarksProviderWrapper.deleteStockBookmark(mActivity.getContentResolver(), url);
				// The bar and toast change only when the delete reports success; otherwise the
				// dialog just closes.
				if(ret){
					if(mBar != null){
						mBar.setCurrentUrlIsBookmark(false);
					}
					String text = mActivity.getString(R.string.removed_from_bookmarks);
					Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
				}
			}else{
				String title = mActivity.getController().getCurrentTopWebView().getTitle();
				Bitmap bm = mActivity.getController().getCurrentTopWebView().getFavicon();
				// The page's title and favicon are stored with the trimmed URL; -1L and false are
				// passed as given.
				BookmarksProviderWrapper.setAsBookmark(mActivity.getContentResolver() , -1L, title, url, false, bm);
				String text = mActivity.getString(R.string.added_to_bookmarks);
				Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
				if(mBar != null){
					mBar.setCurrentUrlIsBookmark(true);
				}
			}
			
		}else if( v == mBookmark){ 
			Intent i = new Intent(mActivity, BookmarksActivity.class);
			i.putExtra("BOOKMARK", true);
			// 701 is the request code that comes back with the result to BrowserActivity's
			// onActivityResult.
			mActivity.startActivityForResult(i, 701);
		}
		// Runs on every click path, including a failed delete, so the dialog always closes after a
		// tap.
		this.dismiss();
	}

}

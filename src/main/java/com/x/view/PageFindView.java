/*
 * Find-in-page bar kept as a single instance, which lets the user type a key and step through its
 * matches in the current top web view. A new or changed key, compared ignoring case, starts a full
 * search, while a repeated key steps to the previous or next match. mIsSetFindKey and mOldStr
 * carry that choice between button clicks and editor actions. Above API 15, matches are searched
 * asynchronously and the count is shown once counting ends. On older levels, a hidden WebView
 * method is called by reflection after each search.
 */
package com.x.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.Controller;
import com.x.phone.R;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class PageFindView extends LinearLayout implements View.OnClickListener,
		TextView.OnEditorActionListener {

	private static PageFindView sInstance = null;

	private PageFindView(Context context) {
		super(context);
		mCon = context;
		init();
	}

	/**
	 * Creates the view on the first call only; later calls return the same view and ignore their
	 * context.
	 */
	public static PageFindView getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PageFindView(context);
		}
		return sInstance;
	}

	/**
	 * Does nothing unless the bar is attached. If it is, the bar is detached, its search state is
	 * reset and the highlights in the current top web view are cleared.
	 */
	public static void hideInstance() {
		if (sInstance != null && sInstance.getParent() != null) {
			ViewGroup parent = (ViewGroup) sInstance.getParent();
			parent.removeView(sInstance);
			sInstance.regainStartFind();
			CustomWebView wv = Controller.getInstance().getCurrentTopWebView();
			if (wv != null) {
				wv.clearMatches();
			}
		}
	}

	public LinearLayout mFindView;

	public void setFindviewBackgroud(int b) {
		findViewById(R.id.findview).setBackgroundResource(b);
	}

	private Context mCon = null;

	private void init() {
		inflate(mCon, R.layout.view_find_text, this);
		mFindView = (LinearLayout) findViewById(R.id.findview);
		mEtFind = (EditText) findViewById(R.id.et_find);
		mSearchCount = (TextView) findViewById(R.id.txtSearchCount);
		mEtFind.setOnEditorActionListener(this);
		findViewById(R.id.ib_previous).setOnClickListener(this);
		findViewById(R.id.ib_next).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		// The result listener is registered once, on the web view that is on top when the bar is
		// built. Any exception, including one from a null web view, leaves it unset.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				CustomWebView wv = Controller.getInstance()
						.getCurrentTopWebView();
				wv.setFindListener(new WebView.FindListener() {
					public void onFindResultReceived(int activeMatchOrdinal,
							int numberOfMatches, boolean isDoneCounting) {
						// Only the first finished count of each search updates the text; the flag
						// is cleared whenever a new search starts.
						if (isDoneCounting && !mIsDoneFindAll) {
							mSearchCount.setText(mCon.getResources()
									.getString(
											R.string.QuickControl_WebSearchResult,
											"" + numberOfMatches));
							mIsDoneFindAll = true;
						}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	private boolean mIsSetFindKey = false;
	private String mOldStr = null;
	private EditText mEtFind = null;
	private TextView mSearchCount = null;
	private boolean mIsDoneFindAll = false;

	/**
	 * Clearing mIsSetFindKey makes the next search run fresh even for the same text, because
	 * mOldStr is compared only while that flag is set.
	 */
	public void regainStartFind() {
		mIsSetFindKey = false;
		mIsDoneFindAll = false;
		mSearchCount.setText("");
		if (getParent() != null) {
			ViewGroup parent = (ViewGroup) getParent();
			parent.removeView(PageFindView.this);
		}
	}

	@Override
	public void onClick(View arg0) {
		String findKey = mEtFind.getText().toString();
		CustomWebView wv = Controller.getInstance().getCurrentTopWebView();
		switch (arg0.getId()) {
		case R.id.btn_close:
			regainStartFind();
			if (wv != null) {
				wv.clearMatches();
			}
			break;
		case R.id.ib_previous:
		case R.id.ib_next:
			if (findKey != null && !findKey.trim().isEmpty() && wv != null) {
				// For example, after searching "Foo", pressing next with "foo" steps forward. With
				// "bar" it starts a new search instead, so that press does not step.
				if (mIsSetFindKey && findKey.equalsIgnoreCase(mOldStr)) {
					wv.findNext(arg0.getId() == R.id.ib_next ? true : false);
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						toogleSetFindIsUp(wv);
					}
				} else {
					mIsDoneFindAll = false;
					mSearchCount.setText("");
					onFindAll(wv, findKey);
					mIsSetFindKey = true;
					mOldStr = findKey;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * it is a hide method of android.
	 * 
	 * @param wv
	 */
	public void toogleSetFindIsUp(WebView wv) {
		try {
			// Invokes the first declared WebView method named setFindIsUp with true. If no such
			// method exists, nothing happens; failures are printed.
			for (Method m : WebView.class.getDeclaredMethods()) {
				if (m.getName().equals("setFindIsUp")) {
					m.setAccessible(true);
					m.invoke(wv, true);
					return;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onFindAll(final WebView wv, String key) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			wv.findAllAsync(key);
		} else {
			wv.findAll(key);
			toogleSetFindIsUp(wv);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Each of these IME actions starts a search when the key is new. A repeated key does not
		// step and only hides the keyboard. Returning false leaves the action to default handling.
		if (actionId == EditorInfo.IME_ACTION_SEND

		|| actionId == EditorInfo.IME_ACTION_SEARCH

		|| actionId == EditorInfo.IME_ACTION_DONE

		|| actionId == EditorInfo.IME_ACTION_GO

		|| actionId == EditorInfo.IME_ACTION_NEXT) {
			String findKey = mEtFind.getText().toString();
			CustomWebView wv = Controller.getInstance().getCurrentTopWebView();
			if (findKey != null && !findKey.trim().isEmpty() && wv != null) {
				if (!(mIsSetFindKey && findKey.equalsIgnoreCase(mOldStr))) {
					mIsDoneFindAll = false;
					mSearchCount.setText("");
					onFindAll(wv, findKey);
					mIsSetFindKey = true;
					mOldStr = findKey;
				}
				InputMethodManager imm = (InputMethodManager) mCon
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return false;
	}
}

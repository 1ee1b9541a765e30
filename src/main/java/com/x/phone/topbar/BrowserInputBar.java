/*
 * Builds the editable address or search bar and forwards what the user does to a
 * BrowserBarInterface handler. The constructor flags pick one of three setups in init(): opened
 * from search, URL entry prefilled from the current page, or plain search with the switch button
 * visible. Each text change re-labels the action button and, in URL or from-search mode, pushes
 * the text to the handler for suggestions. Tapping the button then loads, searches or cancels,
 * depending on whether the button is activated.
 */
package com.x.phone.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.phone.UrlInputView;
import com.x.phone.UrlUtils;
import com.x.view.CustomWebView;

public class BrowserInputBar extends LinearLayout implements TextWatcher,
		View.OnClickListener, UrlInputView.UrlInputListener {
	UrlInputView mEditInput;
	ImageButton mBtnSwitch, mBtnClear;
	Button mBtnGo;
	Activity mAc;
	BrowserBarInterface mBarHandler;
	boolean mIsUriInput = true;
	boolean mIsFromSearch = false;

	public BrowserInputBar(Activity context,boolean isUri,boolean isFromSearch) {
		super(context);
		mAc = context;
		mIsUriInput = isUri;
		mIsFromSearch = isFromSearch;
		init();
	}

	void init() {
		// 加载布局
		LayoutInflater.from(mAc).inflate(R.layout.browser_input_views, this);

		// 通过查找id实例化控件
		mBtnGo = (Button) findViewById(R.id.btn_operation);
		if(BrowserSettings.getInstance().enableNightModeOn()){
			ColorStateList csl = mAc.getResources().getColorStateList(R.drawable.selector_btn_textcolor_night);
			if(csl != null){
				mBtnGo.setTextColor(csl);
			}
		}
		mEditInput = (UrlInputView) findViewById(R.id.et_input);
		mBtnClear = (ImageButton) findViewById(R.id.btn_clear);
		mBtnSwitch = (ImageButton) findViewById(R.id.btn_switch);
		mEditInput.setController(Controller.getInstance());
		mEditInput.setUrlInputListener(this);
		View container = findViewById(R.id.input_container);
		mEditInput.setContainer(container);

		// This call runs while the field is still empty, so the button starts inactive and labeled
		// Cancel. The text listener is attached only at the end of init(), so the prefills below
		// trigger no callbacks.
		setBtnActivated(false);

		if (mIsFromSearch) {
			mBtnSwitch.setVisibility(View.GONE);
			setText("");
			mBtnGo.setText(R.string.Commons_Cancel);
			mBtnClear.setVisibility(View.INVISIBLE);
		} else if (mIsUriInput) {
			mBtnSwitch.setVisibility(View.GONE);
			CustomWebView wv = Controller.getInstance().getCurrentTopWebView();
			if(wv != null){
				String url = wv.getUrl();
				// On the homepage the field stays empty and the button stays Cancel; otherwise the
				// current URL is shown with an activated Go button.
				if (!Controller.getInstance().isHomepageTopWebView()) {//主页 除外
					mEditInput.setText(url);
					mBtnGo.setText(R.string.accessibility_button_go);
					mBtnGo.setActivated(true);
				} else {
					mBtnGo.setText(R.string.Commons_Cancel);
				}
				mEditInput.selectAll();
				if(mEditInput.getText() != null && mEditInput.getText().toString() != null && mEditInput.getText().toString().length() > 0){
					mBtnClear.setVisibility(View.VISIBLE);
				} else {
					mBtnClear.setVisibility(View.INVISIBLE);
				}
			} else {
				// With no current page, the field is prefilled with the start of a URL and the
				// cursor sits at its end, while the button stays inactive.
				String address = "http://www.";
				mEditInput.setText(address);
				mEditInput.setSelection(address.length());
				mBtnClear.setVisibility(View.INVISIBLE);
			}
		} else {
			mBtnSwitch.setVisibility(View.VISIBLE);
		}

		mBtnGo.setOnClickListener(this);
		mBtnClear.setOnClickListener(this);

		mEditInput.addTextChangedListener(this);
	}

	/**
	 * The label follows the text: empty text gives Cancel, a URL gives Go, and anything else gives
	 * Search. The clear button is toggled only when the activation state changes, and deactivating
	 * forces the label back to Cancel.
	 */
	void setBtnActivated(boolean flag) {

		Editable editable = mEditInput.getText();
		if (editable != null && editable.toString().length() > 0) {
			if (UrlUtils.isUrl(mEditInput.getText().toString()))
				mBtnGo.setText(R.string.accessibility_button_go);
			else
				mBtnGo.setText(R.string.accessibility_button_search);
		} else {
			mBtnGo.setText(R.string.Commons_Cancel);
		}
		if (mBtnGo.isActivated() != flag) {
			if (flag) {
				mBtnClear.setVisibility(View.VISIBLE);
			} else {
				mBtnClear.setVisibility(View.INVISIBLE);
				mBtnGo.setText(R.string.Commons_Cancel);
			}

			mBtnGo.setActivated(flag);
		}
	}

	public void setSearchFav(int resid) {
		mBtnSwitch.setImageResource(resid);
	}

	public void setEditFocuse() {
		mEditInput.requestFocus();
		mEditInput.showIME();
	}

	/**
	 * 添加搜索界面 监听
	 * 
	 * @param handler
	 *            监听
	 */
	public void setBarHandler(BrowserBarInterface handler) {
		mBarHandler = handler;
	}

	/**
	 * 开关输入法
	 * 
	 * @param isShown
	 *            是否显示
	 */
	public void setImeShown(boolean isShown) {
		// 输入法开关
		mEditInput.setFocusable(isShown);
		InputMethodManager imm = (InputMethodManager) mEditInput.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 显示或者隐藏
		if (isShown) {
			// The forced flag keeps the keyboard open until it is hidden explicitly; the other
			// branch hides it through the window token, but only while the input method is active.
			imm.showSoftInput(mEditInput, InputMethodManager.SHOW_FORCED);
		} else {
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(
						mEditInput.getApplicationWindowToken(), 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnClear) {
			mEditInput.setText("");
		} else if (v == mBtnGo && mBarHandler != null) {
			setImeShown(false);

			// An inactive button means cancel even when text is present; otherwise the trimmed
			// text is loaded as a URL in URI mode or searched in search mode.
			if (mBtnGo.isActivated() && mEditInput.getText() != null) {

				if (mIsUriInput)
					mBarHandler.onLoadUrl(mEditInput.getText().toString()
							.trim());
				else
					mBarHandler.onSearch(mEditInput.getText().toString().trim());
			} else {
				mBarHandler.onCancelBar();
			}

		}
	}

	// beforeTextChanged:在文本改变之前调用，该回调用于是在 text 中的某一段文字将被另一段新的文字替换时, 这时传递给
	// Editable editable 载体 是上一次的文字.
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	// onTextChanged: 在文本改变期间回调, 这个回调函数表明那段文字取代旧文本成功.
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any nonempty text activates the button, and clearing the field deactivates it.
		if (count > 0 || s.length() > 0) {
			setBtnActivated(true);
		} else {
			setBtnActivated(false);
		}
		updateSearchedInfo(true);
	}

	private void updateSearchedInfo(boolean refresh) {
		// The handler is used here without a null check, so setBarHandler must be called before
		// any text change in URI or from-search mode.
		if (mIsFromSearch || mIsUriInput 
				) {
			if (mEditInput.getText() != null)
				mBarHandler.updateSearched(mEditInput.getText().toString(),
						refresh);
			else
				mBarHandler.updateSearched(null, refresh);
		}
	}

	@Override
	public void onDismiss() {
		if (mEditInput != null)
			mEditInput.closeSuggestionsCursor();
	}

	@Override
	public void onAction(String url, String num, String title) {
		// A picked suggestion always goes to onLoadUrl, whatever the mode, and a null URL is
		// ignored.
		if (url != null) {
            mBarHandler.onLoadUrl(url.trim());
        }
	}

	@Override
	public void onCopySuggestion(String title) {

	}

	public void setText(String text) {
		mEditInput.setText(text);
		// The text must not be null, because its length is used to place the cursor at the end.
		mEditInput.setSelection(text.length());
	}

	// 每次搜索栏显示之后使用，进行搜索渲染
	public void updateSearchedStateWhileStart() {
		if (mIsUriInput 
				|| mIsFromSearch
			) {
			updateSearchedInfo(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}

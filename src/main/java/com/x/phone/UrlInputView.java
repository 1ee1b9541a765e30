/*
 * A single-line address field that passes the keyboard's go action and the back key to a
 * UrlInputListener set by its owner. The go action hands over the whole text as the address, with
 * no number or title. The back key reports a dismissal, and the framework still handles the key
 * afterwards.
 */
package com.x.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The address field of the input bar. The keyboard's "go" hands the text to the listener.
 */
public class UrlInputView extends EditText implements TextView.OnEditorActionListener {

	public interface UrlInputListener {
		void onDismiss();

		void onAction(String url, String num, String title);

		void onCopySuggestion(String title);
	}

	private UrlInputListener mListener;
	private Controller mController;
	private View mContainer;

	public UrlInputView(Context context) {
		this(context, null);
	}

	public UrlInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		// Makes the keyboard show a go key, whose press reaches onEditorAction.
		setImeOptions(EditorInfo.IME_ACTION_GO);
		setOnEditorActionListener(this);
	}

	public void setController(Controller controller) {
		mController = controller;
	}

	public void setUrlInputListener(UrlInputListener listener) {
		mListener = listener;
	}

	/** The view that frames the field. */
	public void setContainer(View container) {
		mContainer = container;
	}

	public void showIME() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, 0);
	}

	public void closeSuggestionsCursor() {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Without a listener the action returns false, so the framework's default handling
		// applies.
		if (mListener != null && getText() != null) {
			mListener.onAction(getText().toString(), null, null);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// onKeyPreIme sees back before the keyboard uses it to close itself, so the listener hears
		// of the dismissal even while the keyboard is up.
		if (keyCode == KeyEvent.KEYCODE_BACK && mListener != null) {
			mListener.onDismiss();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}

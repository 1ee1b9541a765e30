package com.x.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A choice row of the app's dialogs: a text with a round mark that shows whether it is chosen.
 * The dialog that holds a group of them clears the others and calls {@link #oncheck()}.
 */
public class RadioButton extends TextView {

	private boolean mChecked;

	public RadioButton(Context context) {
		this(context, null);
	}

	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		oncheck();
	}

	public boolean getChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		oncheck();
	}

	public void setText(String text) {
		super.setText(text);
	}

	/** Shows the mark for the current state. */
	public void oncheck() {
		setCompoundDrawablesWithIntrinsicBounds(
				mChecked ? R.drawable.btn_radio_on : R.drawable.btn_radio_off, 0, 0, 0);
	}
}

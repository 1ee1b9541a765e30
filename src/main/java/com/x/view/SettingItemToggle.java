/*
 * Builds a settings row with an on/off switch from the same layout SettingItem uses. It shows the
 * toggle in place of the hint image and exposes the toggle's state and change listener.
 */
package com.x.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.x.phone.BrowserSettings;
import com.x.phone.R;

public class SettingItemToggle extends RelativeLayout {
	private TextView mTvTitle;
	private View mLine;
	private ToggleButton mToggle;
	private Context mCon = null;

	public SettingItemToggle(Context context) {
		this(context, null);
	}

	public SettingItemToggle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingItemToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCon = context;
		init(attrs);

	}

	private void init(AttributeSet attrs) {
		inflate(mCon, R.layout.view_setting_item, this);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mLine = findViewById(R.id.line);
		// Toggle 显示，ImgHintView隐藏
		mToggle = (ToggleButton) findViewById(R.id.toggle_item);
		mToggle.setVisibility(View.VISIBLE);
		// INVISIBLE hides the hint image but keeps its space in the layout.
		findViewById(R.id.img_hint).setVisibility(View.INVISIBLE);

		TypedArray typeArray = mCon.obtainStyledAttributes(attrs,
				R.styleable.SettingItem);
		// Only the title, index 1 of the SettingItem styleable, is read; a missing title is shown
		// as empty text.
		String strTitle = typeArray.getString(1);
		if (strTitle == null) {
			strTitle = "";
		}
		mTvTitle.setText(strTitle);
		typeArray.recycle();

		// Day or night colours are chosen once, from BrowserSettings at construction.
		if (!BrowserSettings.getInstance().enableNightModeOn()) {
			setBackgroundResource(R.drawable.x_selector_white_background);
			mTvTitle.setTextColor(mCon.getResources().getColor(
					R.color.x_item_textcolor_dark));
			mLine.setBackgroundResource(R.color.x_item_line);
		} else {
			setBackgroundResource(R.drawable.x_selector_night_background);
			mTvTitle.setTextColor(mCon.getResources().getColor(
					R.color.x_item_textcolor_white));
			mLine.setBackgroundResource(R.color.x_item_line_night);
		}

	}

	/**
	 * Passes the listener straight to the toggle. setToggleChecked also fires this listener
	 * whenever it changes the state.
	 */
	public void setOnToggleCheckedChangeLst(CompoundButton.OnCheckedChangeListener lst) {
		mToggle.setOnCheckedChangeListener(lst);
	}

	public void setToggleChecked(boolean isChecked) {
		mToggle.setChecked(isChecked);
	}

	public boolean isToggleChecked() {
		return mToggle.isChecked();
	}

}

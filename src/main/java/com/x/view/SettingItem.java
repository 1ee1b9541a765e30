/*
 * Builds a settings row from a shared layout, filling its title and hint from XML attributes and
 * colouring it for day or night mode.
 */
package com.x.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.phone.BrowserSettings;
import com.x.phone.R;

public class SettingItem extends RelativeLayout {
	private TextView mTvTitle;
	private TextView mTvHint;
	private View mLine;
	private RelativeLayout mSettingItem;
	private Context mCon = null;

	public SettingItem(Context context) {
		this(context, null);
	}

	public SettingItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCon = context;
		init(attrs);

	}

	private void init(AttributeSet attrs) {
		inflate(mCon, R.layout.view_setting_item, this);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvHint = (TextView) findViewById(R.id.tv_hint);
		mLine = findViewById(R.id.line);
		mSettingItem = (RelativeLayout) findViewById(R.id.settingItem);
		// Reads indexes 1 and 3 of the SettingItem styleable as title and hint; a missing
		// attribute gives null, which is shown as empty text.
		TypedArray typeArray = mCon.obtainStyledAttributes(attrs,
				R.styleable.SettingItem);
		String strTitle = typeArray.getString(1);
		String strHint = typeArray.getString(3);
		if (strTitle == null) {
			strTitle = "";
		}
		mTvTitle.setText(strTitle);
		if (strHint == null) {
			strHint = "";
		}
		mTvHint.setText(strHint);
		typeArray.recycle();

		// The theme is read from BrowserSettings once, at construction; nothing here recolours the
		// row later.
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
	 * A null hint is ignored and the current hint stays, while an empty string clears it.
	 */
	public void setHint(String hint) {
		if (hint != null) {
			mTvHint.setText(hint);
		}
	}

	/**
	 * Only positive resource ids are applied; 0 or a negative id leaves the hint unchanged.
	 */
	public void setHint(int resId) {
		if (resId > 0) {
			mTvHint.setText(resId);
		}
	}

}

package com.x.player.video.ui;

import android.content.Context;

import com.x.phone.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The name of a video from a page title: the site's name after the separator goes, and an
 * episode number is kept apart.
 */
public class GetVideoName {

	private final Context mContext;
	private String mTitleWithoutIndex;

	public GetVideoName(Context context) {
		mContext = context;
	}

	/** The name with its episode number, or "" when the title has none. */
	public String getTitleWithIndex(String title, String url) {
		mTitleWithoutIndex = null;
		if (title == null) {
			return null;
		}
		String name = title.split(mContext.getString(R.string.FilterTitle_GetVideoNameSplit))[0].trim();
		Matcher m = Pattern.compile(mContext.getString(R.string.FilterTitle_GetVideoNameWithNumPattern)).matcher(name);
		if (m.find()) {
			mTitleWithoutIndex = m.group(1).trim();
			return mTitleWithoutIndex + " " + Integer.parseInt(m.group(2));
		}
		mTitleWithoutIndex = name;
		return "";
	}

	/** The name of the last title without its episode number. */
	public String getTitleWithoutIndex() {
		return mTitleWithoutIndex;
	}
}

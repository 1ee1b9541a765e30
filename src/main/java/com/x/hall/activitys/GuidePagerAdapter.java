package com.x.hall.activitys;

import android.view.View;

import com.x.view.XViewpagerAdapter;

import java.util.List;

/**
 * The guide's pages: the same plain list of views as {@link XViewpagerAdapter}.
 */
public class GuidePagerAdapter extends XViewpagerAdapter {

	public GuidePagerAdapter(List<View> views) {
		super(views);
	}
}

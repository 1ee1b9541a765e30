package com.x.hall.localresource.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The music wall's list: a waterfall of the songs.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	/** Pulled down to refresh, or up to load more. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Lists suggestion items. The owner replaces them with setSearchedTexts as the text changes, and
 * each row sends its item's title back to the input-bar activity, either to load it or to put it
 * in the input field.
 */
package com.x.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.x.phone.R;
import com.x.phone.search.SuggestItem;
import com.x.phone.topbar.InputBarActivity;

import java.util.ArrayList;

/**
 * The typed texts that match what is being typed. A row loads its text; its arrow copies the
 * text into the input field.
 */
public class SearchedHistoryAdapter extends BaseAdapter {

	private final InputBarActivity mActivity;
	private ArrayList<SuggestItem> mItems;

	public SearchedHistoryAdapter(InputBarActivity activity, ArrayList<SuggestItem> items) {
		mActivity = activity;
		// A null list becomes an empty one, so getCount and clearAll never meet null.
		mItems = items != null ? items : new ArrayList<SuggestItem>();
	}

	public void setSearchedTexts(String key, ArrayList<SuggestItem> items, boolean refresh) {
		mItems = items != null ? items : new ArrayList<SuggestItem>();
		// With refresh false the list is swapped, but the view learns of it only at a later
		// notifyDataSetChanged.
		if (refresh) {
			notifyDataSetChanged();
		}
	}

	public void clearAll() {
		// Clears the very list the caller passed in, since the adapter keeps that list, not a
		// copy.
		mItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.searched_history_item, parent, false);
		}
		final SuggestItem item = mItems.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(
				item.type == 2 ? R.drawable.ic_searched_url_icon : R.drawable.ic_searched_icon);
		((TextView) convertView.findViewById(R.id.text1)).setText(item.title);
		// Both listeners are set again on every bind, so a recycled row acts on the item it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onLoadUrl(item.title);
			}
		});
		convertView.findViewById(R.id.suggestion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.copyText2UrlInput(item.title);
			}
		});
		return convertView;
	}
}

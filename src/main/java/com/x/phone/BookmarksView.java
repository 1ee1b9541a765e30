/*
 * Lists the stored bookmarks through a cursor adapter, and either hands the tapped row's address
 * back to the calling activity or, while check boxes are shown, lets rows be chosen and deleted.
 * refreshUI owns the cursor. Each call closes the old one, queries the provider again and builds a
 * new adapter. Deleting and reloading both go through it.
 */
package com.x.phone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.x.phone.provider.BookmarksProviderWrapper;

import java.util.ArrayList;

/**
 * The bookmarks page of the bookmarks screen. A row opens its page in the browser; with the
 * check boxes shown, rows are chosen for deleting.
 */
public class BookmarksView extends LinearLayout {

	private final Activity mActivity;
	private final ListView mList;
	private final TextView mEmpty;
	private BookmarksCursorAdapter mAdapter;
	private Cursor mCursor;

	public BookmarksView(Activity activity) {
		super(activity);
		mActivity = activity;
		inflate(activity, R.layout.bookmarks_list_activity, this);
		mList = (ListView) findViewById(R.id.bookmarks_list);
		mEmpty = (TextView) findViewById(R.id.BookmarksListActivity_EmptyTextView);
		// While the check boxes are shown, a tap returns at once, so no page is opened and the
		// activity keeps running.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mAdapter.getCheckVisibility()) {
					return;
				}
				// The list position indexes the adapter's cursor directly, so the url column is
				// read from the tapped row. The result carries false for the new-tab extra before
				// the activity finishes.
				Cursor c = mAdapter.getCursor();
				c.moveToPosition(position);
				Intent result = new Intent();
				result.putExtra("EXTRA_ID_NEW_TAB", false);
				result.putExtra("EXTRA_ID_URL", c.getString(c.getColumnIndexOrThrow("url")));
				mActivity.setResult(Activity.RESULT_OK, result);
				mActivity.finish();
			}
		});
		refreshUI();
	}

	public ListView getBookmarkList() {
		return mList;
	}

	/** Reads the bookmarks again; no row stays chosen. */
	public void refreshUI() {
		// The check-box mode is read from the old adapter before it is replaced, so a reload keeps
		// the boxes shown or hidden. On the first call there is no adapter yet, so the boxes start
		// hidden.
		boolean checkVisible = mAdapter != null && mAdapter.getCheckVisibility();
		// The previous cursor is closed before the new query, so only one cursor is open at a
		// time.
		clearCursor();
		mCursor = BookmarksProviderWrapper.getStockBookmarks(mActivity.getContentResolver());
		mAdapter = new BookmarksCursorAdapter(mActivity, R.layout.bookmark_row, mCursor,
				new String[]{"title", "url"}, new int[]{R.id.BookmarkRow_Title, R.id.BookmarkRow_Url},
				ApplicationUtils.getFaviconSizeForBookmarks(mActivity));
		mAdapter.setCheckVisibility(checkVisible);
		mList.setAdapter(mAdapter);
		mEmpty.setVisibility(mCursor.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	public void clearCursor() {
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}

	public void setCheckVisible(boolean visible) {
		// The choices are dropped before the mode changes, so showing or hiding the boxes always
		// starts with nothing chosen.
		mAdapter.clearAllChecked(mCursor);
		mAdapter.setCheckVisibility(visible);
	}

	public int getItemCount() {
		return mCursor == null ? 0 : mCursor.getCount();
	}

	public int getCheckedSize() {
		// An empty list answers 0 without asking the adapter.
		return mCursor.getCount() == 0 ? 0 : mAdapter.getCheckedIdList().size();
	}

	public void selectAllItems() {
		mAdapter.SetAllChecked(mCursor);
		mAdapter.notifyDataSetChanged();
	}

	public void deleteBookmarks() {
		// Each chosen id is deleted on its own. refreshUI then requeries, and the new adapter
		// starts with no choices.
		ArrayList<Integer> ids = mAdapter.getCheckedIdList();
		for (int id : ids) {
			BookmarksProviderWrapper.deleteStockBookmark(mActivity.getContentResolver(), (long) id);
		}
		refreshUI();
	}
}

/*
 * Turns a history cursor into an expandable list. The constructor and refreshUI read every row
 * into day groups, the group getters serve only the groups that hold rows, and row views bind each
 * page's favicon, title, address and bookmark star. The cursor is kept and re-queried, so it must
 * stay open while the adapter is in use. The one star listener is shared by all rows and finds its
 * item in the checkbox's tag.
 */
package com.x.phone.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.x.phone.R;
import com.x.phone.items.HistoryItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The history grouped by day: today, yesterday, the last seven days, the last month and older,
 * newest first. Each row's star is tagged with its item and marks it as a bookmark.
 */
public class HistoryExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Index i titles the group built at index i in load; the last entry takes dates older than
	 * every bound.
	 */
	private static final int[] GROUP_TITLES = {R.string.HistoryListActivity_Today,
			R.string.HistoryListActivity_Yesterday, R.string.HistoryListActivity_LastSevenDays,
			R.string.HistoryListActivity_LastMonth, R.string.HistoryListActivity_Older};

	private final Activity mActivity;
	private final CompoundButton.OnCheckedChangeListener mStarListener;
	private final Cursor mCursor;
	private final int mDateIndex;
	private final int mFaviconSize;
	/** The groups that hold pages, each with its title and items. */
	private final List<Integer> mGroupTitles = new ArrayList<Integer>();
	/**
	 * Parallel to mGroupTitles: position i in each belongs to the same group. A group's position
	 * shifts when an earlier group is empty, e.g. group 0 is Yesterday when nothing was visited
	 * today.
	 */
	private final List<List<HistoryItem>> mGroups = new ArrayList<List<HistoryItem>>();

	public HistoryExpandableListAdapter(Activity activity, CompoundButton.OnCheckedChangeListener starListener,
			Cursor cursor, int dateColumnIndex, int faviconSize) {
		mActivity = activity;
		mStarListener = starListener;
		mCursor = cursor;
		mDateIndex = dateColumnIndex;
		mFaviconSize = faviconSize;
		load();
	}

	/** Reads the history again. */
	public void refreshUI() {
		// Re-runs the cursor's query so that load sees rows added or removed since.
		mCursor.requery();
		load();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds both lists from scratch; within each group, rows keep the cursor's order.
	 */
	private void load() {
		mGroupTitles.clear();
		mGroups.clear();
		long[] bounds = groupBounds();
		List<HistoryItem>[] groups = new List[GROUP_TITLES.length];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new ArrayList<HistoryItem>();
		}
		if (mCursor.moveToFirst()) {
			do {
				long date = mCursor.getLong(mDateIndex);
				int group = 0;
				// Moves past each bound the date is older than. A visit at 15:00 yesterday is
				// below today but not below yesterday, so it goes to group 1. A visit twenty days
				// ago stops at group 3, and one older than a month runs off the end to group 4,
				// Older. Any time at or after today's midnight, even a future one, lands in group
				// 0.
				while (group < bounds.length && date < bounds[group]) {
					group++;
				}
				// The cursor must carry favicon, _id, title, url and bookmark columns, or
				// getColumnIndexOrThrow throws; a null blob leaves the item without a favicon.
				byte[] icon = mCursor.getBlob(mCursor.getColumnIndexOrThrow("favicon"));
				Bitmap favicon = icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
				groups[group].add(new HistoryItem(mCursor.getLong(mCursor.getColumnIndexOrThrow("_id")),
						mCursor.getString(mCursor.getColumnIndexOrThrow("title")),
						mCursor.getString(mCursor.getColumnIndexOrThrow("url")),
						mCursor.getInt(mCursor.getColumnIndexOrThrow("bookmark")) == 1, favicon));
			} while (mCursor.moveToNext());
		}
		// Empty groups are dropped, so no header is shown without rows.
		for (int i = 0; i < groups.length; i++) {
			if (!groups[i].isEmpty()) {
				mGroupTitles.add(GROUP_TITLES[i]);
				mGroups.add(groups[i]);
			}
		}
	}

	/** The start of today, of yesterday, of seven days ago and of a month ago. */
	private static long[] groupBounds() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long today = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR, -1);
		long yesterday = c.getTimeInMillis();
		// Six days before yesterday's start is the start of seven days ago. The next two lines
		// return to today's start and then go back one calendar month.
		c.add(Calendar.DAY_OF_YEAR, -6);
		long week = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_YEAR, 7);
		c.add(Calendar.MONTH, -1);
		return new long[]{today, yesterday, week, c.getTimeInMillis()};
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public HistoryItem getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.history_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(mGroupTitles.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.history_row, parent, false);
		}
		HistoryItem item = getChild(groupPosition, childPosition);
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.HistoryRow_Thumbnail);
		if (item.getFavicon() != null) {
			// The favicon is scaled to an mFaviconSize square on every bind.
			thumbnail.setImageBitmap(Bitmap.createScaledBitmap(item.getFavicon(), mFaviconSize, mFaviconSize, true));
		} else {
			thumbnail.setImageResource(R.drawable.fileicon_page);
		}
		((TextView) convertView.findViewById(R.id.HistoryRow_Title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.HistoryRow_Url)).setText(item.getUrl());
		CheckBox star = (CheckBox) convertView.findViewById(R.id.HistoryRow_BookmarkStar);
		// The listener is removed before setChecked, so binding a recycled row reports no change
		// for the previous item. It is set again once the new tag is in place.
		star.setOnCheckedChangeListener(null);
		star.setTag(item);
		star.setChecked(item.isBookmark());
		star.setOnCheckedChangeListener(mStarListener);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

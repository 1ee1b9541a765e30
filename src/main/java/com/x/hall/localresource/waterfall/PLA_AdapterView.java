/*
 * Lays an adapter's rows into side-by-side vertical columns inside a ScrollView, each row going to
 * whichever column is shortest so far. Every data change rebuilds all rows from the adapter with
 * no view reuse. Click and long-click listeners on each row pass the adapter position and item id
 * to the listeners set here.
 */
package com.x.hall.localresource.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A list in columns ("waterfall"): the adapter's rows go, in order, into the column that is
 * shortest. A row's position is its index in the adapter.
 */
public class PLA_AdapterView<T extends Adapter> extends ScrollView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private final LinearLayout mColumns;
	private T mAdapter;
	private OnItemClickListener mClickListener;
	private OnItemLongClickListener mLongClickListener;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutRows();
		}

		@Override
		public void onInvalidated() {
			layoutRows();
		}
	};

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mColumns = new LinearLayout(context);
		mColumns.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < Constants.COLUMN_COUNT; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			mColumns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(mColumns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(T adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The old adapter's observer is removed first so it no longer rebuilds this view.
		mAdapter.registerDataSetObserver(mObserver);
		layoutRows();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mLongClickListener = listener;
	}

	private void layoutRows() {
		// Heights are summed here instead of read from the columns, because the columns are not
		// laid out until after this pass.
		int[] heights = new int[mColumns.getChildCount()];
		for (int c = 0; c < heights.length; c++) {
			((LinearLayout) mColumns.getChildAt(c)).removeAllViews();
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View row = mAdapter.getView(i, null, mColumns);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						// position is captured per row, so a click reports the row's adapter index
						// and the adapter's current id for it.
						mClickListener.onItemClick(PLA_AdapterView.this, row, position, mAdapter.getItemId(position));
					}
				}
			});
			row.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Without a listener the long click is not consumed.
					return mLongClickListener != null && mLongClickListener.onItemLongClick(
							PLA_AdapterView.this, row, position, mAdapter.getItemId(position));
				}
			});
			// Ties go to the lowest index, so while columns are equally tall rows fill them left
			// to right.
			int shortest = 0;
			for (int c = 1; c < heights.length; c++) {
				if (heights[c] < heights[shortest]) {
					shortest = c;
				}
			}
			((LinearLayout) mColumns.getChildAt(shortest)).addView(row);
			// Each row is measured at the screen width divided by the column count (1080 px over
			// two columns gives 540), height unbounded, to add its height to its column's total.
			row.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels / heights.length,
					MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			heights[shortest] += row.getMeasuredHeight();
		}
	}
}

/*
 * Builds a LinearLayout that shows browsing history in an expandable list and returns the picked
 * URL to the hosting activity. On Honeycomb and later, rows come through the activity's
 * LoaderManager with this view as the callbacks. On older versions a cursor is queried directly.
 * Both paths build the same adapter, then expand the first group or hide the list when it has no
 * groups. The list's visibility is the only state that hasHistoryItems reads. A shared star
 * listener adds or removes bookmarks, and clicking a child sets the activity result and finishes
 * the activity.
 */
package com.x.phone;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.x.phone.adapters.HistoryExpandableListAdapter;
import com.x.phone.items.HistoryItem;
import com.x.phone.provider.BookmarksProviderWrapper;

/**
 * History list widget.
 * Shows the browsing history in an expandable list, grouped by date.
 */
public class HistoryListView extends LinearLayout 
implements ExpandableListView.OnChildClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Host activity: the source of the content resolver and loader manager, and the target of
	 * setResult and finish.
	 */
	private Activity mAC=null;
	private ProgressDialog mProgressDialog;
	private ExpandableListView mList = null;	
	private TextView mEmptyTV = null;

	/**
	 * Handed to every adapter built here; it reads the HistoryItem from the button's tag, so each
	 * star button must carry its item as its tag.
	 */
	private android.widget.CompoundButton.OnCheckedChangeListener mBookmarkStarChangeListener;
	
	private HistoryExpandableListAdapter mAdapter;
	
	/** Cursor containing the data rows with the information about each history item.*/
	private Cursor mCursor;


	/**
	 * Loading starts inside the constructor; on newer versions the list fills later, when
	 * onLoadFinished runs.
	 */
	public HistoryListView(Activity ac) {
		super(ac);
		mAC = ac;		
		initUI();
	}

	/**
	 * Returns 0 while no adapter exists yet, for example before the loader delivers its cursor.
	 */
	public int getGroupCount() {

		if (mAdapter == null || mAdapter.getGroupCount() == 0) {
			return 0;
		}

		return mAdapter.getGroupCount();

	}

	private void initUI() {

		/* ON BOOKMARK-HISTORY TOGGLE */
		mBookmarkStarChangeListener = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(
					CompoundButton buttonView, 
					boolean isChecked) {

				HistoryItem item = (HistoryItem) buttonView.getTag();

				if (isChecked) {

					// set bookmark
					BookmarksProviderWrapper.setAsBookmark(mAC.getContentResolver(), 
							-1L, item.getTitle(), item.getUrl(), false, item.getFavicon());

					Toast.makeText(mAC, R.string.added_to_bookmarks, Toast.LENGTH_SHORT).show();

				} else  {

					// remove bookmark
					BookmarksProviderWrapper.deleteStockBookmark(mAC.getContentResolver(), item.getUrl());

					Toast.makeText(mAC, R.string.BookmarkManagent_RemoveFromBookmarkSuccess, 
							Toast.LENGTH_SHORT).show();
				}

				// 最终都要刷新bookmarks list
				if (mAC instanceof BookmarksActivity) {
					((BookmarksActivity)mAC).refreshBookmarks();
				}
			}
		};

		LayoutInflater inflater = (LayoutInflater) this.mAC
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this layout (true) is what lets the findViewById calls below find the list
		// and hint.
		inflater.inflate(R.layout.history_view_layout, this, true);

		mList = (ExpandableListView) findViewById(R.id.expandable_list);
		mEmptyTV = (TextView) findViewById(R.id.hint);

		/* FILL DATA */
		fillData();

		this.mList.setOnChildClickListener(this);
		
		// Returning false leaves long clicks unconsumed, so other handlers still receive them.
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

      @Override
      public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
          int arg2, long arg3) {
        return false;
      }
    });
	}

	private void fillData() {
		
    // The loader path needs the activity's LoaderManager; earlier versions take the synchronous
    // cursor branch.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    {  
      // in no-history mode, hide the list
      BrowserSettings settings = BrowserSettings.getInstance();
      // Nothing in this class sets the list back to VISIBLE, so a list hidden here stays hidden
      // even after rows load.
      if (settings != null && settings.isNoHistoryMode())
      {
        this.mList.setVisibility(View.GONE);
      }
      
      // use the Loader/LoaderCallbacks implementation
      LoaderManager lm = mAC.getLoaderManager();
      // restartLoader discards any earlier loader with this id and queries again, so each fillData
      // call reloads.
      lm.restartLoader(ALL_HISTORY, null, this);
    }
    else
    {
      // in no-history mode, hide the list
      BrowserSettings settings = BrowserSettings.getInstance();
      if (settings != null && settings.isNoHistoryMode())
      {
        this.mList.setVisibility(View.GONE);
      }
      
      // load history with a plain cursor
      mCursor = 
        BookmarksProviderWrapper.getStockHistory(this.mAC.getContentResolver());
      
      // With a null cursor no adapter is built, and mAdapter keeps its previous value.
      if (mCursor != null)
      {
        // creates adapter with history
        mAdapter = new HistoryExpandableListAdapter(
            mAC, mBookmarkStarChangeListener, 
            mCursor, 
            mCursor.getColumnIndex("date"), 
            ApplicationUtils.getFaviconSizeForBookmarks(this.mAC));
      
        this.mList.setAdapter(mAdapter);
        
        if (this.mList.getExpandableListAdapter().getGroupCount() > 0)
        {
          this.mList.expandGroup(0);
        }
        else
        {
          // An empty history hides the list, which hasHistoryItems then reports as having no
          // items.
          this.mList.setVisibility(View.GONE);
        }
      }
    }
	}

	/**
	 * Returning true marks the click as handled.
	 */
	public boolean onChildClick(
			ExpandableListView parent, 
			android.view.View v, 
			int groupPosition, 
			int childPosition, 
			long id) {

		HistoryItem item = 
			(HistoryItem)mList.getExpandableListAdapter().
			getChild(groupPosition, childPosition);

		// Always opens in the current tab; the activity closes right after.
		this.doNavigateToUrl(item.getUrl(), false);

		return true;
	}

	private void doNavigateToUrl(
			final String url, 
			final boolean newTab) {

		final Intent result = new Intent();
		// The caller reads both extras from the result intent to decide where to load the URL.
		result.putExtra("EXTRA_ID_NEW_TAB", newTab);
		result.putExtra("EXTRA_ID_URL", url);

		if (this.getParent() != null)
		{
			this.mAC.setResult(Activity.RESULT_OK, result);
		}
		else
		{
			this.mAC.setResult(Activity.RESULT_OK, result);
		}

		// ...and exit from bookmarks
		this.mAC.finish();
	}


	/**
	 * Hides the list at once without reloading, so hasHistoryItems returns false afterwards.
	 */
	void doClearHistory() {

		BookmarksProviderWrapper.clearHistoryAndOrBookmarks(mAC.getContentResolver(), true, false);

		this.mList.setVisibility(View.GONE);
	}
	
	/**
	 * Judges by list visibility alone, not by the adapter's row count.
	 */
	boolean hasHistoryItems() {

		if (this.mList.getVisibility() == View.VISIBLE) { // has items
			return true;
		} else { // no items
			return false;
		}
	}
	
	public ExpandableListView getHistoryList() {
		return mList;
	}

	/**
	 * Positions are group and child indexes of the adapter currently set on the list.
	 */
	public HistoryItem getHistoryItem(int grouppos, int childpos) {
		return (HistoryItem) this.mList.getExpandableListAdapter().getChild(grouppos, childpos);
	}

	/**
	 * Requires an adapter, so it only works once a cursor has been loaded.
	 */
	public void refreshUI() {
		mAdapter.refreshUI();
	}
	
	// Id for loading all history data
	static final int ALL_HISTORY = 1;
	
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // ALL_HISTORY is the only id handled; any other id throws.
      switch (id) {
          case ALL_HISTORY: {
              // Keeps only rows with at least one visit, newest first, so the adapter's first
              // group holds the latest date.
              String whereClause = "visits > 0";
              String sortOrder = "date DESC";
              CursorLoader cl = new CursorLoader(mAC,
                      BookmarksProviderWrapper.BOOKMARKS_URI,
                      BookmarksProviderWrapper.sHistoryBookmarksProjection, 
                      whereClause, null, sortOrder);
              return cl;
          }
          default:
              throw new IllegalArgumentException();
      }
  }
  
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
      switch (loader.getId()) {
      case ALL_HISTORY:
        // The cursor is kept so that clearCursor can close it later.
        mCursor = cursor;
        if (mCursor != null)
        {
          // creates adapter with history
          mAdapter = new HistoryExpandableListAdapter(
                  mAC, mBookmarkStarChangeListener, 
                  mCursor, 
                  mCursor.getColumnIndex("date"), 
                  ApplicationUtils.getFaviconSizeForBookmarks(this.mAC));
        
          this.mList.setAdapter(mAdapter);
          
          if (this.mList.getExpandableListAdapter().getGroupCount() > 0)
          {
            // expand group at idx 0 - most recent history
            this.mList.expandGroup(0);
          }
          else
          {
            this.mList.setVisibility(View.GONE);
          }
        }
        break;
      }
  }

  /**
   * Nothing to release here; the adapter keeps the cursor it was given.
   */
  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
      
  }

  /**
   * Safe to call repeatedly: the null check and the reset make a second call do nothing, and
   * errors from close are ignored.
   */
  protected void clearCursor() {
    if (mCursor != null) 
    {
      try {
        mCursor.close();
      } catch (Exception cx) { /* intentionally blank */ }
      
      mCursor = null;
    }
  }
}

/*
 * Keeps a local SQLite history of search strings, capped at fifty rows, and turns that history
 * into suggestion items. The constructor opens a writable database through the nested open helper,
 * and every query method uses that shared handle, so close() must come last because it nulls the
 * handle. insert() refreshes an existing row that has the same string; otherwise it evicts the
 * oldest row when the table is full and then adds a new one. Reads are ordered newest first by the
 * stored timestamp.
 */
package com.x.phone.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.x.phone.UrlUtils;

import java.util.ArrayList;

public class SearchedDBHelper {
	private static final String DATABASE_NAME = "searchedInfo.db";
	private static final String DATABASE_TABLE = "searched";
	private static final int DATABASE_VERSION = 1;

	/**
	 * This is the version 1 schema, and onUpgrade drops and rebuilds the table from this string,
	 * so stored searches are lost on any version bump.
	 */
	private static final String DATABASE_CREATE = "create table searched (key_id INTEGER PRIMARY KEY, position INTEGER, searched_str TEXT, searched_date INTEGER, extend_info TEXT);";
	private static final String KEY_ID = "key_id";
	private static final String POSITION = "position";
	private static final String SEARCHED_STR = "searched_str";
	private static final String SEARCHED_DATE = "searched_date";
	private static final String EXTEND1 = "extend_info";

	private final Context context;
	private DatabaseHelper mDBHelper;
	private SQLiteDatabase db;

	private static final int MAX_SAVED = 50;

	public SearchedDBHelper(Context ctx) {
		this.context = ctx;
		mDBHelper = new DatabaseHelper(context);
		open();
	}

	/**
	 * Returns true when at least one row holds exactly this string; a null cursor yields false.
	 */
	public Boolean isSearched(String searchInfo) {
		Boolean temp = false;
		Cursor cur = db.query(DATABASE_TABLE, null, SEARCHED_STR + "=?",
				new String[] { searchInfo }, null, null, null);
		if (cur != null) {
			temp = cur.moveToFirst();
			Log.e("HaveUserInfo", temp.toString());
			cur.close();
		}
		return temp;
	}

	public SQLiteDatabase open() throws SQLException {
		db = mDBHelper.getWritableDatabase();
		return db;
	}

	public void close() {
		if (mDBHelper != null)
			mDBHelper.close();
		if (db != null)
			db.close();
		mDBHelper = null;
		db = null;
	}

	/**
	 * Returns 1 when an existing row was refreshed, -1 when that refresh or the insert fails, and
	 * otherwise the new row id. For example, with 50 rows stored, a new string first deletes the
	 * row with the oldest date, which is the last row in the newest-first cursor, so the table
	 * holds 50 rows again after the insert.
	 */
	public long insert(int position, String searchStr, String extend) {

		long ret = -1;
		if (isSearched(searchStr)) {
			if (update(position, searchStr, extend)) {
				ret = 1;
			}
		} else {
			Cursor cur = getAll();
			if (cur != null && cur.getCount() >= MAX_SAVED) {
				cur.moveToLast();
				String searchedInfo = cur.getString(cur
						.getColumnIndex(SEARCHED_STR));
				// Deletion matches by text, so every row holding that string is removed.
				delete(searchedInfo);
			}
			if (cur != null)
				cur.close();
			ContentValues initialValues = new ContentValues();
			initialValues.put(POSITION, position);
			initialValues.put(SEARCHED_STR, searchStr);
			initialValues.put(SEARCHED_DATE, System.currentTimeMillis());
			initialValues.put(EXTEND1, extend);
			ret = db.insert(DATABASE_TABLE, null, initialValues);
		}
		return ret;
	}

// 删除表的所有数据！ 
	public void deleteAll() {
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		db.execSQL(DATABASE_CREATE);
	}

// 删除某条搜索记录！ 
	public void delete(String searchInfo) {
		db.delete(DATABASE_TABLE, SEARCHED_STR + "=?",
				new String[] { searchInfo });
	}

	/**
	 * Matches rows by the exact string and refreshes the position, the extra info and the
	 * timestamp, which moves the entry to the front of newest-first reads; returns whether any row
	 * changed.
	 */
	public boolean update(int position, String searchInfo, String extend) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(POSITION, position);
		initialValues.put(SEARCHED_STR, searchInfo);
		initialValues.put(SEARCHED_DATE, System.currentTimeMillis());
		initialValues.put(EXTEND1, extend);
		return db.update(DATABASE_TABLE, initialValues, SEARCHED_STR + "=?",
				new String[] { searchInfo }) > 0;
	}

	private Cursor getAll() {
		Cursor cur = db.query(DATABASE_TABLE, null, null, null, null, null,
				SEARCHED_DATE + " DESC");
		return cur;
	}

	public ArrayList<SuggestItem> getAllStrings() {
		ArrayList<SuggestItem> resultsArrayList = new ArrayList<SuggestItem>();
		resultsArrayList.clear();
		Cursor cur = getAll();
		if (cur != null) {
			cur.moveToFirst();
			// On an empty cursor, moveToFirst leaves it already after the last row, so the loop
			// yields an empty list.
			while (cur.isAfterLast() == false) {
				String searched = cur.getString(cur
						.getColumnIndex(SEARCHED_STR));
				SuggestItem item = new SuggestItem(searched, null,
						(UrlUtils.isUrl(searched) ? 2 : 4));
				resultsArrayList.add(item);
				cur.moveToNext();
			}
			cur.close();
		}
		return resultsArrayList;
	}

	public ArrayList<SuggestItem> getMatchedStrings(String key) {
		ArrayList<SuggestItem> matchedArrayList;
		// A null or empty key falls back to the full history; otherwise the query returns rows
		// containing the key anywhere, newest first, so "ab" matches "cab".
		if (key != null && key.length() > 0) {
			matchedArrayList = new ArrayList<SuggestItem>();
			matchedArrayList.clear();
			Cursor cur = db.query(DATABASE_TABLE, null, SEARCHED_STR
					+ " LIKE ?", new String[] { "%" + key + "%" }, null, null,
					SEARCHED_DATE + " DESC");
			if (cur != null) {
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					String searchedString = cur.getString(cur
							.getColumnIndex(SEARCHED_STR));
					SuggestItem item = new SuggestItem(searchedString, null,
							(UrlUtils.isUrl(searchedString) ? 2 : 4));
					matchedArrayList.add(item);
					cur.moveToNext();
				}
				cur.close();
			}
		} else {
			matchedArrayList = getAllStrings();
		}

		return matchedArrayList;

	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

}

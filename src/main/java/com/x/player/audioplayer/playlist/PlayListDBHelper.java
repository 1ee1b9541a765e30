/*
 * Keeps a playlist in one SQLite table with an autoincrement _id plus one text column per name in
 * the list given to the constructor. Column names are joined straight into the SQL text, while row
 * values are passed as bind arguments. Every data method first fetches the database from
 * getWritableDatabase or getReadableDatabase and stores it in db, which close() later shuts.
 * insert and update depend on the position of each column name, so the value lists callers pass
 * must follow that same order.
 */
package com.x.player.audioplayer.playlist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.x.common.CworldLog;

import java.util.ArrayList;

public class PlayListDBHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String FIELD_ID = "_id";
	private static final String playListTableName = "play_list_db_table";

	/**
	 * Column names in table order. onCreate, query, insert and update all build SQL from this
	 * list.
	 */
	private ArrayList<String> secList = null;

	private SQLiteDatabase db;

	public PlayListDBHelper(Context context, String playListDBName,
			ArrayList<String> secList) {

		super(context, playListDBName, null, DATABASE_VERSION);
		this.secList = secList;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With no column names, no table is created and the problem is only logged.
		if (secList.size() <= 0) {
			CworldLog.e("DB has no files param");
		} else {
			String sql = "create table IF NOT EXISTS " + playListTableName
					+ "(" + FIELD_ID + " Integer primary key autoincrement,";

			// Every name except the last gets a trailing ", ", so ["a","b"] builds
			// "...autoincrement,a char, b char );".
			for (int i = 0; i < secList.size() - 1; i++) {
				sql += secList.get(i) + " char, ";
			}
			sql += secList.get(secList.size() - 1) + " char";
			sql += " );";
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table and then calling onCreate discards all rows and rebuilds the table
		// from secList.
		String sql = " DROP TABLE IF EXISTS " + playListTableName;
		db.execSQL(sql);
		onCreate(db);
	}

	public void delTable() {
		db = getWritableDatabase();
		// Calls onUpgrade directly with fixed versions, which empties the table by dropping and
		// recreating it. The stored database version stays unchanged.
		onUpgrade(db, 1, 2);
	}

	/**
	 * close playlist db
	 */
	@Override
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * find all data
	 */
	public Cursor select() {
		db = getReadableDatabase();
		// Rows are ordered by _id, which is the order they were inserted.
		Cursor cursor = db.query(playListTableName, null, null, null, null,
				null, FIELD_ID);
		return cursor;
	}

	/**
	 * query a data
	 */
	public Cursor query(String sectionName, String value) {
		db = getWritableDatabase();
		String sql = "select " + FIELD_ID + ",";
		for (int i = 0; i < secList.size() - 1; i++) {
			sql += secList.get(i) + ", ";
		}
		sql += secList.get(secList.size() - 1) + " from " + playListTableName
				+ " where " + sectionName + "=?";

		Cursor cursor = db.rawQuery(sql, new String[] { value });

		return cursor;
	}

	/**
	 * Start bulk insert data operation.
	 */
	public void beginTransaction() {
		// SQLiteOpenHelper caches the database it opens, so begin, setTransactionSuccessful and
		// endTransaction all act on the same connection. They must be called in that order, on one
		// thread.
		db = getWritableDatabase();
		db.beginTransaction();
	}

	/**
	 * Mark the bulk operation as successful.
	 */
	public void setTransactionSuccessful() {
		db = getWritableDatabase();
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db = getWritableDatabase();
		db.endTransaction();
	}

	/**
	 * delete all data.
	 */
	public void clear() {
		db = getWritableDatabase();
		String sql = "DELETE FROM " + playListTableName;
		db.execSQL(sql);
	}

	/**
	 * insert a data to playlist db.
	 */
	public int insert(ArrayList<String> fieldValue) {
		int result = 0;
		// Returns -1 for fewer than three values, otherwise 0. Values are bound in secList order.
		if (fieldValue.size() < 3) {
			result = -1;
		} else {
			db = getWritableDatabase();

			String sql = "insert into " + playListTableName + "(";
			for (int i = 0; i < secList.size() - 1; i++) {
				sql += secList.get(i) + ", ";
			}
			sql += secList.get(secList.size() - 1) + ")"
					+ " values (?,?,?,?)";

			Object[] bindArgs = { fieldValue.get(0), fieldValue.get(1),
					fieldValue.get(2), fieldValue.get(3) };

			db.execSQL(sql, bindArgs);
		}
		return result;
	}

	/**
	 * update a data in playlist db.
	 */
	public void update(ArrayList<String> fieldValue) {
		if (fieldValue.size() < 3 || secList.size() < 3)
			return;
		db = getWritableDatabase();
		// Sets columns 0, 2 and 3 on rows whose column 1 matches, and the bind order is rearranged
		// to fit. With songid, fullPath, title, artist this sets songid, title and artist where
		// fullPath = fieldValue[1].
		String sql = "update " + playListTableName + " set " + secList.get(0)
				+ "=?," + secList.get(2) + "=?," + secList.get(3) + "=?"
				+ " where " + secList.get(1) + "=?";
		Object[] bindArgs = { fieldValue.get(0), fieldValue.get(2),
				fieldValue.get(3), fieldValue.get(1) };
		db.execSQL(sql, bindArgs);

	}

	/**
	 * delete a data.
	 */
	public void delete(String sectionName, String value) {
		db = getWritableDatabase();
		db.delete(playListTableName, sectionName + "=?",
				new String[] { value });
	}
}

/*
 * Wraps one SQLite table whose columns are the given field names, each stored as text after an
 * autoincrement _id. The field list passed to the constructor sets the schema built in onCreate.
 * It also sets the value order that insert and update expect, since both map values to columns by
 * index. Each data method reopens the database through the helper and keeps it in db, so close
 * only releases the handle obtained most recently.
 */
package com.x.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBManager extends SQLiteOpenHelper {

	public static final String FIELD_ID = "_id";
	private static final int DATABASE_VERSION = 1;
	private SQLiteDatabase db;
	private String LogDBName = "cworld_log_db";
	private String LogTableName = "cworld_log_db_table";
	/**
	 * Column names in schema order; insert and update read one value per entry at the same index.
	 */
	private ArrayList<String> secList = null;

	public DBManager(Context context, String name, String tableName,
			ArrayList<String> fileds) {
		super(context, name, null, DATABASE_VERSION);
		LogDBName = name;
		LogTableName = tableName;
		secList = fileds;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// every field is created as a text column after the autoincrement _id
		if (secList.size() <= 0) {
			XLog.e("DB has no files param");
		} else {
			// For fields [a, b] the loop adds "a text, ", and the final step adds "b text", giving
			// "(_id Integer primary key autoincrement,a text, b text );".
			String sql = "Create table " + LogTableName
					+ "(_id Integer primary key autoincrement,";
			for (int i = 0; i < secList.size() - 1; i++) {
				sql = sql + secList.get(i) + " text, ";
			}
			sql = sql + secList.get(secList.size() - 1) + " text";
			sql = sql + " );";
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = " DROP TABLE IF EXISTS " + LogTableName;
		db.execSQL(sql);
		// Recreating the table straight after the drop leaves it empty with the current schema, so
		// every row is lost on an upgrade or on delTable.
		onCreate(db);
	}

	public void delTable() {
		db = this.getWritableDatabase();
		onUpgrade(db, 1, 2);
	}

	public void open() {
	}

	@Override
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	public Cursor select() {
		db = this.getReadableDatabase();
		Cursor cursor = db.query(LogTableName, null, null, null, null, null,
				DBManager.FIELD_ID);
		return cursor;
	}

	public Cursor findList(boolean distinct, String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		db = this.getReadableDatabase();
		Cursor cursor = db.query(distinct, tableName, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);

		return cursor;
	}

	/**
	 * 开始事务
	 */
	public void beginTransaction() {
		db = this.getWritableDatabase();
		db.beginTransaction();
	}

	/**
	 * 结束事务
	 */
	public void endTransaction() {
		db = this.getWritableDatabase();
		// Success is always marked before ending, so everything done since beginTransaction is
		// committed and there is no rollback path here.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 */
	public int insert(ArrayList<String> fieldValue) {
		db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		for (int i = 0; i < secList.size(); i++) {
			// fieldValue must hold at least as many entries as the field list, or get(i) throws.
			cv.put(secList.get(i), fieldValue.get(i));
		}
		int row = (int) db.insert(LogTableName, null, cv);
		return row;
	}

	/**
	 * delete
	 * 
	 * @param Id
	 */
	public void delete(int Id) {
		db = this.getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(Id) };
		db.delete(LogTableName, where, whereValue);
	}

	/**
	 * clear
	 */
	public void clear() {
		db = this.getWritableDatabase();
		String sql = "DELETE FROM " + LogTableName;
		db.execSQL(sql);
	}

	/**
	 * update
	 */
	public void update(int Id, ArrayList<String> fieldValue) {
		db = this.getWritableDatabase();
		String where = "_id=?";
		String[] whereValue = { Integer.toString(Id) };
		ContentValues cv = new ContentValues();
		for (int i = 0; i < secList.size(); i++) {
			cv.put(secList.get(i), fieldValue.get(i));
		}
		db.update(LogTableName, cv, where, whereValue);
	}
}

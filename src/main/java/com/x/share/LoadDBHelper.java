package com.x.share;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The store of shared files: their addresses on the phone, the TV and the web.
 */
public class LoadDBHelper extends SQLiteOpenHelper {

	private static final String COLUMNS = "(_id TEXT PRIMARY KEY, file_path TEXT, source_url TEXT, tv_url TEXT,"
			+ " mobile_url TEXT, name TEXT, type TEXT)";

	public LoadDBHelper(Context context) {
		super(context, "load_info.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE file_url " + COLUMNS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

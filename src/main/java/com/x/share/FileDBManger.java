/*
 * Reads and writes rows of the SQLite table file_url through LoadDBHelper, converting them to and
 * from FileBaseInfo. Each method opens its own database handle and closes it before returning, so
 * no connection is held between calls.
 */
package com.x.share;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.x.data.FileBaseInfo;

public class FileDBManger {
	Handler mHandler = null;
	private LoadDBHelper dbHelper;

	public FileDBManger(Context context) {
		if (dbHelper == null) {
			dbHelper = new LoadDBHelper(context);
		}
	}

	/**
	 * 检查是否存在
	 * */
	public boolean hasDataExist() {
		// Reads every row but only checks whether a first one exists, so any row in the table
		// makes this true.
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("file_url", null, null, null, null,
				null, null);
		boolean flg = cursor.moveToFirst();
		cursor.close();
		database.close();
		return flg;
	}

	/**
	 * 通过ID 获取文件信息
	 * */
	public FileBaseInfo getInfoByFileID(String ID) {
		FileBaseInfo convertURL = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String sql = "select _id , file_path , source_url , tv_url , mobile_url , name,type from file_url where _id=?";
		Cursor cursor = database.rawQuery(sql, new String[] { ID });
		if (cursor != null) {
			// If several rows share the ID the last one wins; with no match the result stays null.
			while (cursor.moveToNext()) {
				// Columns map by position; the third, ninth, tenth and eleventh constructor
				// arguments are fixed as "", 0, "" and 0.
				convertURL = new FileBaseInfo(cursor.getString(0),
						cursor.getString(1), "", cursor.getString(2),
						cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6), 0, "", 0);
			}
			cursor.close();
		}

		database.close();
		return convertURL;
	}

	/**
	 * 存储数据
	 * */
	public void saveInfo(FileBaseInfo convertURL) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// A null argument inserts nothing but still opens and closes the database.
		if (convertURL != null) {
			String sql = "insert into file_url(_id,file_path, source_url,tv_url,mobile_url,name,type) values (?,?,?,?,?,?,?)";
			Object[] bindArgs = { convertURL.getFileID(),
					convertURL.getFilePath(), convertURL.getSourceURL(),
					convertURL.getTvSourceURL(), convertURL.getMobileURL(),
					convertURL.getFileName(),convertURL.getFileType() };
			database.execSQL(sql, bindArgs);
		}
		database.close();
	}
}

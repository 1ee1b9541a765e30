/*
 * SQLite storage for the homepage recommendation list in one table whose column names are in
 * RecommendCols. Bitmaps are stored as PNG blobs. Each read or write reopens the database through
 * getWritableDatabase or getReadableDatabase and keeps it in the db field. onUpgrade either
 * rebuilds the table or only raises flags on HomepageRecommendView.
 */
package com.x.phone.hompage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.x.utils.XLog;

import java.io.ByteArrayOutputStream;

public class HomepageSQLHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "homepage_new.db";
	/**
	 * Opening a database stored with a lower number runs onUpgrade.
	 */
	private static final int DATABASE_VERSION = 5;
	private static final String TABLE_NAME = "homepage_recommend_table";
	private SQLiteDatabase db;
	Context mContext = null;

	/**
	 * The CREATE statement shared by onCreate, onUpgrade and upgradeTables. _id autoincrements,
	 * and title and url must be non-null.
	 */
	String sqlStr = "CREATE TABLE "
			+ TABLE_NAME
			+ "("
			+ RecommendCols._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ RecommendCols.ORDER
			+ " INTEGER,"
			+ RecommendCols.TITLE
			+ " TEXT NOT NULL,"
			+ RecommendCols.URL
			+ " TEXT NOT NULL,"
			+ RecommendCols.TYPE
			+ " INTEGER  NOT NULL DEFAULT 0, "
			+ RecommendCols.THUMBNAIL
			+ " BLOB  DEFAULT NULL,"
			+ RecommendCols.OTHER_1
			+ " INTEGER  DEFAULT 0,"
			+ RecommendCols.OTHER_2
			+ " TEXT  DEFAULT NULL,"
			+ RecommendCols.NEWITEM + " INTEGER DEFAULT 0" + ");";

	public HomepageSQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		XLog.d("ZK", "HomepageSQLHelper----DATABASE_NAME: " + DATABASE_NAME
				+ "v : " + DATABASE_VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		XLog.d("ZK", "HomepageSQLHelper----onCreate: ");
		db.execSQL(sqlStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		XLog.d("ZK", "old = " + oldVersion + " ; new = " + newVersion);
		if (oldVersion < 4) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL(sqlStr);
			
		} else {
			if (oldVersion == newVersion - 1) {
				HomepageRecommendView.setUpdateFlag(true);
			} else {
				HomepageRecommendView.setSkipUpdateFlag(true);
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public long insert(int order, String title, String url, int type,
			Bitmap bmp, int deleteMode) {
		// deleteMode is stored in OTHER_1, with OTHER_2 null and NEWITEM 0.
		return insert(order, title, url, type, bmp, deleteMode, null, 0);
	}

	public long insert(int order, String title, String url, int type,
			Bitmap bmp, int other1, String other2, int isNewItem) {

		db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(RecommendCols.ORDER, order);
		cv.put(RecommendCols.TITLE, title);
		cv.put(RecommendCols.URL, url);
		cv.put(RecommendCols.TYPE, type);
		cv.put(RecommendCols.THUMBNAIL, compressBitmap(bmp));
		cv.put(RecommendCols.OTHER_1, other1);
		cv.put(RecommendCols.OTHER_2, other2);
		cv.put(RecommendCols.NEWITEM, isNewItem);

		// SQLiteDatabase.insert returns the new row id, or -1 on error.
		long ret = db.insert(TABLE_NAME, null, cv);
		XLog.d("ZK", "HomepageSQLHelper----insert：ret = " + ret);
		return ret;
	}

	/**
	 * A null bitmap gives a null blob. PNG is lossless, so the quality value 100 has no effect on
	 * it.
	 */
	public static byte[] compressBitmap(Bitmap bitmap) {
		byte[] result = null;

		if (bitmap == null) {
			return result;
		}

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		result = os.toByteArray();
		return result;
	}

	public void delete(int id) {
		db = this.getWritableDatabase();

		String where = RecommendCols._ID + " =?";
		// The id is passed as a bound string argument.
		String[] whereValue = { "" + id };
		db.delete(TABLE_NAME, where, whereValue);

	}

	public void delete(String url) {
		db = this.getWritableDatabase();

		String where = RecommendCols.URL + " =?";
		// A null url becomes the string "null" and matches only rows with that text.
		String[] whereValue = { "" + url };
		db.delete(TABLE_NAME, where, whereValue);

	}

	public void clear() {
		db = this.getWritableDatabase();
		// Removes every row; the AUTOINCREMENT sequence keeps counting from its previous value.
		String sql = "DELETE FROM " + TABLE_NAME;
		db.execSQL(sql);
	}

	public void update(int id, ContentValues cv) {
		db = this.getWritableDatabase();
		String where = RecommendCols._ID + " =?";
		String[] whereValue = { "" + id };
		db.update(TABLE_NAME, cv, where, whereValue);

	}

	public Cursor query() {
		XLog.d("ZK", "HomepageSQLHelper----TABLE_NAME: " + TABLE_NAME);
		db = this.getReadableDatabase();
		// Returns all rows and columns in ascending _id order; the caller closes the cursor.
		return db.query(TABLE_NAME, null, null, null, null, null,
				RecommendCols._ID);
	}

	/**
	 * Inside one transaction: renames the table to a _temp copy, creates a fresh table, copies the
	 * listed columns and drops the copy. updateColumn is a comma-separated list of names present
	 * in both, such as "_id,title,url". Any exception is only logged; endTransaction then runs
	 * without setTransactionSuccessful, which rolls everything back.
	 */
	protected void upgradeTables(SQLiteDatabase db, String updateColumn) {
		try {
			db.beginTransaction();
			XLog.d("ZK", "HomepageSQLHelper----upgradeTables-----1 ");
			
			String tmpTableName = TABLE_NAME + "_temp";
			String tempTable = "ALTER TABLE " + TABLE_NAME + " RENAME TO "
					+ tmpTableName;
			db.execSQL(tempTable);
			
			db.execSQL(sqlStr);
			String insertSql = "INSERT INTO " + TABLE_NAME + " (" + updateColumn
					+ ")  SELECT " + updateColumn + " FROM " + tmpTableName;
			db.execSQL(insertSql);
			db.execSQL("DROP TABLE IF EXISTS " + tmpTableName);
			db.setTransactionSuccessful();
			XLog.d("ZK", "HomepageSQLHelper----upgradeTables-----2 ");
		} catch (SQLException e) {
			XLog.d("ZK", "HomepageSQLHelper----upgradeTables-----3 ");
			e.printStackTrace();
		} catch (Exception e) {
			XLog.d("ZK", "HomepageSQLHelper----upgradeTables-----4 ");
			e.printStackTrace();
		} finally {
			XLog.d("ZK", "HomepageSQLHelper----upgradeTables-----5 ");
			db.endTransaction();
		}
	}

	/**
	 * Column names for the recommendation table; NEWITEM holds 1 for a new item and 0 otherwise.
	 */
	public static final class RecommendCols {
		public static final String _ID = "_id";
		public static final String ORDER = "_order";
		public static final String TITLE = "title";
		public static final String URL = "url";
		public static final String TYPE = "type";
		public static final String THUMBNAIL = "thumbnail";
		public static final String OTHER_1 = "other_1";
		public static final String OTHER_2 = "other_2";
		public static final String NEWITEM = "newitem";// 是否是新的item 0不是 1是
	}

}

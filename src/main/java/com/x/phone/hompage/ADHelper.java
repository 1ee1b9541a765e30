/*
 * Stores homepage ad records in a SQLite table keyed by ad index. Each row holds an ad version,
 * address, URL, MD5 and an optional local file path. insert keeps the table to one ad version: it
 * first deletes rows of every other version, optionally removing their files, then updates the row
 * with the same index or inserts a new one. Other methods delete by index, by path or all rows,
 * update one index, and query all rows. Each method reassigns the shared db field before use.
 */
package com.x.phone.hompage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class ADHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "homepage_ad.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "homepage_ad_table";
    Context mContext = null;
    private SQLiteDatabase db = null;
    /**
     * Shared by onCreate and onUpgrade; adid is the primary key, so there is at most one row per
     * index; adversion defaults to 1 and path is the only nullable column.
     */
    String sqlStr = "CREATE TABLE " + TABLE_NAME + "(" +
            ADCols.INDEX + " INTEGER PRIMARY KEY, "
            + ADCols.ADVERSION + " INTEGER default 1,"
            + ADCols.ADDR + " TEXT NOT NULL,"
            + ADCols.URL + " TEXT NOT NULL,"
            + ADCols.MD5 + " TEXT NOT NULL,"
            + ADCols.PATH + " TEXT DEFAULT NULL"
            + ");";

    public ADHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * @param db The database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sqlStr);
    }

    /**
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops and recreates the table, so stored ads are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL(sqlStr);
    }

    /**
     * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
     * lower version opens with the table unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the changed-row count when it updates, or the new row ID (-1 on error) when it
     * inserts.
     */
    public long insert(int adVer, int index, String addr, String url, String md5, String path,boolean delFile) {
        long insertValue = 0;
        //as all ad must be in same version,delete all old version ad.
        deleteOldVersionItem(adVer,delFile);
        // Example: rows 1 and 2 at version 3; insert(4, 2, ...) removes both, finds no row 2 and
        // inserts, leaving one row, while insert(3, 2, ...) keeps both and updates row 2.
        String clause = ADCols.INDEX + "=?";
        String[] args = {Integer.toString(index)};
        SQLiteDatabase dbread = this.getReadableDatabase();
        Cursor cursor = dbread.query(TABLE_NAME, null, clause, args, null, null, null);
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ADCols.INDEX, index);
        cv.put(ADCols.ADVERSION, adVer);
        cv.put(ADCols.ADDR, addr);
        cv.put(ADCols.URL, url);
        cv.put(ADCols.MD5, md5);
        cv.put(ADCols.PATH, path);
        if (null != cursor && cursor.getCount() > 0) {//更新
            String strWhere = ADCols.INDEX +" =?";
            String[] strWhereValue = {""+index};
            insertValue = db.update(TABLE_NAME, cv, strWhere, strWhereValue);
        } else {
            insertValue = db.insert(TABLE_NAME, null, cv);
        }
        // The lookup cursor is closed only after the write has been done.
        cursor.close();
        return insertValue;
    }

    /**
     * Deleting an index with no row has no effect.
     */
    public void delete(int index) {
        db = this.getWritableDatabase();
        String strWhere = ADCols.INDEX + " =?";
        String[] strWhereValue = {""+index};
        db.delete(TABLE_NAME, strWhere, strWhereValue);
    }

    /**
     *
     * @param curVersion
     * @param delPic is need delete old version ad file chose
     */
    public void deleteOldVersionItem(int curVersion,boolean delPic) {
        // Removes rows whose version differs from curVersion; with delPic, their files are deleted
        // first, while their paths can still be read.
        db = getWritableDatabase();
        String strWhere = ADCols.ADVERSION + " <>?";
        String[] strWhereValue = {""+curVersion};
        if(delPic){
            SQLiteDatabase dbread = this.getReadableDatabase();
            Cursor cursor = dbread.query(TABLE_NAME, null, strWhere, strWhereValue, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {//删除本地图片
                cursor.moveToFirst();
                // do-while is used because moveToFirst already positioned the cursor; continue
                // jumps to the moveToNext check, so a null path skips just that row.
                do{
                    // Rows with a null path have no file to delete.
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(ADCols.PATH));
                    if (filePath == null) continue;
                    File oldFile = new File(filePath);
                    // The result of the file delete is not checked, so the row is removed at the
                    // end even if its file remains.
                    if(oldFile.exists())
                        oldFile.delete();
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.delete(TABLE_NAME, strWhere, strWhereValue);
    }

    public void delete(String path) {
        db = getWritableDatabase();
        String strWhere = ADCols.PATH + " =?";
        // Concatenation turns a null path into the text "null", so rows with a NULL path are never
        // matched.
        String[] strWhereValue = {""+path};
        db.delete(TABLE_NAME, strWhere, strWhereValue);
    }

    public void clear() {
        db = this.getWritableDatabase();
        String sql = "DELETE FROM " + TABLE_NAME;
        // Removes every row but leaves the ad files on disk.
        db.execSQL(sql);
    }

    /**
     * Only the columns present in values are changed.
     */
    public void update(int index, ContentValues values) {
        db = getWritableDatabase();
        String strWhere = ADCols.INDEX + " =?";
        String[] strWhereValue = {""+index};
        db.update(TABLE_NAME, values, strWhere, strWhereValue);
    }

    public Cursor query() {
        db = getReadableDatabase();
        // Rows come in ascending adid order; the caller owns the cursor and must close it.
        return db.query(TABLE_NAME, null, null, null, null, null, ADCols.INDEX);
    }

    public static final class ADCols {
        public static final String INDEX = "adid";
        public static final String ADVERSION = "adversion";
        public static final String ADDR = "addr";
        public static final String URL = "url";
        public static final String MD5 = "md5";
        public static final String PATH = "path";
    }

}

/*
 * Serves one SQLite table through the content-provider calls. Each call works on that table
 * whatever the uri, and the caller's selection is passed straight through. Each write notifies
 * observers of the given uri, and cursors from query watch their uri, so open lists registered on
 * it hear of writes.
 */
package com.x.phone.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The browser's own store of bookmarks and history: one row a page, with its visits (history)
 * and its bookmark flag.
 */
public class BookmarksProvider extends ContentProvider {

    public static final String AUTHORITY = "com.x.phone.bookmarks";
    static final String TABLE = "bookmarks";

    private SQLiteOpenHelper mDb;

    @Override
    public boolean onCreate() {
        // Version 1 of the database; the table is made on first open.
        mDb = new SQLiteOpenHelper(getContext(), "bookmarks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // In one shared row, visits above 0 mark history and bookmark 1 marks a bookmark.
                // date is the last visit and created is the bookmark or first-visit time.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                        + " url TEXT NOT NULL, visits INTEGER DEFAULT 0, date INTEGER DEFAULT 0,"
                        + " created INTEGER DEFAULT 0, bookmark INTEGER DEFAULT 0, favicon BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mDb.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.com.x.phone.bookmark";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert gives -1 when the row cannot be added, so the returned uri then
        // ends in -1.
        long id = mDb.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = mDb.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = mDb.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }
}

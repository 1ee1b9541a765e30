/*
 * Gives the rest of the app static calls over the provider's table. Reads pick rows by the
 * bookmark and visits conditions. Every removal goes through unmark, which zeroes one flag and
 * then deletes each row left with neither, so a page that is both history and bookmark survives
 * losing one role.
 */
package com.x.phone.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.x.phone.items.BookmarkItems;

import java.io.ByteArrayOutputStream;

/**
 * Reads and writes bookmarks and history in {@link BookmarksProvider}. A page is history while
 * its visits are above 0 and a bookmark while its bookmark flag is 1; a row that is neither is
 * deleted.
 */
public class BookmarksProviderWrapper {

    public static final Uri BOOKMARKS_URI = Uri.parse("content://" + BookmarksProvider.AUTHORITY + "/bookmarks");

    /**
     * The columns the history list reads; favicon holds the PNG bytes written by toBytes.
     */
    public static final String[] sHistoryBookmarksProjection = new String[]{
            "_id", "title", "url", "date", "visits", "bookmark", "favicon"};

    private static final String BOOKMARK = "bookmark = 1";
    private static final String HISTORY = "visits > 0";

    public static Cursor getStockHistory(ContentResolver cr) {
        return cr.query(BOOKMARKS_URI, sHistoryBookmarksProjection, HISTORY, null, "date DESC");
    }

    /** The bookmarks, newest first. */
    public static Cursor getStockBookmarks(ContentResolver cr) {
        return cr.query(BOOKMARKS_URI, sHistoryBookmarksProjection, BOOKMARK, null, "created DESC, _id DESC");
    }

    /**
     * Null when no row has that id or the row is history only; the cursor is closed either way.
     */
    public static BookmarkItems getStockBookmarkById(ContentResolver cr, long id) {
        Cursor c = cr.query(BOOKMARKS_URI, sHistoryBookmarksProjection, "_id = ? AND " + BOOKMARK,
                new String[]{String.valueOf(id)}, null);
        try {
            if (c.moveToFirst()) {
                return new BookmarkItems(id, c.getString(c.getColumnIndexOrThrow("title")),
                        c.getString(c.getColumnIndexOrThrow("url")));
            }
            return null;
        } finally {
            c.close();
        }
    }

    public static boolean isBookmark(ContentResolver cr, String url) {
        if (url == null) {
            return false;
        }
        // True when any row with exactly that address is bookmarked; a history-only row does not
        // count.
        Cursor c = cr.query(BOOKMARKS_URI, new String[]{"_id"}, "url = ? AND " + BOOKMARK, new String[]{url}, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public static void setAsBookmark(ContentResolver cr, long id, String title, String url, boolean isFolder) {
        setAsBookmark(cr, id, title, url, isFolder, null);
    }

    /**
     * Marks the page as a bookmark (id -1: the row of the address, made when there is none; else
     * the row of that id). The app keeps no folders: callers pass false for isFolder.
     */
    public static void setAsBookmark(ContentResolver cr, long id, String title, String url, boolean isFolder,
            Bitmap favicon) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("bookmark", 1);
        values.put("created", System.currentTimeMillis());
        if (favicon != null) {
            values.put("favicon", toBytes(favicon));
        }
        // With an id, that row is updated in place. With -1, the address's rows are updated first,
        // and a row is inserted only when none matched. Visits are not written here, so
        // bookmarking a visited page keeps its history, and a new row starts at visits 0. created
        // is reset each time, which moves the page to the top of getStockBookmarks; a null favicon
        // keeps the stored one.
        if (id != -1) {
            cr.update(BOOKMARKS_URI, values, "_id = ?", new String[]{String.valueOf(id)});
        } else if (cr.update(BOOKMARKS_URI, values, "url = ?", new String[]{url}) == 0) {
            cr.insert(BOOKMARKS_URI, values);
        }
    }

    /**
     * Changes only the title and address. The row is shared, so a page that is also history shows
     * the new address there too.
     */
    public static void editBookmark(ContentResolver cr, BookmarkItems item, String title, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        cr.update(BOOKMARKS_URI, values, "_id = ?", new String[]{String.valueOf(item.getId())});
    }

    /** True when the address was a bookmark. */
    public static boolean deleteStockBookmark(ContentResolver cr, String url) {
        // Only the bookmark flag is cleared, so the page stays in the history if it was visited.
        return unmark(cr, "bookmark", "url = ? AND " + BOOKMARK, new String[]{url});
    }

    public static void deleteStockBookmark(ContentResolver cr, long id) {
        unmark(cr, "bookmark", "_id = ? AND " + BOOKMARK, new String[]{String.valueOf(id)});
    }

    /** True when the address was in the history. */
    public static boolean deleteStockHistory(ContentResolver cr, String url) {
        return unmark(cr, "visits", "url = ? AND " + HISTORY, new String[]{url});
    }

    /**
     * With both flags true, every row that was history or bookmark is zeroed and then deleted.
     */
    public static void clearHistoryAndOrBookmarks(ContentResolver cr, boolean history, boolean bookmarks) {
        if (history) {
            unmark(cr, "visits", HISTORY, null);
        }
        if (bookmarks) {
            unmark(cr, "bookmark", BOOKMARK, null);
        }
    }

    /** A visit of the page: it goes to the top of the history. */
    public static void updateHistory(ContentResolver cr, String title, String url, String originalUrl, Bitmap favicon) {
        long now = System.currentTimeMillis();
        // The first row with the address gets one more visit and a date of now, which puts it
        // first in getStockHistory. A bookmark-only row is reused this way. With no row, a new one
        // starts at visits 1, with created set to the same time.
        Cursor c = cr.query(BOOKMARKS_URI, new String[]{"_id", "visits"}, "url = ?", new String[]{url}, null);
        try {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("date", now);
            if (favicon != null) {
                values.put("favicon", toBytes(favicon));
            }
            if (c.moveToFirst()) {
                // Indexes 0 and 1 follow the projection above: _id, then visits.
                values.put("visits", c.getInt(1) + 1);
                cr.update(BOOKMARKS_URI, values, "_id = ?", new String[]{c.getString(0)});
            } else {
                values.put("url", url);
                values.put("visits", 1);
                values.put("created", now);
                cr.insert(BOOKMARKS_URI, values);
            }
        } finally {
            c.close();
        }
    }

    /** Keeps the newest maxCount pages of the history. */
    public static void truncateHistory(ContentResolver cr, String maxCount) {
        // A maxCount that is not a number throws NumberFormatException.
        int max = Integer.parseInt(maxCount);
        Cursor c = cr.query(BOOKMARKS_URI, new String[]{"_id"}, HISTORY, null, "date DESC");
        try {
            // Position max is the first page past the limit. With maxCount 100, rows 0 to 99 stay,
            // and each later row loses its visits and is deleted unless bookmarked. With max rows
            // or fewer the move fails and nothing changes.
            if (c.moveToPosition(max)) {
                do {
                    unmark(cr, "visits", "_id = ?", new String[]{c.getString(0)});
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
    }

    /** Clears the column (visits or bookmark) of the rows, then deletes the rows left with neither. */
    private static boolean unmark(ContentResolver cr, String column, String where, String[] args) {
        ContentValues values = new ContentValues();
        values.put(column, 0);
        int n = cr.update(BOOKMARKS_URI, values, where, args);
        // Runs whether or not the update matched, so any row already at 0 for both is swept too.
        cr.delete(BOOKMARKS_URI, "visits = 0 AND bookmark = 0", null);
        return n > 0;
    }

    private static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}

package com.x.phone;

import android.database.Cursor;

/**
 * Callbacks from a bookmarks page to its host when a bookmark is chosen or urls are to be opened
 * in new windows.
 */
interface BookmarksPageCallbacks {
    /**
     * A bookmark was selected.
     * @param cursor A cursor pointing to the selected bookmark.
     * @param holdingMetaKey Whether a meta key was held during the selection.
     * @return True if the callback handled the event.
     */
    boolean onBookmarkSelected(Cursor cursor, boolean holdingMetaKey);

    /**
     * A request to open bookmarks in new windows was received.
     * @param urls The urls of the bookmarks that should be opened.
     * @return True if the callback handled the event.
     */
    boolean onOpenInNewWindow(String... urls);
}

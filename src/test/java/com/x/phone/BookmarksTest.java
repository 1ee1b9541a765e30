/*
 * Drives bookmarks and history through the running browser. Each test starts the launcher activity
 * through BrowserHost, loads a page, then acts through the tool menu, dialogs and
 * BookmarksActivity. It checks the outcome in the content provider via BookmarksProviderWrapper.
 * The helpers read back the newest dialog with ShadowDialog, so each step relies on the dialog
 * just opened being the latest. Context menu choices go straight to onContextItemSelected with a
 * hand-built menu info instead of a long press.
 */
package com.x.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.x.dialogs.EasyDialog;
import com.x.phone.hompage.HomepageRecommendView;
import com.x.phone.provider.BookmarksProviderWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Bookmarks and history, from the browser's start. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	/**
	 * Always the most recently created dialog, so callers must read it right after the click that
	 * opens it; any later dialog would hide it.
	 */
	private static android.app.Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * BrowserHost.start clears the singletons before starting, then the address is loaded so the
	 * current tab has a page for the star and the menu to act on.
	 */
	private static BrowserActivity browserOn(String url) {
		BrowserActivity a = BrowserHost.start();
		a.getController().loadUrlFromContext(url);
		return a;
	}

	/** The favourite item of the tool menu: its dialog, with the address as it is typed. */
	private static void favourite(BrowserActivity a, String url, int targetId) {
		// Opens the tool pop-up with the argument the tests use, then idles 50 ms so work posted
		// by opening it runs before the favourite item is clicked.
		a.switchToolPop(110);
		BrowserHost.idle(50);
		a.findViewById(R.id.menu_favorite).performClick();
		// The address field gets the text exactly as given, so empty or malformed text reaches the
		// dialog's own checks; targetId picks where the page goes before the positive button
		// confirms.
		android.app.Dialog d = dialog();
		((EditText) d.findViewById(R.id.editurl)).setText(url);
		d.findViewById(targetId).performClick();
		d.findViewById(R.id.positive_dialog_button).performClick();
	}

	/**
	 * A menu item that returns the given info from getMenuInfo, since a plain RoboMenuItem carries
	 * none; the tests use group 0 for rows of the bookmark list and group 1 for history rows.
	 */
	private static RoboMenuItem contextItem(int group, int id, final ContextMenu.ContextMenuInfo info) {
		RoboMenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		item.setGroupId(group);
		return item;
	}

	@Test
	public void starAndMenuBookmarkThePageAndRemoveIt() {
		BrowserActivity a = browserOn("http://page.example/");
		ContentResolver cr = a.getContentResolver();
		View star = a.findViewById(R.id.bar_favorite);
		// A page not yet bookmarked starts with the star off.
		assertFalse(star.isActivated());

		// Empty and malformed addresses are refused and nothing is stored; only the real address
		// in the third call is saved.
		favourite(a, "", R.id.bookmarkadding);
		assertFalse(BookmarksProviderWrapper.isBookmark(cr, ""));
		favourite(a, "not a url", R.id.bookmarkadding);
		assertFalse(BookmarksProviderWrapper.isBookmark(cr, "not a url"));
		favourite(a, "http://page.example/", R.id.bookmarkadding);
		assertTrue(BookmarksProviderWrapper.isBookmark(cr, "http://page.example/"));
		// Saving the current page's address turns the star on, so the bar follows the provider's
		// state.
		assertTrue(star.isActivated());

		// Clicking an active star opens a dialog whose favourite item removes the bookmark,
		// turning the star off again.
		star.performClick();
		dialog().findViewById(R.id.menu_favorite).performClick();
		assertFalse(BookmarksProviderWrapper.isBookmark(cr, "http://page.example/"));
		assertFalse(star.isActivated());
	}

	@Test
	public void thePageGoesToTheHomePageOrTheDesktop() {
		BrowserActivity a = browserOn("http://tile.example/");
		// Adding to the home page stores no bookmark, so the star stays off.
		favourite(a, "http://tile.example/", R.id.bookmarkaddinghomepage);
		// no bookmark was saved, so the star stays off
		assertFalse(a.findViewById(R.id.bar_favorite).isActivated());
		// already there: told so
		assertEquals(0, HomepageRecommendView.getInstance().addHomepageItem(0, "t", "http://tile.example/", 0));
		// and now the grid is full
		assertEquals(2, HomepageRecommendView.getInstance().addHomepageItem(0, "u", "http://more.example/", 0));

		// get(0) takes the first broadcast sent in this test, which must be the launcher's
		// shortcut install.
		favourite(a, "http://tile.example/", R.id.bookmarkaddingdesktop);
		Intent shortcut = shadowOf(BrowserHost.app()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut's inner intent carries the address under x_url, the same extra that
		// handleNewIntent reads in BrowserTest.
		assertEquals("http://tile.example/", open.getStringExtra("x_url"));
	}

	@Test
	public void bookmarksScreenOpensCopiesEditsAndDeletes() {
		BrowserActivity a = browserOn("http://one.example/");
		ContentResolver cr = a.getContentResolver();
		// Three bookmarks are stored directly with id -1 before the screen opens, so the list
		// shows exactly three rows.
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "One", "http://one.example/", false);
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "Two", "http://two.example/", false);
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "Three", "http://three.example/", false);

		a.switchToolPop(110);
		BrowserHost.idle(50);
		a.findViewById(R.id.menu_bookmarks).performClick();
		// Robolectric records started activities without launching them, so the recorded intent is
		// replayed with buildActivity.
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		BookmarksActivity b = Robolectric.buildActivity(BookmarksActivity.class, open).setup().get();
		ListView list = b.findViewById(R.id.bookmarks_list);
		assertEquals(3, list.getAdapter().getCount());

		// Position 1 is the second row; its id keys the later getStockBookmarkById lookups, so the
		// rename and delete checks read the same row the menu items act on.
		long twoId = list.getAdapter().getItemId(1);
		AdapterView.AdapterContextMenuInfo two = new AdapterView.AdapterContextMenuInfo(list, 1, twoId);
		// Item 12 on this row is checked by reading the first clip item afterwards.
		b.onContextItemSelected(contextItem(0, 12, two));
		ClipboardManager clip = (ClipboardManager) b.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://two.example/", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Item 11 is checked by the tab count rising from one to two.
		b.onContextItemSelected(contextItem(0, 11, two));
		assertEquals(2, a.getController().getTabsCount());

		// share: with no TV about, the link goes to the apps that share
		b.onContextItemSelected(contextItem(0, 13, two));
		// The next started activity is a chooser whose EXTRA_INTENT wraps the shared text carrying
		// the row's address.
		Intent chooser = shadowOf(b).getNextStartedActivity();
		assertEquals("http://two.example/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Item 14 opens a dialog with a name field; setting it and confirming renames the stored
		// row.
		b.onContextItemSelected(contextItem(0, 14, two));
		((EditText) dialog().findViewById(R.id.editname)).setText("Deux");
		dialog().findViewById(R.id.positive_dialog_button).performClick();
		assertEquals("Deux", BookmarksProviderWrapper.getStockBookmarkById(cr, twoId).getTitle());

		// Item 15 asks first; after the positive button the row is gone and the adapter already
		// counts two, so the list refreshes without reopening the screen.
		b.onContextItemSelected(contextItem(0, 15, two));
		dialog().findViewById(R.id.positive_dialog_button).performClick();
		assertNull(BookmarksProviderWrapper.getStockBookmarkById(cr, twoId));
		assertEquals(2, list.getAdapter().getCount());

		// manage, select all, delete
		b.findViewById(R.id.txtRight).performClick();
		// The last click opens a confirmation dialog, and deletion happens only on its positive
		// button, leaving no bookmarks in the provider.
		b.findViewById(R.id.txtCenterFir).performClick();
		b.findViewById(R.id.txtRight).performClick();
		dialog().findViewById(R.id.positive_dialog_button).performClick();
		assertEquals(0, BookmarksProviderWrapper.getStockBookmarks(cr).getCount());
	}

	@Test
	public void aChosenBookmarkOpensInTheBrowser() {
		BrowserActivity a = browserOn("http://start.example/");
		BookmarksProviderWrapper.setAsBookmark(a.getContentResolver(), -1, "Go", "http://go.example/", false);
		// The browser starts the screen for a result so that receiveResult below can match this
		// intent and deliver the chosen row back.
		Intent open = new Intent(a, BookmarksActivity.class).putExtra("BOOKMARK", true);
		a.startActivityForResult(open, 701);
		BookmarksActivity b = Robolectric.buildActivity(BookmarksActivity.class, open).setup().get();
		ListView list = b.findViewById(R.id.bookmarks_list);
		// A tap on the first row finishes the screen with a result; handing that result to the
		// browser loads the chosen address in its current top web view.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		assertTrue(b.isFinishing());
		shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(b).getResultIntent());
		assertEquals("http://go.example/", shadowOf(a.getController().getCurrentTopWebView()).getLastLoadedUrl());
	}

	@Test
	public void visitedPagesAreKeptByDateAndCanBeStarredDeletedAndCleared() {
		BrowserActivity a = browserOn("http://seen.example/");
		ContentResolver cr = a.getContentResolver();
		// Calling the client's onPageFinished by hand records the visit as the web engine would,
		// and the idle lets the main-thread work it schedules run.
		shadowOf(a.getController().getCurrentTopWebView()).getWebViewClient()
				.onPageFinished(a.getController().getCurrentTopWebView(), "http://seen.example/");
		BrowserHost.idle(50);
		// A second visit goes straight to the provider; both fall in one date group, giving one
		// group with two children.
		BookmarksProviderWrapper.updateHistory(cr, "Other", "http://other.example/", null, null);

		BookmarksActivity b = Robolectric.buildActivity(BookmarksActivity.class, new Intent()).setup().get();
		ExpandableListView list = b.findViewById(R.id.expandable_list);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

		// Child 1 of group 0 is the visited page, as the check below shows; checking its star
		// bookmarks that address from the history row.
		android.widget.CheckBox star = list.getExpandableListAdapter().getChildView(0, 1, false, null, list)
				.findViewById(R.id.HistoryRow_BookmarkStar);
		star.setChecked(true);
		assertTrue(BookmarksProviderWrapper.isBookmark(cr, "http://seen.example/"));

		// The packed position for child 0 of group 0 goes into an expandable menu info, and item
		// 17 is sent in group 1; after confirming, one history entry remains.
		long packed = ExpandableListView.getPackedPositionForChild(0, 0);
		b.onContextItemSelected(contextItem(1, 17, new ExpandableListView.ExpandableListContextMenuInfo(null, packed, 0)));
		dialog().findViewById(R.id.positive_dialog_button).performClick();
		assertEquals(1, BookmarksProviderWrapper.getStockHistory(cr).getCount());

		// Here the right button clears all history after confirmation, yet the page starred from
		// history stays a bookmark, so clearing history leaves bookmarks alone.
		b.findViewById(R.id.txtRight).performClick();
		dialog().findViewById(R.id.positive_dialog_button).performClick();
		assertEquals(0, BookmarksProviderWrapper.getStockHistory(cr).getCount());
		assertTrue(BookmarksProviderWrapper.isBookmark(cr, "http://seen.example/"));
	}

	@Test
	public void providerRules() {
		ContentResolver cr = BrowserHost.start().getContentResolver();
		for (int i = 0; i < 5; i++) {
			// Five history entries are added in order, so p0 is the oldest.
			BookmarksProviderWrapper.updateHistory(cr, "p" + i, "http://p" + i + ".example/", null, null);
		}
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "p0", "http://p0.example/", false);
		// The count is passed as a string; after truncation three history rows remain.
		BookmarksProviderWrapper.truncateHistory(cr, "3");
		assertEquals(3, BookmarksProviderWrapper.getStockHistory(cr).getCount());
		// the oldest page left the history but stays a bookmark
		assertTrue(BookmarksProviderWrapper.isBookmark(cr, "http://p0.example/"));

		// Bookmarking an address that is already a bookmark adds no row, so the count stays at
		// one.
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "again", "http://p0.example/", false);
		assertEquals(1, BookmarksProviderWrapper.getStockBookmarks(cr).getCount());

		// Deleting by address returns true only when a bookmark was removed; the second call finds
		// none and returns false.
		assertTrue(BookmarksProviderWrapper.deleteStockBookmark(cr, "http://p0.example/"));
		assertFalse(BookmarksProviderWrapper.deleteStockBookmark(cr, "http://p0.example/"));
		BookmarksProviderWrapper.setAsBookmark(cr, -1, "p4", "http://p4.example/", false);
		android.database.Cursor c = BookmarksProviderWrapper.getStockBookmarks(cr);
		c.moveToFirst();
		// The id is read from column 0 of the bookmarks cursor; afterwards history still has three
		// rows, so deleting bookmarks does not touch history.
		BookmarksProviderWrapper.deleteStockBookmark(cr, c.getLong(0));
		assertEquals(0, BookmarksProviderWrapper.getStockBookmarks(cr).getCount());
		assertEquals(3, BookmarksProviderWrapper.getStockHistory(cr).getCount());
	}
}

/*
 * Taps each tool-menu item on a running browser and checks the effect on the activity, the web
 * view or BrowserSettings. It then re-initialises the settings to check that the stored values
 * match. The helpers share the static activity field, which each test must set before its first
 * tap.
 */
package com.x.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.x.dialogs.EasyDialog;
import com.x.view.PageFindView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The tool menu: each choice changes what it says, and the choices outlive a restart. */
@RunWith(RobolectricTestRunner.class)
public class ToolMenuTest {

	/**
	 * Static so the static helpers can reach it; it holds the activity of the test that ran last.
	 */
	private static BrowserActivity a;

	private static void tap(int id) {
		a.switchToolPop(110);
		BrowserHost.idle(50);
		View item = a.findViewById(id);
		// A missing item fails here by assertion rather than as a null dereference on the click.
		assertNotNull(item);
		item.performClick();
		BrowserHost.idle(50);
	}

	private static void pick(int position) {
		// The latest dialog must be an EasyDialog, or the cast throws.
		ListView list = ((EasyDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_listview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void choicesApplyAndPersist() {
		a = BrowserHost.start();
		Controller c = a.getController();
		c.loadUrlFromContext("http://page.example/");

		tap(R.id.menu_rotate);
		pick(1);
		// Position 1 of the rotation list is stored as screen direction mode 1, as read back
		// below.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

		tap(R.id.menu_fullscreen);
		assertTrue(BrowserSettings.isFullscreen());
		assertEquals(View.GONE, a.findViewById(R.id.fixed_titlebar_container).getVisibility());

		tap(R.id.menu_pictrue_mode);
		// Picture mode blocks network images on the live view, and it reads back below as
		// automatic image mode.
		assertTrue(c.getCurrentTopWebView().getSettings().getBlockNetworkImage());

		tap(R.id.menu_page_turning);
		// A true return means the volume key was consumed once page turning is on.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

		tap(R.id.menu_refresh);
		assertEquals(1, shadowOf(c.getCurrentTopWebView()).getReloadInvocations());

		tap(R.id.menu_find);
		assertNotNull(PageFindView.getInstance(a).getParent());

		tap(R.id.menu_nightMode);
		assertEquals(R.style.CustomTheme_Night, BrowserSettings.getInstance().getTheme());
		// Night mode also shows a dialog holding the brightness bar.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.seek_brightness));

		// a new process reads the same choices
		BrowserSettings.initialize(BrowserHost.app());
		BrowserSettings s = BrowserSettings.getInstance();
		assertEquals(1, s.getScreenDirectionMode());
		assertTrue(s.getPrefFullscreenStatus());
		assertTrue(s.isAutomaticImageMode());
		assertTrue(s.isVolumePageTurning());
		assertTrue(s.enableNightModeOn());

		// Exit is tapped last, since it finishes the activity the other taps need.
		tap(R.id.menu_exit);
		assertTrue(a.isFinishing());
	}

	@Test
	public void incognitoKeepsNoHistory() {
		a = BrowserHost.start();
		Controller c = a.getController();
		tap(R.id.menu_incognito);
		assertTrue(BrowserSettings.getInstance().isNoHistoryMode());
		c.loadUrlFromContext("http://secret.example/");
		// the web engine reports the page loaded: the host's part
		shadowOf(c.getCurrentTopWebView()).getWebViewClient().onPageFinished(c.getCurrentTopWebView(), "http://secret.example/");
		BrowserHost.idle(50);
		// A page finished under no-history mode leaves the history provider empty.
		assertEquals(0, com.x.phone.provider.BookmarksProviderWrapper.getStockHistory(a.getContentResolver()).getCount());
	}
}

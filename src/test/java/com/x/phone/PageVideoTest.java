/*
 * Drives a web page's full-screen request into the app's own video player. It then checks that the
 * player plays the address the page gave and that one log row records it. Finally it checks that,
 * once the clock passes the media's length, the page's custom-view callback is told and the player
 * is no longer shown.
 */
package com.x.phone;

import static com.x.phone.BrowserHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.x.acquisition.DataAcquisitionConstant;
import com.x.player.video.ui.JniVideoPlayerUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A page's video asking for full screen plays in the app's own player. */
@RunWith(RobolectricTestRunner.class)
public class PageVideoTest {


	@Test
	public void aPageVideoPlaysFullScreenAndIsLogged() {
		// The final idle of 91000 ms is longer than this 90000.
		BrowserHost.mediaLasting(90000);
		shadowOf(BrowserHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		BrowserActivity a = BrowserHost.start();
		a.getController().loadUrlFromContext("http://films.example/watch");
		BrowserHost.idle(200);
		WebView page = a.getController().getCurrentTab().getWebViewbyPublic();

		// A one-element array lets the anonymous callback record the call, since a captured local
		// must be effectively final.
		final boolean[] hidden = {false};
		// The flag is static, so the finally block turns it off even when an assertion fails,
		// keeping it off for later tests in the same JVM.
		DataAcquisitionConstant.DATA_ACQUISITION_ENABLE = true;
		try {
			// the engine asks for full screen, then answers the question for the video's address
			shadowOf(page).getWebChromeClient().onShowCustomView(new View(a), new WebChromeClient.CustomViewCallback() {
				@Override
				public void onCustomViewHidden() {
					hidden[0] = true;
				}
			});
			// JavaScript results arrive as JSON, so the address comes wrapped in its quotes.
			shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"http://films.example/v.mp4\"");
			JniVideoPlayerUi ui = find(a.getWindow().getDecorView(), JniVideoPlayerUi.class);
			assertTrue(ui.isShown());
			// Playing is only checked after the player's surface is handed over and the clock has
			// run 200 ms.
			BrowserHost.giveSurface(find(ui, SurfaceView.class));
			BrowserHost.idle(200);
			assertTrue(ui.isPlaying());
			assertEquals("http://films.example/v.mp4", ui.getVideoUrl());
		} finally {
			DataAcquisitionConstant.DATA_ACQUISITION_ENABLE = false;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("cworld_log.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor row = db.rawQuery("select url, action from cworld_log_db_table", null);
		// Exactly one row is expected and its url column must be the video address; the action
		// column is selected but not checked.
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("http://films.example/v.mp4", row.getString(0));
		row.close();
		db.close();

		// the end closes the player and gives the page back
		BrowserHost.idle(91000);
		assertTrue(hidden[0]);
		// This passes when the player is either gone from the view tree or present but hidden.
		assertFalse(find(a.getWindow().getDecorView(), JniVideoPlayerUi.class) != null
				&& find(a.getWindow().getDecorView(), JniVideoPlayerUi.class).isShown());
	}
}

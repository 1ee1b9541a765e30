/*
 * Drives the browser's voice search from end to end. say() taps the top bar's search button and
 * takes the intent the browser started for a result. It then queues the words on the stub
 * microphone, runs the voice screen on that intent and feeds the screen's result back to the
 * browser. The first test checks that a spoken command, an address and plain words each lead
 * somewhere different. The second checks the empty case, and that a command reaches the log
 * database only while the data acquisition switch is on.
 */
package com.x.phone.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserHost;
import com.x.phone.Controller;
import com.x.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.device.Microphone;

/** Voice commands from the top bar's voice search, with what the run says into the microphone. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	/** Says the words to the voice screen opened from the top bar; hands its answer back. */
	private static LocalVoiceActivity say(BrowserActivity a, String... words) throws Exception {
		a.findViewById(R.id.bar_search).performClick();
		// Robolectric only records the started intent, so it is taken here to build the voice
		// screen by hand.
		Intent voice = shadowOf(a).getNextStartedActivityForResult().intent;
		Microphone.say(words);
		LocalVoiceActivity v = Robolectric.buildActivity(LocalVoiceActivity.class, voice).setup().get();
		// Waits at most ten rounds, each of 300 ms of looper time plus 30 ms of real sleep, so
		// recognition running elsewhere can finish; a screen that never finishes leaves the loop
		// after the tenth round anyway.
		for (int i = 0; i < 10 && !v.isFinishing(); i++) {
			BrowserHost.idle(300);
			Thread.sleep(30);
		}
		// With no result intent, as when nothing was heard, nothing is passed back to the browser.
		if (shadowOf(v).getResultIntent() != null) {
			shadowOf(a).receiveResult(voice, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
		}
		// Gives the browser time to act on the result before the caller asserts.
		BrowserHost.idle(1200);
		return v;
	}

	@Test
	public void commandsAreDoneOtherWordsSearchedAndAddressesOpened() throws Exception {
		BrowserActivity a = BrowserHost.start();
		Controller c = a.getController();
		c.loadUrlFromContext("http://page.example/");
		BrowserHost.idle(200);

		int tabs = c.getTabControl().getTabCount();
		say(a, "New Tab\u3002"); // cleaned to the command "newtab"
		assertEquals(tabs + 1, c.getTabControl().getTabCount());

		// An address is opened as given rather than searched.
		say(a, "www.example.org");
		assertTrue(c.getCurrentTab().getUrl(), c.getCurrentTab().getUrl().contains("www.example.org"));

		say(a, "weather tomorrow");
		assertTrue(c.getCurrentTab().getUrl(), c.getCurrentTab().getUrl().contains("weather"));
	}

	private static int logRows(BrowserActivity a) {
		java.io.File file = a.getDatabasePath("cworld_log.db");
		// Before anything has been logged the database file may not exist, which counts as zero
		// rows.
		if (!file.exists()) {
			return 0;
		}
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null,
				android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		android.database.Cursor rows = db.rawQuery("select title from cworld_log_db_table", null);
		int n = rows.getCount();
		rows.close();
		db.close();
		return n;
	}

	@Test
	public void nothingHeardClosesEmptyAndACommandIsLoggedOnlyWithTheSwitchOn() throws Exception {
		shadowOf(BrowserHost.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		BrowserActivity a = BrowserHost.start();
		LocalVoiceActivity v = say(a);
		// nothing heard: the screen says the voice is over and closes, handing nothing back
		assertTrue(v.isFinishing());
		assertEquals(null, shadowOf(v).getResultIntent());

		say(a, "refresh");
		assertEquals(0, logRows(a));
		// The switch is a static field, so the finally block turns it off again even if say()
		// throws, keeping later tests from logging.
		com.x.acquisition.DataAcquisitionConstant.DATA_ACQUISITION_ENABLE = true;
		try {
			say(a, "refresh");
		} finally {
			com.x.acquisition.DataAcquisitionConstant.DATA_ACQUISITION_ENABLE = false;
		}
		assertEquals(1, logRows(a));
	}
}

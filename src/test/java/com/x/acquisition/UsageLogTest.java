/*
 * Checks the usage log that VideoDataAcquisition keeps in the cworld_log.db SQLite database. Each
 * logged browser video becomes one row marked uploadable, and the rows are posted to a local
 * server named by the x.server property once thirty are waiting. A batch refused with code 2000
 * stays, and one accepted with code 1000 is deleted.
 */
package com.x.acquisition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageLogTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a new process opens the log database afresh
		java.lang.reflect.Field db = LogSubmit.class.getDeclaredField("mlogDBManager");
		// The field is private and static and outlives a single test, so it is reset through
		// reflection.
		db.setAccessible(true);
		db.set(null, null);
		// the host grants what the manifest asks for
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void aWebVideoAddsOneRowWithItsFields() {
		// The arguments are the url, the title, an action code and a context; the row stores them
		// and adds the type and the time itself.
		new VideoDataAcquisition(app).onBrowserLogUp("http://v.example/a.mp4", "A film", "2002", "web");

		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cworld_log.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select action, context, title, type, url, uploadable, timepoint from cworld_log_db_table", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("2002", c.getString(0));
		assertEquals("web", c.getString(1));
		assertEquals("A film", c.getString(2));
		// The type 1002 is set by the logger, not passed in.
		assertEquals("1002", c.getString(3));
		assertEquals("http://v.example/a.mp4", c.getString(4));
		assertEquals("1", c.getString(5));
		// Only the timestamp's length is checked, since its value follows the clock.
		assertEquals(19, c.getString(6).length());
		c.close();
		db.close();
	}

	private int rows(String uploadable) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cworld_log.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// uploadable is compared as text.
		Cursor c = db.rawQuery("select _id from cworld_log_db_table where uploadable = ?", new String[]{uploadable});
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private void waitForPosts(stub.server.MakerServer server, int count) throws InterruptedException {
		// Polls up to 100 times at 20 ms, about two seconds, for the count of posts; the extra
		// sleep and the main-looper idle let the handling of the reply finish.
		for (int i = 0; i < 100 && server.posts("/cworlddac/api/logSubmit").size() < count; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	@Test
	public void thirtyRowsArePostedAndOnlyAnAcceptedBatchIsRemoved() throws Exception {
		stub.server.MakerServer server = new stub.server.MakerServer();
		System.setProperty("x.server", server.address());
		try {
			VideoDataAcquisition log = new VideoDataAcquisition(app);
			for (int i = 0; i < 29; i++) {
				log.onBrowserLogUp("http://v.example/" + i, "Film " + i, "2002", "web");
			}
			// Twenty-nine rows stay below thirty, so nothing has been posted.
			assertEquals(0, server.posts("/cworlddac/api/logSubmit").size());

			// the server refuses: the batch waits for the next one
			server.reply("/cworlddac/api/logSubmit", "{\"code\":\"2000\"}");
			log.onBrowserLogUp("http://v.example/29", "Film 29", "2002", "web");
			waitForPosts(server, 1);
			com.alibaba.fastjson.JSONObject batch = com.alibaba.fastjson.JSON.parseObject(
					server.posts("/cworlddac/api/logSubmit").get(0));
			// The thirtieth row triggers the post, which carries all thirty in logged order along
			// with device info whose devtype is 02.
			assertEquals(30, batch.getJSONArray("records").size());
			assertEquals("Film 0", batch.getJSONArray("records").getJSONObject(0).getString("title"));
			assertEquals("02", batch.getJSONObject("devinfo").getString("devtype"));
			// A refused batch keeps all thirty rows uploadable.
			assertEquals(30, rows("1"));

			// accepted: the thirty sent are gone, the one after them stays
			server.reply("/cworlddac/api/logSubmit", "{\"code\":\"1000\"}");
			log.onBrowserLogUp("http://v.example/30", "Film 30", "2002", "web");
			waitForPosts(server, 2);
			// After acceptance only the row logged after the batch remains, and no row is left
			// with uploadable 0.
			assertEquals(1, rows("1"));
			assertEquals(0, rows("0"));
		} finally {
			System.clearProperty("x.server");
			server.stop();
		}
	}
}

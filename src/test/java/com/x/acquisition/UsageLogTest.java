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
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the host grants what the manifest asks for
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void aWebVideoAddsOneRowWithItsFields() {
		new VideoDataAcquisition(app).onBrowserLogUp("http://v.example/a.mp4", "A film", "2002", "web");

		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("cworld_log.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select action, context, title, type, url, uploadable, timepoint from cworld_log_db_table", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("2002", c.getString(0));
		assertEquals("web", c.getString(1));
		assertEquals("A film", c.getString(2));
		assertEquals("1002", c.getString(3));
		assertEquals("http://v.example/a.mp4", c.getString(4));
		assertEquals("1", c.getString(5));
		assertEquals(19, c.getString(6).length());
		c.close();
		db.close();
	}
}

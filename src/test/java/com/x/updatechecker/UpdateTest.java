/*
 * Tests the phone app's self-update flow under Robolectric against a local HTTP server that serves
 * an update description and a package. Each test gets a fresh server, whose address is put in the
 * "x.server" system property before the app is started. Each test drives the app through
 * BrowserHost or SettingActivity, lets background work run with settle, and reads the dialogs it
 * shows through ShadowDialog.
 */
package com.x.updatechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserHost;
import com.x.phone.R;
import com.x.phone.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.MessageDigest;

import stub.server.MakerServer;

/** Self-update against a stand-in of the update server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Path of the update description on the server; offer rewrites it, and the forced-check test
	 * replaces it with text that is not JSON.
	 */
	private static final String JSON = "/update/phone/update.json";
	private MakerServer mServer;
	/**
	 * The package body; its MD5 is what offer announces, and the download test looks for a file
	 * named after it.
	 */
	private final byte[] mApk = "a new version".getBytes();

	@Before
	public void setUp() throws Exception {
		mServer = new MakerServer();
		// Set before any test calls BrowserHost.start, because setUp runs first.
		System.setProperty("x.server", mServer.address());
		mServer.file("/update/phone/x.apk", mApk);
	}

	@After
	public void tearDown() {
		// Cleared so that the address of this stopped server does not carry over into the next
		// test.
		System.clearProperty("x.server");
		mServer.stop();
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The 16 digest bytes become 32 lowercase hex digits; for example, byte -1 gives "ff".
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * The first test shows that vercode 2 brings an offer dialog and vercode 1 does not, so the
	 * tests use 2 and 3 for a newer version.
	 */
	private void offer(int vercode, String md5) {
		mServer.file(JSON, ("{\"vercode\":" + vercode + ",\"vername\":\"2.0\",\"apk\":\"x.apk\",\"md5\":\"" + md5
				+ "\",\"hint\":\"faster pages\"}").getBytes());
	}

	/** Lets the check's worker and the main thread run. */
	private static void settle(long millis) throws InterruptedException {
		// Real sleeps give the worker thread time, and idle advances the main looper by the same
		// 100 ms; settle(800) runs 8 rounds, and 150 would run 2.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(100);
			BrowserHost.idle(100);
		}
	}

	private static String message(Dialog d) {
		// A null dialog, meaning none was shown, ends in a NullPointerException here.
		return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void theBackgroundCheckOffersANewerVersionUnlessIgnored() throws Exception {
		offer(2, md5(mApk));
		BrowserHost.start();
		// Advances the main looper 3000 ms before settling, so that work the start queued with a
		// delay can run.
		BrowserHost.idle(3000);
		settle(800);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(message(d).contains("2.0"));
		assertTrue(message(d).contains("faster pages"));
		((CheckBox) d.findViewById(R.id.dialog_checkbox)).setChecked(true);
		// The checkbox is ticked before the positive button, and the runs below expect no more
		// offers of this version.
		d.findViewById(R.id.positive_dialog_button).performClick();
		assertFalse(d.isShowing());

		// After the reset, getLatestDialog gives null unless a new dialog appears.
		ShadowDialog.reset();
		BrowserHost.start();
		BrowserHost.idle(3000);
		settle(800);
		assertNull(ShadowDialog.getLatestDialog());

		// A lower vercode must also bring no dialog.
		offer(1, md5(mApk));
		ShadowDialog.reset();
		BrowserHost.start();
		BrowserHost.idle(3000);
		settle(800);
		assertNull(ShadowDialog.getLatestDialog());
	}

	private SettingActivity settings() {
		BrowserHost.start();
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void theForcedCheckTellsEachAnswer() throws Exception {
		SettingActivity s = settings();
		offer(1, md5(mApk));
		s.findViewById(R.id.item_update).performClick();
		// The progress message shows at once, before any settling.
		assertEquals(s.getString(R.string.UpdateChecker_UMToastIsUpdating), message(ShadowDialog.getLatestDialog()));
		settle(800);
		assertEquals(s.getString(R.string.UpdateChecker_UMIsNew), message(ShadowDialog.getLatestDialog()));

		mServer.file(JSON, "not json".getBytes());
		s.findViewById(R.id.item_update).performClick();
		settle(800);
		assertEquals(s.getString(R.string.UpdateChecker_UMDownloadError), message(ShadowDialog.getLatestDialog()));

		// Stopping the server must come last, because the test cannot serve anything after this.
		mServer.stop();
		s.findViewById(R.id.item_update).performClick();
		settle(800);
		assertEquals(s.getString(R.string.UpdateChecker_UMBreakNetwork), message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void theUpdateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
		SettingActivity s = settings();
		offer(2, md5(mApk));
		s.findViewById(R.id.item_update).performClick();
		settle(800);
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_dialog_button).performClick();
		settle(1000);
		// The download is stored as xbrowser/<md5>.apk under external storage.
		File apk = new File(Environment.getExternalStorageDirectory(), "xbrowser/" + md5(mApk) + ".apk");
		assertTrue(apk.exists());
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// a package whose MD5 is not the one announced is deleted and told
		offer(3, "0123456789abcdef0123456789abcdef");
		// The served bytes no longer match the announced MD5.
		s.findViewById(R.id.item_update).performClick();
		settle(800);
		Dialog second = ShadowDialog.getLatestDialog();
		second.findViewById(R.id.positive_dialog_button).performClick();
		settle(1000);
		// The same dialog's text changes to the bad-package message, and the file named after the
		// announced hash is gone.
		assertEquals(s.getString(R.string.UpdateChecker_BadApk), message(second));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "xbrowser/0123456789abcdef0123456789abcdef.apk").exists());
	}
}

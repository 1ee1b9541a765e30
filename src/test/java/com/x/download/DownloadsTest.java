/*
 * Tests downloading in the browser against a MakerServer on this machine: a page link and a
 * picture saved from the context menu, the downloads screen resuming a paused task, opening
 * finished files, deleting a task with its file, saving a page, and the engine's listener calls.
 * setUp rebuilds the server and its files before each test, and tearDown stops it after. Each test
 * starts the browser through BrowserHost. Downloads run on their own threads, so the tests poll
 * the manager's database for COMPLETE rows and then idle the host so work posted to the main
 * thread runs before the asserts.
 */
package com.x.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.x.downloadmanager.DownloadListener;
import com.x.downloadmanager.DownloadManager;
import com.x.downloadmanager.DownloadRequest;
import com.x.downloadmanager.DownloadState;
import com.x.phone.ArchivingWebView;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserHost;
import com.x.phone.DownloadHandler;
import com.x.phone.OpenDownloadReceiver;
import com.x.phone.R;
import com.x.phone.XDownloadManager;
import com.x.player.audio.ui.CustomAudioPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.server.MakerServer;

/** Downloads from the browser's start, with the files on a small server of this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArchivingWebView.class)
public class DownloadsTest {

	private MakerServer mServer;
	/**
	 * 200000 bytes, so a half-way partial file of 100000 bytes still leaves a real remainder to
	 * fetch.
	 */
	private final byte[] mFile = new byte[200000];

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < mFile.length; i++) {
			// The cast keeps the low 8 bits, so the pattern repeats every 256 bytes: index 200
			// holds -56, and index 256 holds 0 again.
			mFile[i] = (byte) i;
		}
		mServer = new MakerServer();
		// Only these two paths are registered; engineRules asks for /files/none and expects the
		// download to end in ERROR.
		mServer.file("/files/data.bin", mFile);
		mServer.file("/files/song.mp3", new byte[]{1, 2, 3});
	}

	@After
	public void tearDown() {
		// setUp makes a new server for every test, so each one is stopped here.
		mServer.stop();
	}

	private static DownloadManager manager() {
		return XDownloadManager.getDownloadManager();
	}

	private static List<DownloadRequest> finished() {
		// The where clause uses ? placeholders filled from the array, with the status compared
		// against the enum's toString, and rows ordered by timestamp.
		return manager().query("status=?", new String[]{DownloadState.COMPLETE.toString()}, "timestamp");
	}

	private static void waitFinished(int count) throws InterruptedException {
		// Polls at most 100 times at 50 ms, about 5 seconds, then gives up quietly and leaves the
		// asserts after it to fail.
		for (int i = 0; i < 100 && finished().size() < count; i++) {
			Thread.sleep(50);
		}
		// Lets the main looper run what the download threads posted, such as notices and list
		// changes.
		BrowserHost.idle(50);
	}

	@Test
	public void aPageLinkAndASavedPictureAreDownloadedWithNotices() throws Exception {
		BrowserActivity a = BrowserHost.start();
		WebView web = a.getController().getCurrentTopWebView();
		// Plays the WebView's download callback with the url, user agent, content disposition,
		// mime type and length.
		shadowOf(web).getDownloadListener().onDownloadStart(mServer.address() + "/files/data.bin", "agent",
				"attachment; filename=data.bin", "application/octet-stream", mFile.length);
		waitFinished(1);
		File file = new File(DownloadHandler.getDownPath(a), "data.bin");
		assertArrayEquals(mFile, Files.readAllBytes(file.toPath()));
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// the download's thread marks it complete before it posts the notice
		BrowserHost.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		// An IMAGE_TYPE hit pointing at the mp3 makes the context menu offer its picture download
		// entry, so the "picture" saved here is the song's three bytes.
		shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
				WebView.HitTestResult.IMAGE_TYPE, mServer.address() + "/files/song.mp3"));
		com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(a);
		a.onCreateContextMenu(menu, web, null);
		menu.performIdentifierAction(R.id.download_context_menu_id, 0);
		// Two, because the first download is still among the COMPLETE rows.
		waitFinished(2);
		assertTrue(new File(DownloadHandler.getDownPath(a), "song.mp3").exists());
	}

	@Test
	public void theScreenPausesResumesListsAndCounts() throws Exception {
		BrowserActivity a = BrowserHost.start();
		String dir = DownloadHandler.getDownPath(a);
		new File(dir).mkdirs();
		// a download paused half-way, its first half in the partial file
		FileOutputStream part = new FileOutputStream(new File(dir, "data.bin.tmp"));
		part.write(mFile, 0, 100000);
		part.close();
		// The task is only written to the database as paused, so the screen lists it as
		// unfinished.
		DownloadRequest paused = new DownloadRequest(mServer.address() + "/files/data.bin", dir, "data.bin", "data");
		paused.setDownloadStatus(DownloadState.PAUSE);
		manager().saveDB(paused);

		a.switchToolPop(110);
		BrowserHost.idle(50);
		// The badge counts the one unfinished task.
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_download_num)).getText().toString());
		a.findViewById(R.id.menu_downlad).performClick();
		// Robolectric records started activities without running them, so the recorded intent is
		// built into the downloads activity by hand.
		DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView running = d.findViewById(R.id.downloadingListView);
		assertEquals(1, running.getAdapter().getCount());

		// The paused task is read back by status instead of reusing the object; it is the only row
		// that is not COMPLETE.
		manager().enqueue(manager().query("status!=?", new String[]{DownloadState.COMPLETE.toString()}, "timestamp").get(0));
		waitFinished(1);
		assertArrayEquals(mFile, Files.readAllBytes(new File(dir, "data.bin").toPath()));
		// the download's thread marks it complete before it posts the change to the lists
		BrowserHost.waitFor(() -> running.getAdapter().getCount() == 0);
		assertEquals(0, running.getAdapter().getCount());
		ListView done = d.findViewById(R.id.downloadedListView);
		assertEquals(1, done.getAdapter().getCount());
	}

	@Test
	public void finishedDownloadsOpenInTheAppsPlayersTheBrowserOrTheSystem() throws Exception {
		BrowserActivity a = BrowserHost.start();
		String dir = DownloadHandler.getDownPath(a);
		new File(dir).mkdirs();
		Files.write(new File(dir, "song.mp3").toPath(), new byte[]{1});
		Files.write(new File(dir, "notes.txt").toPath(), new byte[]{1});
		// The two-argument form starts the app's own audio player for an .mp3 file.
		DownloadOpenFile.openFile(dir + "song.mp3", a);
		assertEquals(CustomAudioPlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The one-argument form only builds a view intent, with its type taken from the .txt name.
		Intent view = DownloadOpenFile.openFile(dir + "notes.txt");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());

		// This is the intent a notice tap sends; the receiver starts the viewer from the
		// application, so the application's shadow is checked.
		Intent tap = new Intent(DownloadNotification.ACTION_OPEN).setData(Uri.parse(dir + "notes.txt"));
		new OpenDownloadReceiver().onReceive(a, tap);
		assertEquals("text/plain", shadowOf(BrowserHost.app()).getNextStartedActivity().getType());
	}

	@Test
	public void deletingATaskAndItsFile() throws Exception {
		BrowserActivity a = BrowserHost.start();
		String dir = DownloadHandler.getDownPath(a);
		new File(dir).mkdirs();
		Files.write(new File(dir, "old.bin").toPath(), new byte[]{1});
		// The url is never fetched: the row is stored as COMPLETE directly, next to a real file.
		DownloadRequest old = new DownloadRequest("http://x.example/old.bin", dir, "old.bin", "old");
		old.setDownloadStatus(DownloadState.COMPLETE);
		manager().saveDB(old);

		a.switchToolPop(110);
		BrowserHost.idle(50);
		a.findViewById(R.id.menu_downlad).performClick();
		DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView done = d.findViewById(R.id.downloadedListView);
		// A long press on row 0 opens the delete dialog.
		done.getOnItemLongClickListener().onItemLongClick(done, done.getAdapter().getView(0, null, done), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Ticking the file option before confirming removes both the row and old.bin.
		dialog.findViewById(R.id.download_delete_task_file).performClick();
		dialog.findViewById(R.id.positive_dialog_button).performClick();
		assertEquals(0, finished().size());
		assertFalse(new File(dir, "old.bin").exists());
	}

	@Test
	public void aSavedPageIsListedWithTheFinishedDownloads() {
		BrowserActivity a = BrowserHost.start();
		// The saved page takes its name from the page's host, so it shows up as page.mht among the
		// finished rows.
		a.getController().loadUrlFromContext("http://page.example/");
		a.switchToolPop(110);
		BrowserHost.idle(50);
		a.findViewById(R.id.menu_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_dialog_button).performClick();
		assertEquals(1, finished().size());
		assertEquals("page.mht", finished().get(0).getDestFile());
	}

	@Test
	public void engineRules() throws Exception {
		BrowserHost.start();
		final List<String> events = new ArrayList<String>();
		final List<Long> totals = new ArrayList<Long>();
		// State calls go to events in order, and each progress call records the total size seen at
		// that moment.
		DownloadListener listener = new DownloadListener() {
			public void onStart(DownloadRequest r) { events.add("start"); }
			public void onPause(DownloadRequest r) { events.add("pause"); }
			public void onProgress(DownloadRequest r) { totals.add(r.getTotalSize()); }
			public void onError(DownloadRequest r) { events.add("error"); }
			public void onComplete(DownloadRequest r) { events.add("complete"); }
			public void onDelete(DownloadRequest r) { events.add("delete"); }
		};
		File dir = new File(BrowserHost.app().getFilesDir(), "d");
		DownloadRequest r = new DownloadRequest(mServer.address() + "/files/data.bin", dir.getPath(), "a.bin", "a");
		DownloadManager.download(r, listener, true);
		// With true the call returns only once the download has ended, so the events are already
		// complete here.
		assertEquals("[start, complete]", events.toString());
		// No progress is reported before the total size is known.
		assertFalse(totals.contains(0L));
		assertEquals(DownloadState.COMPLETE, r.getDownloadStatus());

		DownloadRequest missing = new DownloadRequest(mServer.address() + "/files/none", dir.getPath(), "b.bin", "b");
		DownloadManager.download(missing, listener, true);
		assertEquals(DownloadState.ERROR, missing.getDownloadStatus());

		// A partial file for the failed task, so deleteDownloadingTaskFile has a .tmp file to
		// remove.
		Files.write(new File(dir, "b.bin.tmp").toPath(), new byte[]{1});
		manager().deleteDownloadingTaskFile(missing);
		assertFalse(new File(dir, "b.bin.tmp").exists());
		manager().deleteDownloadTaskFile(r);
		assertFalse(new File(dir, "a.bin").exists());
	}
}

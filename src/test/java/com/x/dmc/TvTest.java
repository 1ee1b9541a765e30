package com.x.dmc;

import static com.x.phone.BrowserHost.field;
import static com.x.phone.BrowserHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.x.phone.BrowserHost;
import com.x.phone.MediaStoreHost;
import com.x.player.video.ui.CustomVideoPlayerActivity;

import org.cybergarage.upnp.std.av.renderer.MediaRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Pushing media to the stand-in TV on this machine, which the TV stack finds by the settings. */
@RunWith(RobolectricTestRunner.class)
public class TvTest {

	private MediaRenderer mTv;

	@Before
	public void setUp() throws Exception {
		TvHost.serveOn("127.0.0.1");
		mTv = TvHost.start("Living room TV");
		BrowserHost.mediaLasting(600000);
		MediaStoreHost.install();
		// The file's one byte is never played here; only its address reaches the TV.
		MediaStoreHost.add("video", new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"),
				new byte[]{4}, null, null);
	}

	@After
	public void tearDown() {
		// windows still up close with this test's looper, not in the next test's
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
		BrowserHost.idle(100);
		// Tests that replace mTv leave the newest renderer in it for this stop.
		mTv.stop();
		TvHost.clear();
		// Cleared so the duration that the seek test sets does not reach the other tests.
		System.clearProperty("x.tv.duration.ms");
	}



	private static int status(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		try {
			// Only the status line is read; the body is never fetched.
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}

	/** The window the activity opened last, such as the share window. */
	private static View lastWindow(android.app.Activity a) {
		java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
				org.robolectric.shadow.api.Shadow.extract(a.getWindowManager())).getViews();
		// The views are kept in the order they were added, so the last one is the newest popup.
		return windows.get(windows.size() - 1);
	}

	@Test
	public void aVideoIsPushedToTheTvAndTheBarDrivesIt() throws Exception {
		// An hour, so that the seek bar's maximum and the three-quarter seek below use known
		// numbers.
		System.setProperty("x.tv.duration.ms", "3600000");
		final CustomVideoPlayerActivity v = com.x.player.video.ui.VideoTest.openVideo();
		final IUpnpController stack = TvHost.found(v);
		// Only the renderer from setUp answers the search.
		assertEquals(1, stack.getDmrDevice(null).size());

		Object controls = field(com.x.player.video.ui.VideoTest.player(v), "mControls");
		((View) field(controls, "btnShare2TV")).performClick();
		waitFor(() -> "PLAYING".equals(mTv.getTransportState()));
		// The TV gets an address on the phone's own server at port 4569, not a file path.
		assertTrue(mTv.getCurrentUri(), mTv.getCurrentUri().contains(":4569/"));
		assertTrue(mTv.getCurrentUri(), mTv.getCurrentUri().endsWith("clip.mp4"));
		// the phone serves the pushed file to the network, and no other
		File other = new File(Environment.getExternalStorageDirectory(), "Movies/notes.txt");
		new java.io.FileOutputStream(other).close();
		// The pushed file answers 200, while a file beside it that was never pushed answers 404,
		// so the server serves only what was shared.
		assertEquals(200, status(mTv.getCurrentUri()));
		assertEquals(404, status(mTv.getCurrentUri().replace("clip.mp4", "notes.txt")));
		// The video screen closes once playback has moved to the TV.
		waitFor(v::isFinishing);
		assertTrue(v.isFinishing());

		// the bar now drives the TV
		((View) field(controls, "btnPause")).performClick();
		waitFor(() -> "PAUSED_PLAYBACK".equals(mTv.getTransportState()));
		assertEquals("PAUSED_PLAYBACK", mTv.getTransportState());
		// a seek on the bar moves the TV, and the bar shows where the TV is, past 36 minutes too
		android.widget.SeekBar seek = (android.widget.SeekBar) field(controls, "mSeekBar");
		waitFor(() -> seek.getMax() == 3600000);
		// Three quarters of 3600000 is 2700000 ms, or 45 minutes; onStopTrackingTouch is called by
		// hand because setProgress does not send it.
		seek.setProgress(seek.getMax() * 3 / 4);
		((android.widget.SeekBar.OnSeekBarChangeListener) controls).onStopTrackingTouch(seek);
		// Positions within 2000 ms of the target pass.
		waitFor(() -> Math.abs(mTv.getPositionMs() - 2700000) < 2000);
		assertEquals(2700000, mTv.getPositionMs(), 2000);
		// the bar learns from the TV's position that it is paused: the button resumes it
		waitFor(() -> (Integer) field(field(controls, "dmcMediaPlayer"), "mCurTime") >= 2700);
		waitFor(() -> "PAUSED".equals(String.valueOf(field(field(controls, "dmcMediaPlayer"), "mDmrState"))));
		((View) field(controls, "btnPause")).performClick();
		waitFor(() -> "PLAYING".equals(mTv.getTransportState()));
		assertEquals("PLAYING", mTv.getTransportState());
		// 45 minutes shows as 00:45, with the seconds free to move on while the TV plays.
		assertTrue(((android.widget.TextView) field(controls, "textPlayTime")).getText().toString().matches("00:45:0\\d"));
		((View) field(controls, "btnVolume")).performClick();
		BrowserHost.idle(50);
		com.x.player.media.bar.VerticalSeekBar volume = (com.x.player.media.bar.VerticalSeekBar) field(controls, "mVolSeekBar");
		// The test expects a touch a quarter of the way down the vertical bar to set 75, the top
		// being full volume; both down and up are sent.
		float quarter = volume.getHeight() / 4f;
		volume.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, quarter, 0));
		volume.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, quarter, 0));
		waitFor(() -> mTv.getVolume() == 75);
		assertEquals(75, mTv.getVolume());
		((View) field(controls, "btnStop")).performClick();
		waitFor(() -> "STOPPED".equals(mTv.getTransportState()));
		assertEquals("STOPPED", mTv.getTransportState());
	}

	@Test
	public void anXBrowserTvIsToldTheCodesFirstAndNoTvIsTold() throws Exception {
		// Replaces the renderer with one whose name begins with XBrowser-.
		mTv.stop();
		mTv = TvHost.start("XBrowser-7");
		final CustomVideoPlayerActivity v = com.x.player.video.ui.VideoTest.openVideo();
		final IUpnpController stack = TvHost.found(v);
		Object controls = field(com.x.player.video.ui.VideoTest.player(v), "mControls");
		((View) field(controls, "btnShare2TV")).performClick();
		waitFor(() -> "PLAYING".equals(mTv.getTransportState()));
		java.util.List<String[]> told = mTv.getMessages();
		assertTrue(told.size() >= 1);
		String all = "";
		for (String[] m : told) {
			all += java.util.Arrays.toString(m);
		}
		// The messages the renderer recorded must mention nanoAddress and the clip's file name.
		assertTrue(all, all.contains("nanoAddress") && all.contains("clip.mp4"));

		// With the renderer stopped and a new player open, the share press finds no device.
		mTv.stop();
		final CustomVideoPlayerActivity alone = com.x.player.video.ui.VideoTest.openVideo();
		Object bar = field(com.x.player.video.ui.VideoTest.player(alone), "mControls");
		// Waits for the device map to exist before pressing share, so that the press meets a
		// running stack.
		waitFor(() -> CworldUpnpLruCache.getInstance(alone).getUpnpController().getDmrDevice(null) != null);
		((View) field(bar, "btnShare2TV")).performClick();
		assertEquals(alone.getString(com.x.phone.R.string.DeviceShare_NoDevices),
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNetworkComingBackFindsATvThatCameMeanwhile() throws Exception {
		mTv.stop();
		com.x.phone.BrowserActivity a = BrowserHost.start();
		final IUpnpController stack = CworldUpnpLruCache.getInstance(a).getUpnpController();
		// The sleep gives a search time to come back empty, showing that no TV is known before the
		// network event.
		waitFor(() -> stack.getDmrDevice(null) != null);
		Thread.sleep(1500);
		assertTrue(stack.getDmrDevice(null).isEmpty());

		mTv = TvHost.start("Kitchen TV");
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE);
		// The connectivity shadow now reports connected Wi-Fi, and the broadcast tells the app's
		// receivers that the network changed, which leads to a new search.
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
		a.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> !stack.getDmrDevice(null).isEmpty());
		assertEquals(1, stack.getDmrDevice(null).size());
	}

	@Test
	public void withTwoTvsTheChooserPicksOne() throws Exception {
		// a second TV has an address of its own
		TvHost.serveOn("127.0.0.2");
		final MediaRenderer second = TvHost.start("Bedroom TV");
		try {
			final CustomVideoPlayerActivity v = com.x.player.video.ui.VideoTest.openVideo();
			final IUpnpController stack = CworldUpnpLruCache.getInstance(v).getUpnpController();
			waitFor(() -> stack.getDmrDevice(null) != null && stack.getDmrDevice(null).size() == 2);
			assertEquals(2, stack.getDmrDevice(null).size());
			Object controls = field(com.x.player.video.ui.VideoTest.player(v), "mControls");
			((View) field(controls, "btnShare2TV")).performClick();
			com.x.share.widget.MyAlterDialog chooser = (com.x.share.widget.MyAlterDialog)
					org.robolectric.shadows.ShadowDialog.getLatestDialog();
			android.widget.ListView tvs = chooser.findViewById(com.x.phone.R.id.devListView);
			assertEquals(2, tvs.getAdapter().getCount());
			// Picks the first row, whichever TV it lists.
			tvs.performItemClick(tvs.getAdapter().getView(0, null, tvs), 0, 0);
			waitFor(() -> "PLAYING".equals(second.getTransportState()) || "PLAYING".equals(mTv.getTransportState()));
			// the one chosen plays, the other is left alone
			assertTrue("PLAYING".equals(second.getTransportState()) != "PLAYING".equals(mTv.getTransportState()));
		} finally {
			// The second renderer is stopped here, and tearDown stops mTv.
			second.stop();
		}
	}

	@Test
	public void aSongIsPushedFromItsPlayer() throws Exception {
		// A song with a title and an artist, added beside the setUp video.
		MediaStoreHost.add("audio", new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"),
				new byte[]{3}, "Song", "Singer");
		final com.x.player.audio.ui.CustomAudioPlayerActivity p = com.x.player.audio.ui.AudioTest.playFromLocalMedia();
		final IUpnpController stack = TvHost.found(p);
		// The audio screen's share button, not a control bar, pushes the song.
		p.findViewById(com.x.phone.R.id.btnShare).performClick();
		waitFor(() -> "PLAYING".equals(mTv.getTransportState()));
		assertTrue(mTv.getCurrentUri(), mTv.getCurrentUri().contains(":4569/"));
		assertTrue(mTv.getCurrentUri(), mTv.getCurrentUri().endsWith("song.mp3"));
		waitFor(p::isFinishing);
		assertTrue(p.isFinishing());

		// the bar now drives the TV
		com.x.player.media.bar.PhoneAudioControls bar = (com.x.player.media.bar.PhoneAudioControls)
				com.x.player.media.bar.BaseControls.getInstance();
		((View) field(bar, "btnPause")).performClick();
		waitFor(() -> "PAUSED_PLAYBACK".equals(mTv.getTransportState()));
		assertEquals("PAUSED_PLAYBACK", mTv.getTransportState());
	}

	@Test
	public void aPictureIsPushedFromTheGallery() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		for (String name : new String[]{"a.png", "b.png"}) {
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			// Two blank 40 by 30 PNGs, told apart by their names on the TV.
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
			MediaStoreHost.add("image", new File(dcim, name), png.toByteArray(), null, null);
		}
		final com.x.player.image.ui.CustomPicturePlayerActivity p = com.x.player.image.ui.PictureTest.openSecondPicture();
		final IUpnpController stack = TvHost.found(p);
		// the title bar's TV button
		Object controls = field(com.x.player.image.ui.PictureTest.player(p), "mControls");
		((View) field(controls, "btnShare2TV")).performClick();
		// The open second picture, b.png, is the one that is pushed.
		waitFor(() -> mTv.getCurrentUri() != null && mTv.getCurrentUri().endsWith("b.png"));
		assertTrue(mTv.getCurrentUri(), mTv.getCurrentUri().contains(":4569/"));
		assertTrue(mTv.getCurrentUri(), mTv.getCurrentUri().endsWith("b.png"));
	}

	@Test
	public void picturesChosenInTheLocalMediaBrowserGoToTheTvListedInTheShareWindow() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		MediaStoreHost.add("image", new File(dcim, "a.png"), png.toByteArray(), null, null);
		com.x.hall.localresource.LocalResourceActivity l = com.x.hall.localresource.LocalMediaTest.open();
		final IUpnpController stack = TvHost.found(l);
		android.widget.GridView pics = com.x.hall.localresource.LocalMediaTest.findGrid(l, 0);
		// The first and second txtRight presses bracket a click on child 1 of the first grid cell,
		// which picks that picture; the second press opens the share window.
		l.findViewById(com.x.phone.R.id.txtRight).performClick();
		((android.view.ViewGroup) pics.getAdapter().getView(0, null, pics)).getChildAt(1).performClick();
		l.findViewById(com.x.phone.R.id.txtRight).performClick();
		// The share window is a popup, so it is found as the newest window rather than as a
		// dialog.
		android.widget.ListView tvs = lastWindow(l).findViewById(com.x.phone.R.id.device_list);
		assertEquals(1, tvs.getAdapter().getCount());
		tvs.performItemClick(tvs.getAdapter().getView(0, null, tvs), 0, 0);
		waitFor(() -> mTv.getCurrentUri() != null && mTv.getCurrentUri().endsWith("a.png"));
		assertTrue(mTv.getCurrentUri(), mTv.getCurrentUri().contains(":4569/"));
		assertTrue(mTv.getCurrentUri(), mTv.getCurrentUri().endsWith("a.png"));
	}

	@Test
	public void aPageLinkGoesToTheAppsThatShare() throws Exception {
		final com.x.phone.BrowserActivity a = BrowserHost.start();
		a.getController().loadUrlFromContext("http://page.example/article");
		final IUpnpController stack = TvHost.found(a);
		// The same tool popup step as in the share-window test, reaching menu_secend.
		a.switchToolPop(120);
		BrowserHost.idle(50);
		a.findViewById(com.x.phone.R.id.menu_secend).performClick();
		android.content.Intent chooser = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		// Even with a TV found, a page link goes to the system chooser, which wraps a send intent
		// carrying the URL.
		assertEquals("http://page.example/article", send.getStringExtra(android.content.Intent.EXTRA_TEXT));
	}

	@Test
	public void theAppsOwnRendererStartsIsFoundAndStops() throws Exception {
		mTv.stop();
		org.cybergarage.upnp.std.av.renderer.UpnpRenderer renderer = new org.cybergarage.upnp.std.av.renderer.UpnpRenderer();
		// The app's own renderer is started with a null argument and comes up on its own thread.
		assertTrue(renderer.InitRenderInstance(null));
		waitFor(renderer::isUpnpRendererStartOK);
		final com.x.phone.BrowserActivity a = BrowserHost.start();
		final CworldUpnpControl stack = (CworldUpnpControl) CworldUpnpLruCache.getInstance(a).getUpnpController();
		// the renderer starts on its own thread: search again until it answers
		waitFor(() -> {
			boolean found = stack.getDmrDevice(null) != null && !stack.getDmrDevice(null).isEmpty();
			if (!found && stack.getDmrDevice(null) != null) {
				// A search that missed the renderer is repeated until the device map lists it.
				stack.restartSearch();
			}
			return found;
		});
		String name = stack.getDmrDevice(null).keys().nextElement();
		// Its name starts with XBrowser-, the prefix that the other tests give their renderers.
		assertTrue(name, name.startsWith("XBrowser-"));

		renderer.DeInitRenderInstance();
		// After DeInit, a fresh search must leave the map empty, so the renderer has left the
		// network.
		stack.restartSearch();
		waitFor(() -> stack.getDmrDevice(null).isEmpty());
		assertTrue(stack.getDmrDevice(null).isEmpty());
	}

	@Test
	public void aPagesScriptPushesItsVideoToAnXBrowserTvOnly() throws Exception {
		final com.x.phone.BrowserActivity a = BrowserHost.start();
		a.getController().loadUrlFromContext("http://page.example/clip.html");
		final IUpnpController stack = TvHost.found(a);
		com.x.phone.commom.JSInvokeClass.getInstance(a).shareVideo("", "");
		// A script share with only an ordinary TV present is refused with the NoXbrowserInTV
		// toast.
		assertEquals(a.getString(com.x.phone.R.string.DeviceShare_NoXbrowserInTV),
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		mTv.stop();
		mTv = TvHost.start("XBrowser-7");
		stack.restartSearch();
		// Waits until the search has replaced the old renderer with XBrowser-7 alone.
		waitFor(() -> stack.getDmrDevice(null).containsKey("XBrowser-7") && stack.getDmrDevice(null).size() == 1);
		com.x.phone.commom.JSInvokeClass.getInstance(a).shareVideo("", "");
		// What reaches the TV is the page's own address, not a stream.
		waitFor(() -> "http://page.example/clip.html".equals(mTv.getCurrentUri()));
		assertEquals("http://page.example/clip.html", mTv.getCurrentUri());
	}

	@Test
	public void aPagesVideoGoesToTheTvWithItsEpisodes() throws Exception {
		mTv.stop();
		mTv = TvHost.start("XBrowser-7");
		stub.server.MakerServer server = new stub.server.MakerServer();
		System.setProperty("x.server", server.address());
		try {
			server.file("/parse/parser-plugin.jar", stub.server.ParserPlugin.jar("127.0.0.1"));
			String items = "";
			for (int i = 1; i <= 3; i++) {
				server.file("/play/" + i + ".html", ("<source src=\"http://cdn.example/" + i + "-middle.mp4\" label=\"middle\">"
						+ "<source src=\"http://cdn.example/" + i + "-super.mp4\" label=\"super\">")
						.getBytes("UTF-8"));
				// Each episode item carries its sequence, title and play page on the local server,
				// and the reply to /cloud/services lists all three.
				items += (i > 1 ? "," : "") + "{\"sequence\":\"" + i + "\",\"title\":\"Sky " + i
						+ "\",\"play_page\":\"" + server.address() + "/play/" + i + ".html\"}";
			}
			server.reply("/cloud/services", "{\"code\":\"1000\",\"browserResource\":{\"providerName\":\"other\","
					+ "\"type\":\"TV\",\"name\":\"Sky\",\"total\":\"3\",\"items\":[" + items + "]}}");
			final com.x.phone.BrowserActivity a = BrowserHost.start();
			// the page of episode 2 (Robolectric's web view takes the address for the title)
			a.getController().loadUrlFromContext("http://v.pptv.example/Sky(\u7b2c2\u96c6)");
			final IUpnpController stack = TvHost.found(a);

			// the page's script asks for its video on the TV
			com.x.phone.commom.JSInvokeClass.getInstance(a).shareVideo("", "");
			waitFor(() -> "PLAYING".equals(mTv.getTransportState()));
			// The page's title went to /cloud/services, which answered with the episode list.
			assertTrue(server.posts("/cloud/services").get(0).contains("Sky"));
			final Object bar = com.x.player.media.bar.BaseControls.getInstance();
			// The episodes button shows once the list has arrived.
			waitFor(() -> ((View) field(bar, "btnEpisodes")).getVisibility() == View.VISIBLE);
			((View) field(bar, "btnEpisodes")).performClick();
			android.widget.GridView episodes = (android.widget.GridView) field(bar, "mEpisodesGridView");
			assertEquals(3, episodes.getAdapter().getCount());
			// Position 2 is the third episode, whose page offers middle and super.
			episodes.performItemClick(null, 2, 0);
			// the chosen episode's best definition
			waitFor(() -> "http://cdn.example/3-super.mp4".equals(mTv.getCurrentUri()));
			assertEquals("http://cdn.example/3-super.mp4", mTv.getCurrentUri());
		} finally {
			server.stop();
			System.clearProperty("x.server");
		}
	}

	@Test
	public void theShareWindowOfAPageListsTheXBrowserTvAndTheApps() throws Exception {
		mTv.stop();
		mTv = TvHost.start("XBrowser-7");
		final com.x.phone.BrowserActivity a = BrowserHost.start();
		a.getController().loadUrlFromContext("http://page.example/article");
		final IUpnpController stack = TvHost.found(a);
		// The window is opened anew for each of two rows: first to push the page to the TV, then
		// to send it to apps.
		for (int row = 0; row < 2; row++) {
			a.switchToolPop(120);
			BrowserHost.idle(50);
			a.findViewById(com.x.phone.R.id.menu_secend).performClick();
			View window = lastWindow(a);
			android.widget.ListView tvs = window.findViewById(com.x.phone.R.id.device_list);
			// Only the XBrowser-7 renderer is listed.
			assertEquals(1, tvs.getAdapter().getCount());
			if (row == 0) {
				tvs.performItemClick(tvs.getAdapter().getView(0, null, tvs), 0, 0);
				waitFor(() -> "http://page.example/article".equals(mTv.getCurrentUri()));
				assertEquals("http://page.example/article", mTv.getCurrentUri());
			} else {
				// three_share hands the page to the system chooser inside a send intent.
				window.findViewById(com.x.phone.R.id.three_share).performClick();
				android.content.Intent chooser = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
				android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
				assertEquals("http://page.example/article", send.getStringExtra(android.content.Intent.EXTRA_TEXT));
			}
		}
	}
}

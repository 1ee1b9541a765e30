/*
 * Exercises the home page under Robolectric. Each test starts the browser through BrowserHost and
 * works the tile grid, link groups, night mode and the ad pager with item clicks, synthetic touch
 * events and menu clicks. The ad test also runs a local MakerServer and points the x.server
 * property at it before the start; tearDown clears the property afterwards, so later starts fall
 * back to BrowserHost's default. Results are read from the last loaded address, recorded intents,
 * dialogs and adapter views.
 */
package com.x.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.x.QRCode.activity.CaptureActivity;
import com.x.phone.hompage.DragGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;

import stub.server.MakerServer;

/** The home page: tiles, editing, link groups, the ad carousel and night colours. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Set only by the ad test; tearDown stops it when present.
	 */
	private MakerServer mServer;

	@After
	public void tearDown() {
		// BrowserHost.start fills this property only when it is unset, so clearing it gives the
		// next test the default again.
		System.clearProperty("x.server");
		if (mServer != null) {
			mServer.stop();
		}
	}

	private static String loaded(BrowserActivity a) {
		return shadowOf(a.getController().getCurrentTopWebView()).getLastLoadedUrl();
	}

	/**
	 * Passes the position as both position and id, with a fresh row view built by the adapter.
	 */
	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static String title(DragGridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_title)).getText().toString();
	}

	/**
	 * Touches land on the child's centre in the grid's coordinates, e.g. a child at left 100 with
	 * width 60 gives x = 130.
	 */
	private static void touch(View grid, View child, int action) {
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void tilesOpenTheirAddressTheScannerAndTheAddDialog() {
		BrowserActivity a = BrowserHost.start();
		DragGridView grid = a.findViewById(R.id.grid_recommand);
		// A fresh start shows 15 tiles; tile 0 opens an address, tile 1 starts the scanner for a
		// result, and tile 14 opens the add dialog with an empty address field.
		assertEquals(15, grid.getAdapter().getCount());
		assertEquals("Sites", title(grid, 0));

		tap(grid, 0);
		assertEquals("http://m.hao123.com", loaded(a));
		tap(grid, 1);
		assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		tap(grid, 14);
		assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editurl)).getText().toString());
	}

	@Test
	public void editingDeletesMovesAndIsSaved() throws Exception {
		BrowserActivity a = BrowserHost.start();
		DragGridView grid = a.findViewById(R.id.grid_recommand);
		// The added tile lands at position 14, after the built-in tiles, and the grid is looked up
		// again afterwards.
		com.x.phone.hompage.HomepageRecommendView.getInstance().addHomepageItem(0, "Mine", "http://mine.example/", 0);
		grid = a.findViewById(R.id.grid_recommand);
		BrowserHost.idle(100);
		assertEquals("Vendor", title(grid, 13));
		assertEquals("Mine", title(grid, 14));

		// hold the last tile, drag it onto the one before it, let go
		View last = grid.getChildAt(14);
		// Holding for 1100 ms of looper time turns delete mode on; moving onto tile 13 and letting
		// go swaps the two tiles.
		touch(grid, last, MotionEvent.ACTION_DOWN);
		BrowserHost.idle(1100);
		assertTrue(grid.isDeleteEnabled());
		touch(grid, grid.getChildAt(13), MotionEvent.ACTION_MOVE);
		touch(grid, grid.getChildAt(13), MotionEvent.ACTION_UP);
		BrowserHost.idle(50);
		assertEquals("Mine", title(grid, 13));

		// the edit bar's "Complete" saves the grid
		View bar = ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(
				((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildCount() - 1);
		// txtLeft of the content view's last child is the edit bar's button; the sleep gives the
		// save time to finish before the next start reads the grid back.
		bar.findViewById(R.id.txtLeft).performClick();
		Thread.sleep(300);

		// A new start reads the saved order back, with the moved tile still at 13.
		BrowserActivity again = BrowserHost.start();
		DragGridView saved = again.findViewById(R.id.grid_recommand);
		assertEquals("Mine", title(saved, 13));
		assertEquals("Vendor", title(saved, 14));

		// a tile's delete mark removes it
		touch(saved, saved.getChildAt(14), MotionEvent.ACTION_DOWN);
		BrowserHost.idle(1100);
		touch(saved, saved.getChildAt(14), MotionEvent.ACTION_UP);
		// After a long press on tile 14, its delete mark removes that tile; the count stays 15 and
		// position 14 now has an empty title.
		saved.getChildAt(14).findViewById(R.id.iv_delete).performClick();
		assertEquals(15, saved.getAdapter().getCount());
		assertEquals("Mine", title(saved, 13));
		assertEquals("", title(saved, 14));
	}

	@Test
	public void linkGroupsOpenTheirLinks() {
		BrowserActivity a = BrowserHost.start();
		tap((GridView) a.findViewById(R.id.video_group_grid), 0);
		assertEquals("http://m.youku.com", loaded(a));
		tap((GridView) a.findViewById(R.id.txt_url_group_grid), 1);
		assertEquals("http://m.12306.cn", loaded(a));
		// a row's view, handed back for another link, opens that link
		GridView videos = a.findViewById(R.id.video_group_grid);
		// Row 1's view is passed as the view to reuse for row 0, so the adapter must rebind it;
		// the click then opens row 0's link.
		videos.performItemClick(videos.getAdapter().getView(0, videos.getAdapter().getView(1, null, videos), videos), 0, 0);
		assertEquals("http://m.youku.com", loaded(a));
	}

	@Test
	public void nightModeRecoloursTheHomePage() {
		BrowserActivity a = BrowserHost.start();
		a.switchToolPop(110);
		BrowserHost.idle(50);
		a.findViewById(R.id.menu_nightMode).performClick();
		// After night mode is switched on, the grid's background is a plain colour equal to
		// homepageNight.
		ColorDrawable bg = (ColorDrawable) a.findViewById(R.id.grid_recommand).getBackground();
		assertEquals(a.getResources().getColor(R.color.homepageNight), bg.getColor());
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			// Each digest byte is masked to 0..255 and written as two lowercase hex digits, so the
			// result has 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	@Test
	public void theAdListOfTheServerReplacesTheBuiltInAd() throws Exception {
		mServer = new MakerServer();
		System.setProperty("x.server", mServer.address());
		byte[] good = new byte[]{1, 2, 3, 4};
		mServer.file("/ad/one.png", good);
		// The list's first element carries a version, and each later one an id, an image address,
		// a link and a checksum that matches the served bytes.
		mServer.file("/ad/x_phone_carousel_ad.xml", ("[{\"version\":2},"
				+ "{\"id\":1,\"addr\":\"" + mServer.address() + "/ad/one.png\",\"url\":\"http://ad-one.example/\",\"md5\":\"" + md5(good) + "\"}]").getBytes("UTF-8"));

		BrowserActivity a = BrowserHost.start();
		android.support.v4.view.ViewPager pager = a.findViewById(R.id.ad_pager);
		// Polls for up to five seconds until the image is stored under its checksum name in
		// XDownload, then waits again so the pager can be rebuilt.
		for (int i = 0; i < 50 && !new java.io.File(a.getFilesDir(), "XDownload/" + md5(good) + ".png").exists(); i++) {
			Thread.sleep(100);
			BrowserHost.idle(10);
		}
		Thread.sleep(300);
		BrowserHost.idle(100);
		// Only one page remains, so the server's list replaced the built-in ad rather than adding
		// to it.
		assertEquals(1, pager.getAdapter().getCount());
		// the server's ad replaces the built-in one
		pager.getChildAt(0).findViewById(R.id.ad_item_image).performClick();
		assertEquals("http://ad-one.example/", loaded(a));
	}
}

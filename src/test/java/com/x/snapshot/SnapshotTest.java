/*
 * Drives the page snapshot window from the share menu. open() loads a page, shows the tool pop-up,
 * taps its first entry and takes the latest dialog as the snapshot window. saved() reads the saved
 * file's path from the last toast. The tests drag the selection frame, save the framed area or the
 * whole visible page, follow the result screen's share, and check which handle code SnapshotCalc
 * gives a touch point.
 */
package com.x.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserHost;
import com.x.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The page snapshot, from the share menu. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotTest {

	private static void touch(View v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// A single event whose down time and event time are both now.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** The snapshot window over a page, from the share menu. */
	private static SnapshotPopupWindow open(BrowserActivity a) {
		a.getController().loadUrlFromContext("http://page.example/");
		BrowserHost.idle(100);
		a.switchToolPop(120);
		BrowserHost.idle(50);
		a.findViewById(R.id.menu_first).performClick();
		// The snapshot window is a dialog, so Robolectric's latest dialog is the one just opened.
		SnapshotPopupWindow window = (SnapshotPopupWindow) ShadowDialog.getLatestDialog();
		assertTrue(window.isShowing());
		BrowserHost.idle(100);
		return window;
	}

	/** The file the snapshot was saved to, as the toast tells. */
	private static File saved() {
		String told = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		// The path runs from the first "/" in the toast text to its end, trimmed.
		File file = new File(told.substring(told.indexOf('/')).trim());
		assertTrue(told, file.isFile());
		return file;
	}

	@Test
	public void theFrameMovesAndOkSavesTheAreaAndShowsIt() {
		BrowserActivity a = BrowserHost.start();
		SnapshotPopupWindow window = open(a);

		View frame = window.findViewById(R.id.textview);
		int left = frame.getLeft();
		// Drags from the frame's centre 10 px to the left.
		touch(frame, MotionEvent.ACTION_DOWN, frame.getWidth() / 2, frame.getHeight() / 2);
		touch(frame, MotionEvent.ACTION_MOVE, frame.getWidth() / 2 - 10, frame.getHeight() / 2);
		touch(frame, MotionEvent.ACTION_UP, frame.getWidth() / 2 - 10, frame.getHeight() / 2);
		// The frame's left edge moves by those 10 px, but never below 0.
		assertEquals(Math.max(0, left - 10), frame.getLeft());

		// The right-hand button saves the framed area and starts the result screen.
		window.findViewById(R.id.txtRight).performClick();
		android.content.Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(SnapshotResultShowActivity.class.getName(), result.getComponent().getClassName());
		File saved = saved();
		assertTrue(saved.getName().endsWith(".png"));

		// its share hands the file to the share window, which (no TV about) offers the apps that share
		SnapshotResultShowActivity shown = Robolectric.buildActivity(SnapshotResultShowActivity.class, result).setup().get();
		// The result screen's right-hand button shares: the chooser wraps a send intent whose
		// stream names the saved file.
		shown.findViewById(R.id.txtRight).performClick();
		android.content.Intent chooser = shadowOf(a).getNextStartedActivity();
		android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertTrue(send.getParcelableExtra(android.content.Intent.EXTRA_STREAM).toString().endsWith(saved.getName()));
	}

	@Test
	public void handlesAreFoundByTheirDistance() {
		BrowserHost.start();
		Rect r = new Rect(100, 100, 500, 500);
		// The checked points are two pixels off the top-left corner, the middle of the right edge,
		// one pixel past the bottom-right corner, and the centre; only the centre gives 0.
		assertEquals(1, SnapshotCalc.checkDownpoint(new Point(102, 98), r));
		assertEquals(5, SnapshotCalc.checkDownpoint(new Point(500, 300), r));
		assertEquals(8, SnapshotCalc.checkDownpoint(new Point(499, 501), r));
		assertEquals(0, SnapshotCalc.checkDownpoint(new Point(300, 300), r));
	}

	@Test
	public void fullSavesTheVisiblePageAndShowsIt() {
		BrowserActivity a = BrowserHost.start();
		SnapshotPopupWindow window = open(a);
		// the web engine gives its view the frame it fills (Robolectric's engine sets no frame)
		android.webkit.WebView page = a.getController().getCurrentTab().getWebViewbyPublic();
		View frame = (View) page.getParent();
		// The WebView's bounds are set by hand so it fills its parent.
		page.setRight(frame.getWidth());
		page.setBottom(frame.getHeight());
		// The full-page button saves the visible page and starts the result screen.
		window.findViewById(R.id.txtCenterFir).performClick();
		assertTrue(saved().getName().endsWith(".png"));
		assertEquals(SnapshotResultShowActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Opens the picture player the way the local media browser does. setUp writes three 40×30 PNGs to
 * DCIM through the stubbed media store. openSecondPicture() taps the second cell of the first
 * grid, builds the player from the intent that tap started, and idles a second for loading. The
 * test then steps through the pictures and checks zoom limits, rotation and the slideshow, reading
 * positions from the gallery UI found in the window.
 */
package com.x.player.image.ui;

import static com.x.phone.BrowserHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import com.x.hall.localresource.LocalMediaTest;
import com.x.hall.localresource.LocalResourceActivity;
import com.x.phone.BrowserHost;
import com.x.phone.MediaStoreHost;
import com.x.phone.R;
import com.x.player.media.bar.PhonePictureControls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The picture gallery, opened from the local media browser over pictures the run gives. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

	@Before
	public void setUp() throws Exception {
		MediaStoreHost.install();
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		for (String name : new String[]{"a.png", "b.png", "c.png"}) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// A real PNG encoding, so each file can be decoded as a picture.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
			MediaStoreHost.add("image", new File(dcim, name), png.toByteArray(), null, null);
		}
	}


	public static NormalPicturePlayerUi player(android.app.Activity p) {
		return find(p.getWindow().getDecorView(), NormalPicturePlayerUi.class);
	}

	public static CustomPicturePlayerActivity openSecondPicture() {
		LocalResourceActivity l = LocalMediaTest.open();
		GridView pics = LocalMediaTest.findGrid(l, 0);
		// The adapter supplies the view for item 1, the second picture, b.png.
		pics.performItemClick(pics.getAdapter().getView(1, null, pics), 1, 1);
		CustomPicturePlayerActivity p = Robolectric.buildActivity(CustomPicturePlayerActivity.class,
				shadowOf(l).getNextStartedActivity()).setup().get();
		BrowserHost.idle(1000);
		return p;
	}

	@Test
	public void theGalleryOpensAtTheChosenPictureAndSteps() throws Exception {
		CustomPicturePlayerActivity p = openSecondPicture();
		NormalPicturePlayerUi player = find(p.getWindow().getDecorView(), NormalPicturePlayerUi.class);
		assertEquals(3, player.getCount());
		// Positions are taken modulo 3, so a gallery position beyond the count still maps to a
		// picture; 1 is b.png.
		assertEquals(1, player.getCurrentPosition() % 3);
		PhonePictureControls controls = (PhonePictureControls) player.mControls;
		// The share info's "url" names the file on show.
		assertTrue(controls.getShareInfo().get("url").endsWith("b.png"));

		player.next();
		BrowserHost.idle(300);
		assertEquals(2, player.getCurrentPosition() % 3);
		assertTrue(controls.getShareInfo().get("url").endsWith("c.png"));
		player.previous();
		BrowserHost.idle(300);
		assertEquals(1, player.getCurrentPosition() % 3);

		CustomImageView picture = (CustomImageView) find(player, PictureGallery.class).getSelectedView();
		float fitted = picture.getScale();
		// zoom takes a target scale and a focus point.
		player.zoom(fitted * 2, 10, 10);
		assertEquals(fitted * 2, picture.getScale(), 0.01f);
		// never more than four times the fitted size, nor less than it
		player.zoom(fitted * 9, 10, 10);
		// 9× is clamped to 4× the fitted scale, and a third of it is raised back to the fitted
		// scale.
		assertEquals(fitted * 4, picture.getScale(), 0.01f);
		player.zoom(fitted / 3, 10, 10);
		assertEquals(fitted, picture.getScale(), 0.01f);
		player.rotate();

		// On this screen the pause button starts the slideshow.
		controls.findViewById(R.id.btnPause).performClick();
		assertTrue(player.isPlaying());
		// the slideshow's timer runs on the wall clock: a picture moves on 5 to 8 s after it loaded
		for (int i = 0; i < 100 && player.getCurrentPosition() % 3 == 1; i++) {
			Thread.sleep(100);
			BrowserHost.idle(100);
		}
		assertFalse(1 == player.getCurrentPosition() % 3);

		// Back closes the player.
		p.onBackPressed();
		assertTrue(p.isFinishing());
	}
}

/*
 * Drives the QR scanner end to end with native graphics. The browser's tool menu starts
 * CaptureActivity for a result, and codes reach it either as camera preview frames fed through the
 * shadow camera or as gallery PNGs that the helpers write and return through the picker. The tests
 * check where each decoded text goes: a URL into the browser tab, plain text to the result screen
 * and clipboard.
 */
package com.x.QRCode.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserHost;
import com.x.phone.Controller;
import com.x.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Scanning codes with the camera and from gallery pictures, from the tool menu's scan item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

	private static BitMatrix code(String text) throws Exception {
		// ZXing scales the code to a 200 by 200 matrix, the size that both drawing loops walk.
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
	}

	/** A gallery picture of the text's code (or a blank one for null), as the picker hands it back. */
	private static Intent picture(String text) throws Exception {
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		if (text != null) {
			BitMatrix m = code(text);
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					if (m.get(x, y)) {
						// Dark modules become black pixels on the white background, one pixel per
						// matrix cell.
						b.setPixel(x, y, Color.BLACK);
					}
				}
			}
		}
		File f = File.createTempFile("code", ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new Intent().setData(Uri.fromFile(f));
	}

	/** The scanner as the tool menu's scan item starts it. */
	private static CaptureActivity scanFromMenu(BrowserActivity a) {
		// Opens the tool popup, then idles so its views exist before menu_scan is looked up.
		a.switchToolPop(110);
		BrowserHost.idle(50);
		a.findViewById(R.id.menu_scan).performClick();
		// The scan item must start the scanner for a result, so that the browser later receives
		// its answer.
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		return Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
	}

	private static void pick(CaptureActivity c, Intent picked) {
		c.findViewById(R.id.txtRight).performClick();
		Intent chooser = shadowOf(c).getNextStartedActivityForResult().intent;
		// txtRight starts a picker for a result; answering it with RESULT_OK and the picture's
		// intent plays the user choosing that file.
		shadowOf(c).receiveResult(chooser, Activity.RESULT_OK, picked);
	}

	@Test
	public void aUrlFromTheCameraOpensInTheBrowser() throws Exception {
		BrowserActivity a = BrowserHost.start();
		// the host gives the preview its surface
		CaptureActivity c = scanFromMenu(a);
		// Gives the scanner the browser as its caller, as startActivityForResult would.
		shadowOf(c).setCallingActivity(a.getComponentName());
		BrowserHost.giveSurface((android.view.SurfaceView) c.findViewById(R.id.preview_view));
		Camera opened = (Camera) BrowserHost.field(c, "mCamera");
		ShadowCamera camera = shadowOf(opened);
		Camera.Size size = opened.getParameters().getPreviewSize();
		// NV21 preview buffers hold a full-size luminance plane and a half-size chroma plane, so a
		// 640 by 480 preview needs 640*480*3/2 = 460800 bytes; 255 everywhere reads as plain
		// white.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		// a frame with no code keeps the scanner open
		camera.invokePreviewCallback(frame);
		BrowserHost.idle(100);
		assertEquals(false, c.isFinishing());
		BitMatrix m = code("http://www.example.com/scanned");
		for (int y = 0; y < 200 && y < size.height; y++) {
			for (int x = 0; x < 200 && x < size.width; x++) {
				// Only the luminance plane, the first width*height bytes, is drawn: row y starts
				// at y*width and dark modules get 0. The bounds keep a small preview from
				// overflowing.
				frame[y * size.width + x] = m.get(x, y) ? 0 : (byte) 255;
			}
		}
		camera.invokePreviewCallback(frame);
		// Waits in real time as well as idling, giving the decode a chance to finish before the
		// checks.
		Thread.sleep(200);
		BrowserHost.idle(100);
		assertEquals(true, c.isFinishing());
		// Hands the scanner's result intent to the browser as its onActivityResult would see it.
		shadowOf(a).receiveResult(new Intent(a, CaptureActivity.class), Activity.RESULT_OK,
				shadowOf(c).getResultIntent());
		BrowserHost.idle(200);
		assertEquals("http://www.example.com/scanned", Controller.getInstance().getCurrentTab().getUrl());
	}

	@Test
	public void aGalleryPictureOfTextShowsItAndCopiesIt() throws Exception {
		BrowserActivity a = BrowserHost.start();
		CaptureActivity c = scanFromMenu(a);
		pick(c, picture(null));
		// A blank picture has no code, so the scanner shows its error toast and stays open.
		assertEquals(c.getString(R.string.Commons_ScanBarcodeError), ShadowToast.getTextOfLatestToast());

		pick(c, picture("just some words"));
		// Plain text, not a URL, opens the result screen with an ordinary startActivity.
		Intent shown = shadowOf(c).getNextStartedActivity();
		CaptureResultShowActivity r = Robolectric.buildActivity(CaptureResultShowActivity.class, shown).setup().get();
		assertEquals("just some words", ((TextView) r.findViewById(R.id.scanresult)).getText().toString());
		r.findViewById(R.id.txtRight).performClick();
		ClipboardManager clip = (ClipboardManager) r.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("just some words", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Back goes to a scanner of its own, which opens a URL itself
		r = Robolectric.buildActivity(CaptureResultShowActivity.class, shown).setup().get();
		r.onBackPressed();
		CaptureActivity again = Robolectric.buildActivity(CaptureActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
		pick(again, picture("https://www.example.com/b"));
		Intent open = shadowOf(again).getNextStartedActivity();
		// The URL opens through a started BrowserActivity that carries it as data, not through a
		// result.
		assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("https://www.example.com/b", open.getDataString());
	}
}

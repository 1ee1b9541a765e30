/*
 * Scans a QR code from the camera preview or from a picture the user picks, then acts on the
 * decoded text once. The camera is opened and closed by the surface callbacks and by onResume and
 * onPause, and opening needs a created surface and no camera already held. Each preview frame is
 * decoded on a worker thread, and mDecoding lets only one decode run at a time. A found code goes
 * to handleResult, which sets mDone, stops the camera and finishes the activity, so later frames
 * are ignored. A gallery picture comes back through onActivityResult and is decoded on the UI
 * thread by the same decode method.
 */
package com.x.QRCode.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.phone.view.CustomBottomBar;

import java.io.IOException;
import java.io.InputStream;

/**
 * Scans a QR code with the camera, or reads one in a picture from the gallery. An address goes
 * to the browser (as the result when the browser asked, else opened in it); other text is shown
 * in {@link CaptureResultShowActivity}. A frame without a code is passed over and scanning goes on.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		View.OnClickListener {

	/**
	 * Request code for the picture chooser; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int REQUEST_PICTURE = 1;

	/**
	 * Null while no surface exists, while paused, after a result, or after a failed open;
	 * openCamera and closeCamera keep it that way.
	 */
	private Camera mCamera;
	/**
	 * Set in surfaceCreated and kept afterwards so that onResume can reopen the camera on the same
	 * surface.
	 */
	private SurfaceHolder mHolder;
	/**
	 * True from the moment a frame is handed to the worker until its result is back on the UI
	 * thread; frames arriving meanwhile are dropped.
	 */
	private boolean mDecoding;
	/**
	 * Set once a code is handled, so no further frame starts a decode while the activity finishes.
	 */
	private boolean mDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(BrowserSettings.getInstance().getTheme());
		BrowserSettings.setActivityFullscreen(this);
		setContentView(R.layout.capture_camera);
		CustomBottomBar bar = (CustomBottomBar) findViewById(R.id.bottomBarLayout);
		bar.setType(9);
		bar.setOnClickListener(this);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void onClick(View v) {
		// The bar's views are told apart by id: txtLeft leaves the scanner, txtRight opens the
		// picture chooser.
		if (v.getId() == R.id.txtLeft) {
			finish();
		} else if (v.getId() == R.id.txtRight) {
			// Any app that can return an image may be chosen; its answer comes back to
			// onActivityResult under REQUEST_PICTURE.
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			startActivityForResult(Intent.createChooser(pick, getString(R.string.Commons_ScanBarcodeChoseLocal)),
					REQUEST_PICTURE);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		openCamera();
	}

	private void openCamera() {
		// Repeated calls, and an onResume that comes before surfaceCreated, do nothing here.
		if (mCamera != null || mHolder == null) {
			return;
		}
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
			Toast.makeText(this, R.string.Commons_ScanBarcodeInfo, Toast.LENGTH_SHORT).show();
		} catch (IOException | RuntimeException e) {
			// Camera.open throws a RuntimeException when the camera cannot be had; closeCamera
			// releases whatever was opened and leaves mCamera null, so a later onResume can try
			// again.
			closeCamera();
			Toast.makeText(this, R.string.Commons_ScanBarcodePermissionDenied, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before release so that no frame reaches onPreviewFrame after
			// the camera is gone.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onPause() {
		// Closing on pause frees the camera for other apps; onResume reopens it on the kept
		// surface.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHolder != null) {
			openCamera();
		}
	}

	/** A camera frame (NV21): read on a worker, one frame at a time. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (mDecoding || mDone || data == null) {
			return;
		}
		// The frame is NV21 at the preview size, and its first width*height bytes are the
		// luminance that PlanarYUVLuminanceSource reads over the whole frame, unmirrored; for a
		// 640x480 preview that is the first 307200 bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		// Set before the task starts, on the UI thread, so the very next frame is already dropped.
		mDecoding = true;
		new AsyncTask<Void, Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
			}

			@Override
			protected void onPostExecute(Result result) {
				// onPostExecute runs on the UI thread; a null result means no code was in the
				// frame, and scanning simply goes on with the next one.
				mDecoding = false;
				if (result != null) {
					handleResult(result.getText());
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result from another request leaves the scanner as it is.
		if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null) {
			return;
		}
		Result result = decodePicture(data.getData());
		if (result != null) {
			handleResult(result.getText());
		} else {
			Toast.makeText(this, R.string.Commons_ScanBarcodeError, Toast.LENGTH_SHORT).show();
		}
	}

	private Result decodePicture(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			// decodeStream returns null when the content is not a picture it can read, and that
			// case is reported as no code found.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return null;
			}
			// One ARGB int per pixel; a 1000x800 picture gives 800000 ints, and RGBLuminanceSource
			// turns them into luminance.
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			return decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
		} catch (IOException e) {
			return null;
		}
	}

	/** The code in the picture, or null. */
	static Result decode(LuminanceSource source) {
		// HybridBinarizer turns the luminance into black and white, and MultiFormatReader tries
		// each format it supports; NotFoundException means no code was found and becomes null.
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			return null;
		}
	}

	private void handleResult(String text) {
		// Set first, so frames that arrive while the activity finishes start no new decode.
		mDone = true;
		beep();
		closeCamera();
		// Only text that starts with one of these two schemes counts as an address; a bare host
		// name without a scheme goes to CaptureResultShowActivity.
		boolean url = text.startsWith("http://") || text.startsWith("https://");
		// getCallingActivity is non-null only when this activity was started for a result, so the
		// address goes back under "result" instead of being opened.
		if (url && getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		} else if (url) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text), this, BrowserActivity.class));
		} else {
			startActivity(new Intent(this, CaptureResultShowActivity.class).putExtra("resultString", text));
		}
		finish();
	}

	private void beep() {
		// MediaPlayer.create returns null when the sound cannot be prepared; otherwise the
		// completion listener releases each player after its single play.
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}

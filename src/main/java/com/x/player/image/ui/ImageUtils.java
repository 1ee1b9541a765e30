/*
 * Helpers for showing pictures: decoding a file into a bitmap scaled toward a view size and turned
 * upright by its EXIF orientation, reading that orientation as text, and posting a gallery-end
 * message from a new thread.
 */
package com.x.player.image.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

public class ImageUtils {
	public static int step = -1;
	/*
	 * 根据URI进行图片的压缩
	 */
	public static Bitmap buildImage(String uri, int viewWidth, int viewHeight) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This decode only fills outWidth and outHeight, so a scale can be picked before any
		// pixels load.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, opts);
		opts.inDither = false; // Disable Dithering mode
		opts.inSampleSize = 1;
		// A 4000x3000 file for a 1920x1080 view gives ratios 2.08 and 2.78, averaging 2.43, so
		// inSampleSize is 2; results below 1 decode at full size.
		opts.inSampleSize = calculateInSampleSize(opts, viewWidth, viewHeight);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(uri, opts);
		} catch (OutOfMemoryError e) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = null;
		}
		if (bitmap == null) {
			return null;
		}
		int rotateAngle = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(uri);
			int rotateTag = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			// Mirrored or undefined orientations and an unreadable file leave the angle at 0, so
			// no rotation happens.
			switch (rotateTag) {
			case ExifInterface.ORIENTATION_NORMAL:
				rotateAngle = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotateAngle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotateAngle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotateAngle = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (rotateAngle > 0) { // 有旋转角度，就旋转图片
			Matrix matrix = new Matrix();
			matrix.setRotate(rotateAngle);
			Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The original is recycled only once the rotated copy exists.
			if (rotateBitmap != null) {
				bitmap.recycle();
				bitmap = rotateBitmap;
			}
		}

		return bitmap;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		final float hRatio = (float) height / (float) reqHeight;
		final float wRatio = (float) width / (float) reqWidth;
		// The cast rounds down; a zero requested size divides to infinity and casts to
		// Integer.MAX_VALUE.
		final int inSampleSize = (int) ((hRatio + wRatio) / 2.0f);

		return inSampleSize;
	}

	public static void GalleryWhetherStop(final List<String> url_list,
			final Handler handler_gallery) {
		Runnable runable = new Runnable() {
			public void run() {
				try {
					Message msg = new Message();
					// 通知图库结束
					msg.what = 121;
					// The message is handled on the handler's own thread, not the one started
					// here.
					handler_gallery.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		new Thread(runable).start();
	}

	public static String getPictureRotate(String picturePath) {
		Integer rotateAngle = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(picturePath);
			int rotateTag = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			switch (rotateTag) {
			case ExifInterface.ORIENTATION_NORMAL:
				rotateAngle = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotateAngle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotateAngle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotateAngle = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns "0", "90", "180" or "270"; any other orientation or a read failure gives "0".
		return rotateAngle.toString();
	}
}

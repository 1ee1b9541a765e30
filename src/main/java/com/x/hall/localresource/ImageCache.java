package com.x.hall.localresource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thumbnails kept in memory and in a folder of the app's cache, by a key.
 */
public class ImageCache {

	public static class ImageCacheParams {
		final File diskCacheDir;
		float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/** The share of the app's memory the thumbnails may take. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSizePercent = percent;
		}
	}

	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskDir;

	public ImageCache(ImageCacheParams params) {
		int size = Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(size, 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
		mDiskDir = params.diskCacheDir;
		mDiskDir.mkdirs();
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
		File file = diskFile(key);
		if (!file.exists()) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				file.delete();
			}
		}
	}

	/** The thumbnail of the key from memory, else from the folder, else null. */
	Bitmap getBitmap(String key) {
		Bitmap bitmap = mMemoryCache.get(key);
		if (bitmap == null && diskFile(key).exists()) {
			bitmap = BitmapFactory.decodeFile(diskFile(key).getPath());
			if (bitmap != null) {
				mMemoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	void clearMemory() {
		mMemoryCache.evictAll();
	}

	private File diskFile(String key) {
		return new File(mDiskDir, String.valueOf(key.hashCode()) + ".png");
	}
}

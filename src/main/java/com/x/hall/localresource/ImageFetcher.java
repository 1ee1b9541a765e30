/*
 * Puts a thumbnail into an ImageView by path and kind, taking it from ImageCache when it can and
 * otherwise making it on AsyncTask's thread pool. The view's tag holds the key of its latest
 * request, so when a recycled view is rebound before a task ends, the older result is cached but
 * not shown. setLoadingImage and addImageCache are meant to come before loading; without a cache
 * every call makes the thumbnail again.
 */
package com.x.hall.localresource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.x.hall.localresource.waterfall.DuitangInfo;

/**
 * Loads the thumbnails of the local media pages off the UI thread, showing a placeholder until
 * each is ready: kind 0 a picture, 2 a video's frame, 3 a song's cover (a DuitangInfo).
 */
public class ImageFetcher {

	private final int mImageSize;
	private int mLoadingImage;
	private ImageCache mImageCache;
	private boolean mExitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		mImageCache = new ImageCache(params);
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	/** While true (the screen is leaving), no new thumbnail is made. */
	public void setExitTasksEarly(boolean exit) {
		mExitTasksEarly = exit;
	}

	public void flushCache() {
	}

	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.clearMemory();
		}
	}

	public void loadImageFromList(Object data, final ImageView imageView, final int kind, int position) {
		final String path = data instanceof DuitangInfo ? ((DuitangInfo) data).getFilePath() : (String) data;
		// The kind is part of the key, so a file's video frame and its picture thumbnail never
		// share an entry: "2:/sdcard/a.mp4".
		final String key = kind + ":" + path;
		Bitmap cached = mImageCache == null || path == null ? null : mImageCache.getBitmap(key);
		if (cached != null) {
			imageView.setTag(key);
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(mLoadingImage);
		imageView.setTag(key);
		// A null path or a leaving screen keeps the placeholder, and no task starts.
		if (path == null || mExitTasksEarly) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return makeThumbnail(path, kind);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				if (mImageCache != null) {
					mImageCache.addBitmapToCache(key, bitmap);
				}
				// Only a view still tagged with this key takes the bitmap, so a rebound row keeps
				// its newer image.
				if (key.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Bitmap makeThumbnail(String path, int kind) {
		if (kind == 2) {
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		if (kind == 3) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(path);
				byte[] art = retriever.getEmbeddedPicture();
				// A song without embedded art gives null, which leaves the placeholder.
				return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
			} catch (RuntimeException e) {
				return null;
			} finally {
				try {
					retriever.release();
				} catch (Exception e) {
					// nothing held
				}
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only the bounds are read here, so no pixels are held while the sample size is chosen.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// sample doubles while half the image still covers mImageSize on both sides: a 4000x3000
		// picture with mImageSize 200 gets 8 (500x375), since 16 would give 250x187, below 200.
		while (options.outWidth / (sample * 2) >= mImageSize && options.outHeight / (sample * 2) >= mImageSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

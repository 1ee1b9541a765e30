/*
 * Does picture work off the main thread in one of two modes, chosen by the constructor. Built with
 * a handler and progress bar, it takes one URL, downloads it into the picture folder when
 * Files.compare reports it absent, and sends message 122 unless cancelled, showing the bar
 * meanwhile. Built with a GalleryAdapter and position, it decodes local pictures up to three ahead
 * of and three behind that position into the adapter's cache. setCancelFlags stops the remaining
 * steps and drops the local list.
 */
package com.x.player.image.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.x.player.video.ui.MediaPlayerFactory;

import java.io.File;
import java.util.List;

public class ImageLoadTask extends AsyncTask<String, Void, Void> {

	private Context mContext;
	private List<String> localPicList;
	private String picPath;
	private int screenWidth;
	private int screenHeight;
	private GalleryAdapter mGalleryAdapter;
	private int pos;
	private Handler sliderHandler;
	private ProgressBar progressBar;
	/**
	 * Checked between steps, separately from AsyncTask cancellation.
	 */
	private boolean toCancel = false;
	/**
	 * Download mode: a non-null progressBar is what makes doInBackground download, and
	 * sliderHandler is set with it for posting to the main thread.
	 */
	public ImageLoadTask(Context context,Handler handler,ProgressBar progress){
		mContext=context;
		this.sliderHandler = handler;
		this.progressBar= progress;
		init();
	}
	/**
	 * Preload mode: there is no progress bar or handler, so the download branch and progress
	 * updates are skipped.
	 */
	public ImageLoadTask(Context context,GalleryAdapter galleryAdapter,int position){
		mContext=context;
		this.mGalleryAdapter = galleryAdapter;
		this.pos = position;
		init();
	}
	private void init(){
		picPath = mContext.getFilesDir().getParent() + File.separator + "picture";
		DisplayMetrics dm = new DisplayMetrics();
	    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
	    // The local list is loaded only in preload mode; in download mode it stays null and the
	    // preload block is skipped.
	    if (mGalleryAdapter != null) {
			if (localPicList == null) {
				localPicList = ImageUrl.getInstance(mContext,true).getLocalImageUrlArray();
			} else {
				localPicList.clear();
				localPicList.addAll(ImageUrl.getInstance(mContext,true).getLocalImageUrlArray());
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (progressBar != null) {
			// When isMainThread reports false, the view change is posted through sliderHandler,
			// which is set whenever progressBar is.
			if(MediaPlayerFactory.isMainThread()){
				progressBar.setVisibility(View.GONE);
			} else {
				sliderHandler.post(new Runnable() {
					
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	public void setCancelFlags(){
		this.toCancel = true;
	}
	
	/**
	 * Called from doInBackground when the URL is empty; there it runs on the worker thread, so the
	 * posting path is taken.
	 */
	public void cancelProgress(){
		if (progressBar != null) {
			if(MediaPlayerFactory.isMainThread()){
				progressBar.setVisibility(View.GONE);
			} else {
				sliderHandler.post(new Runnable() {
					
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		if (progressBar != null) {
			if(MediaPlayerFactory.isMainThread()){
				progressBar.setVisibility(View.VISIBLE);
			} else {
				sliderHandler.post(new Runnable() {
					
					@Override
					public void run() {
						progressBar.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		if (!isCancelled()) {
			// 如果需要下载
			if (progressBar != null) {
				try {
					String url = params[0];
					boolean isExists = false;
					// A failed download or save is caught and only logged, so message 122 is sent
					// only when saving returns without throwing.
					isExists = Files.compare(picPath, url);//本地文件是否存在
					if(!isExists){
						if(!url.equals("")){
							Net net = new Net();
							byte[] data = net.downloadResource(mContext, url);
							Files.saveImage(picPath, url, data);
							if (!toCancel) {
							Message m = new Message();
							m.what = 122;
							sliderHandler.sendMessage(m);
							}
						} else {
							// An empty URL has nothing to fetch, so the bar is hidden at once.
							cancelProgress();
						}
					}
					

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// ///////////////////////本地预加载//////////////////////////////

			if (mGalleryAdapter != null && localPicList != null && !localPicList.isEmpty()) {
				if (!isCancelled() && !toCancel 
						&& mGalleryAdapter.getBitmapFromMemoryCache(localPicList.get((pos + 1)
						% localPicList.size())) == null) {
					Bitmap nextImage = ImageUtils.buildImage(
							Uri.parse(localPicList.get((pos + 1) % localPicList.size())).toString(),
							screenWidth, screenHeight);
					if (nextImage != null) {
						mGalleryAdapter.addBitmapToMemoryCache(
								localPicList.get((pos + 1) % localPicList.size()), nextImage);
					}
				}

				if (!isCancelled() && !toCancel
						&& mGalleryAdapter.getBitmapFromMemoryCache(localPicList.get((pos + 2)
						% localPicList.size())) == null) {
					Bitmap nextImage = ImageUtils.buildImage(
							Uri.parse(localPicList.get((pos + 2) % localPicList.size())).toString(),
							screenWidth, screenHeight);
					if (nextImage != null) {
						mGalleryAdapter.addBitmapToMemoryCache(localPicList.get((pos + 2)
								% localPicList.size()), nextImage);
					}
				}

				if (!isCancelled() && !toCancel
						&& mGalleryAdapter.getBitmapFromMemoryCache(localPicList.get((pos + 3)
						% localPicList.size())) == null) {
					Bitmap nextImage = ImageUtils.buildImage(
							Uri.parse(localPicList.get((pos + 3) % localPicList.size())).toString(),
							screenWidth, screenHeight);
					if (nextImage != null) {
						mGalleryAdapter.addBitmapToMemoryCache(localPicList.get((pos + 3)
								% localPicList.size()), nextImage);
					}
				}

				// The pos > 0, > 1 and > 2 guards keep pos - k non-negative, because Java's % of a
				// negative number is negative and get would throw; with pos 1, only index 0 is
				// loaded backward.
				if (!isCancelled()
						&& !toCancel
						&& pos > 0
						&& mGalleryAdapter.getBitmapFromMemoryCache(localPicList.get((pos - 1)
								% localPicList.size())) == null) {
					Bitmap nextImage = ImageUtils.buildImage(
							Uri.parse(localPicList.get((pos - 1) % localPicList.size())).toString(),
							screenWidth,screenHeight);
					if (nextImage != null) {
						mGalleryAdapter.addBitmapToMemoryCache(localPicList.get((pos - 1)
								% localPicList.size()), nextImage);
					}
				}

				if (pos > 1
						&& !isCancelled()
						&& !toCancel
						&& pos > 0
						&& mGalleryAdapter.getBitmapFromMemoryCache(localPicList.get((pos - 2)
								% localPicList.size())) == null) {
					Bitmap nextImage = ImageUtils.buildImage(
							Uri.parse(localPicList.get((pos - 2) % localPicList.size())).toString(),
							screenWidth, screenHeight);
					if (nextImage != null) {
						mGalleryAdapter.addBitmapToMemoryCache(localPicList.get((pos - 2)
								% localPicList.size()), nextImage);
					}
				}

				if (pos > 2
						&& !isCancelled()
						&& !toCancel
						&& pos > 0
						&& mGalleryAdapter.getBitmapFromMemoryCache(localPicList.get((pos - 3)
								% localPicList.size())) == null) {
					Bitmap nextImage = ImageUtils.buildImage(
							Uri.parse(localPicList.get((pos - 3) % localPicList.size())).toString(),
							screenWidth, screenHeight);
					if (nextImage != null) {
						mGalleryAdapter.addBitmapToMemoryCache(localPicList.get((pos - 3)
								% localPicList.size()), nextImage);
					}
				}
			}
			// Once cancelled, the list is emptied and released.
			if (toCancel && localPicList != null) {
				localPicList.clear();
				localPicList = null;
			}
		}
		return null;
	}

	/**
	 * The position this preload was built around; it is 0 in download mode.
	 */
	public int getLocalPos() {
		return pos;
	}
}

/*
 * Shows a full-screen picture viewer. onCreate saves the user's auto-rotate setting and forces
 * rotation on; onDestroy restores it. When no position extra is given, the intent data becomes a
 * one-entry image list, with a content URI resolved to a file path, and that list is handed to
 * ImageUrl before the player UI is built. onDestroy also clears a "picture" directory under the
 * app data directory on a background thread, then kills the process unless the top task was
 * started from the browser activity.
 */
package com.x.player.image.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.x.phone.R;
import com.x.player.media.bar.BaseControls;
import com.x.player.video.ui.IBasePlayerUiCallBack;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.utils.XLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomPicturePlayerActivity extends Activity implements
		IBasePlayerUiCallBack {

	private FrameLayout mContainer;
	private NormalPicturePlayerUi mPicturePlayerUi;
	/**
	 * Holds the user's auto-rotate value read in onCreate so onDestroy can put it back.
	 */
	private int rotationEnable = 1;
	private static String cworldBrowserName = "com.x.phone.BrowserActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The old value is read before it is overwritten with 1.
		rotationEnable = Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
		Settings.System.putInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1);
		Intent intent = this.getIntent();
		// -1 means the caller gave no list position, so the image comes from the intent data
		// instead.
		int position = intent.getIntExtra("position", -1);
		int photoGalleryType = intent.getIntExtra("type", 31);

		if (position < 0) {
			String path = intent.getDataString();
			// No data gives one entry with an empty path at position 0.
			if ((path == null || path.isEmpty())) {
				// 传入的数据为空
				position = 0;
				path = "";
			} else {
				// 传入的图片路径不为空
				position = 0;
				Uri contentUri = Uri.parse(path);
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = (getContentResolver().query(contentUri, proj,
						null, null, null));
				// If the URI yields no row, path keeps the original URI string.
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					path = cursor.getString(column_index);
				}
				if (null != cursor) {
					cursor.close();
				}
				if (path.startsWith("file://")) {
					path = path.replaceFirst("file://", "");
					if (!path.startsWith("/")) {
						path = "/" + path;
					}
				}
			}
			List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> data = new HashMap<String, String>();
			// Only filePath carries a value; the other keys are present but empty.
			data.put("thumb_filepath", "");
			data.put("fileName", "");
			data.put("filePath", path);
			data.put("artist", "");
			data.put("rotate", "");
			datas.add(data);
			// The one-entry list is stored before the player UI is created below.
			ImageUrl.getInstance(this, false).setLocalImagePath(datas);
		}
		mContainer = (FrameLayout) this.getLayoutInflater().inflate(
				R.layout.custom_videoview, null);
		mPicturePlayerUi = MediaPlayerFactory.createPicturePlayerUi(this,
				position, photoGalleryType);
		setContentView(mContainer);
		// The player UI is added after the inflated container has been set as the content view.
		mContainer.addView(mPicturePlayerUi);
	}

	@Override
	protected void onDestroy() {
		// The UI is destroyed only when BaseControls.getInstance() returns null.
		if (mPicturePlayerUi != null && BaseControls.getInstance() == null) {
			mPicturePlayerUi.destroy();
		}
		// The auto-rotate setting is restored before the process may be killed below.
		Settings.System.putInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, rotationEnable);
		super.onDestroy();
		// The parent of getFilesDir() is the app data directory, so this points at its "picture"
		// subdirectory.
		String filePath = this.getFilesDir().getParent() + File.separator
				+ "picture";
		File file = new File(filePath);
		if (!file.exists()) {
			// 不存在路径
			if (!hasBrowserActivity(this)) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		} else {
			// The directory is cleared, and the process is then ended the same way as in the
			// branch above.
			removeFiles(filePath);
			if (!hasBrowserActivity(this)) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
	}

	private void removeFiles(final String path) {
		Thread task = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File f = new File(path);
					// Only direct children are deleted. File.delete returns false for a non-empty
					// subdirectory, so such subdirectories remain.
					if (f.exists() && f.isDirectory()) {
						File[] paths = f.listFiles();
						for (int i = 0; i < paths.length; i++) {
							paths[i].delete();
						}
					}
				} catch (Exception ex) {
					// Errors are only logged; the thread then ends.
					XLog.e("CT", "removeFiles ex : " + ex.getMessage());
				}
			}
		});
		task.start();
	}

	@Override
	public void onShowCustomView(View view) {
		mContainer.addView(view);
	}

	@Override
	public void onHideCustomView() {
		// Removes every child, including the player UI, and closes the activity.
		mContainer.removeAllViews();
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mPicturePlayerUi != null) {
			// Landscape passes 7 and portrait passes 6; any other orientation is ignored.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mPicturePlayerUi.onOrientationChanged(7);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mPicturePlayerUi.onOrientationChanged(6);
			}
		}
	}

	private boolean hasBrowserActivity(Context context) {
		if (context != null) {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService("activity");
			List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
					.getRunningTasks(1);
			if (tasksInfo.size() > 0) {
				// Returns true only when that task's base activity has exactly this class name.
				if (cworldBrowserName.equals(tasksInfo.get(0).baseActivity
						.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}
}

package com.x.phone;

import android.content.Context;

import com.x.common.MyAppConstant;
import com.x.config.CompilationConfig;
import com.x.updatechecker.CheckUpdateTask;

/**
 * The application: it sets the settings up before any screen reads them, and runs the update
 * check.
 */
public class Browser extends MyAppConstant {

	private static CheckUpdateTask sUpdateTask;

	@Override
	public void onCreate() {
		super.onCreate();
		BrowserSettings.initialize(this);
	}

	/**
	 * Asks the update server for a newer version. While an update is downloading, a forced
	 * check shows that download instead of starting another.
	 */
	public static void updateCheck(Context context, boolean force) {
		if (force && sUpdateTask != null && sUpdateTask.isCheckUpdateBackground()) {
			sUpdateTask.showDownloadingDialog(context);
			return;
		}
		sUpdateTask = new CheckUpdateTask(context, force, CompilationConfig.server(CompilationConfig.UPDATE_CHECK_JSON));
		sUpdateTask.execute();
	}
}

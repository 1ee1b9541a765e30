/*
 * Handles the broadcasts sent from a download's notification. An open request that carries a file
 * address opens the file, an open request without one or a list request shows the download list,
 * and a hide request cancels the notification whose number came in the "id" extra.
 */
package com.x.phone;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.x.download.DownloadActivity;
import com.x.download.DownloadNotification;
import com.x.download.DownloadOpenFile;

/**
 * What a touch on a download's notice does: open the file, show the download list, or hide the
 * notice.
 */
public class OpenDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Defaults to -1 when the extra is missing; only the hide branch reads it, cast to int as
		// the notification number.
		long id = intent.getLongExtra("id", -1);
		if (DownloadNotification.ACTION_OPEN.equals(action) && intent.getData() != null) {
			Intent open = DownloadOpenFile.openFile(intent.getData().getPath());
			// A null intent from the file-opening helper means the file could not be opened, so a
			// short notice is shown instead.
			if (open == null) {
				Toast.makeText(context, R.string.DownloadActivity_FileNotExist, Toast.LENGTH_SHORT).show();
			} else {
				context.startActivity(open);
			}
		} else if (DownloadNotification.ACTION_OPEN.equals(action) || DownloadNotification.ACTION_LIST.equals(action)) {
			// A receiver's context has no activity task, so the new-task flag is what lets the
			// list activity start from here.
			context.startActivity(new Intent(context, DownloadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else if (DownloadNotification.ACTION_HIDE.equals(action)) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) id);
		}
	}
}

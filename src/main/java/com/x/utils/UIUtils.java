/*
 * Shows a full-screen directory picker that starts at a given path. Tapping an entry moves into
 * that directory, Save hands the current path to the callback in a Bundle under "p", and Revoke
 * discards it. The current path lives in a static field that both button handlers reset to null.
 */
package com.x.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.x.dialogs.EasyDialog;
import com.x.dialogs.EasyScreen;
import com.x.hall.intf.NetCallBack;
import com.x.phone.BrowserSettings;
import com.x.phone.R;

import java.io.File;
import java.util.List;

public class UIUtils {
	private static String mDownloadPath;

	/**
	 * The text comes from a string resource id, not a literal.
	 */
	public static TextView getTextView(Activity act, int StringID) {
		TextView tv = new TextView(act);
		tv.setText(StringID);
		return tv;
	}

	public static void showDefaultDownload(Context context, String path,
			final NetCallBack callback) {
		mDownloadPath = path;
		List<EasyDialog.ListItem> items = FileUtils.getDirs(context, mDownloadPath);
		EasyScreen d = new EasyScreen.Builder(context, BrowserSettings
				.getInstance().getDialogFullScreenTheme())
				.setTitle(
						context.getString(R.string.DownloadActivity_DownloadPath))
				.setMessage(mDownloadPath).setFastScrollEnabled(true)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						
						EasyScreen d = (EasyScreen) dialog;
						EasyDialog.ListItem li = d.getListItem(which);
						
						// Each list item's data is taken as a File; the list reloads for that
						// file's path and scrolls back to the top.
						File file = (File) li.data;
						List<EasyDialog.ListItem>  files = FileUtils.getDirs(context, file.getPath());
						d.setListItems(files);
						d.setMessageText(file.getPath());
						d.getListView().setSelection(0);
						mDownloadPath = file.getPath();
					}
				}).setNegativeButton(R.string.Commons_Revoke, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDownloadPath = null;
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.Commons_Save,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Closing the dialog any other way, such as with back, leaves
								// mDownloadPath set until the next call overwrites it.
								Bundle ba = new Bundle();
								ba.putString("p", mDownloadPath);
								callback.execute(ba);
								mDownloadPath = null;
								dialog.dismiss();
							}
						}).create();
						
        d.getMessageText().setBackgroundResource(R.color.x_item_line);
        d.show();
	}
	
}

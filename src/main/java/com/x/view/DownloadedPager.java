/*
 * Download page listing finished downloads: it loads completed requests from the download manager,
 * shows them through a DownloadedAdapter, and opens, removes or deletes them on user action. The
 * list field is shared with the adapter, so each add or remove is followed by notifyDataSetChanged
 * and showHint to keep rows and the empty-state hint in step. mMode switches between 4, the
 * starting mode, and 0, deleting with check boxes, and the bottom bar type is set to match on each
 * switch. Deletion goes through openDelStyle, which asks which kind of delete to do, then
 * deleteTask, which acts on the stored delMode.
 */
package com.x.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.x.dialogs.EasyDialog;
import com.x.download.DownloadOpenFile;
import com.x.download.DownloadViewType;
import com.x.download.DownloadedAdapter;
import com.x.downloadmanager.DownloadManager;
import com.x.downloadmanager.DownloadRequest;
import com.x.downloadmanager.DownloadState;
import com.x.phone.BrowserActivity;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.phone.RadioButton;
import com.x.phone.XDownloadManager;
import com.x.phone.view.CustomBottomBar;
import com.x.utils.FileUtils;
import com.x.utils.XLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadedPager implements Pager {

	private static final String TAG = "downloading";
	/**
	 * Same instance backs the adapter, so row positions in the ListView are indices into this
	 * list.
	 */
	private final List<DownloadRequest> mDownloadedlist;
	private final Activity mActivity;
	private final ListView mDownloadedView;
	private final View mLayout;
	// Adapter
	DownloadedAdapter mDownloadedAdapter;

	private CustomBottomBar mBottomBarLayout;

	// 0:删除任务 1:删除任务&文件 2:删除全部任务,默认为0
	private int delMode;

	// 模式
	private int mMode = 4;

	// 空列表提示
	private TextView mTvHint;

	public DownloadedPager(Activity act, CustomBottomBar bottom) {
		mActivity = act;
		this.mBottomBarLayout = bottom;
		mLayout = LayoutInflater.from(act).inflate(R.layout.downloaded_listview,
				null);

		mTvHint = (TextView) mLayout.findViewById(R.id.tv_hint);

		mDownloadedView = (ListView) mLayout
				.findViewById(R.id.downloadedListView);

		DownloadManager downmanager = XDownloadManager.getDownloadManager();
		// Only requests whose status is COMPLETE, ordered by the timestamp column.
		mDownloadedlist = downmanager.query("status=?" ,new String[]{DownloadState.COMPLETE.toString()},"timestamp");

		mDownloadedAdapter = new DownloadedAdapter(act, 0, mDownloadedlist,
				DownloadViewType.FINISH);
		mDownloadedView.setAdapter(mDownloadedAdapter);

		mDownloadedView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				XLog.d("ZK","---------onItemClick arg2 = " + arg2);
				// arg2 is the row position, used both to fetch the request and, if its file is
				// gone, to remove that row.
				onDownloadFinishedClick(mDownloadedlist.get(arg2), arg2);
			}
		});

		mDownloadedView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// A long press sends a one-item index list to the same delete dialog used for
				// checked rows, without entering deleting mode.
				List<Integer> array = new ArrayList<Integer>();
				array.add(arg2);
				openDelStyle(array);
				return true;
			}
		});
	}

	@Override
	public View getView() {
		return mLayout;
	}

	/**
	 * Opens a finished download by file type, or, if the file is missing, offers to drop the
	 * record. position must be the row of task in mDownloadedlist, since confirming removes by
	 * that index.
	 */
	public void onDownloadFinishedClick(final DownloadRequest task,
			final int position) {

		if (!FileUtils.isExists(task.getDestUri())) {

			mActivity.getLayoutInflater().inflate(
					R.layout.dlg_file_noexists, null);

			new EasyDialog.Builder(mActivity)
					.setTitle(mActivity.getString(R.string.download_ask_title))
					.setMessage(mActivity.getString(R.string.download_not_exists))
					.setNegativeButton(R.string.Commons_Cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.Commons_Ok,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									// Resetting delMode makes the next delete dialog preselect the
									// task-only option.
									delMode = 0;
									XDownloadManager
											.getDownloadManager()
											.delete(task);
									mDownloadedlist.remove(position);
									mDownloadedAdapter.notifyDataSetChanged();
								}
							}).setCanceledOnTouchOutside(true).show();
		} else {
			// The extension is everything after the last dot, lowercased: /sdcard/a/Song.MP3 gives
			// mp3. A path with no dot yields the whole path lowercased, which matches no listed
			// type.
			String end = task.getDestUri()
					.substring(
							task.getDestUri().lastIndexOf(".") + 1,
							task.getDestUri().length()).toLowerCase();
			if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
					|| end.equals("xmf") || end.equals("ogg")
					|| end.equals("wav") || end.equals("jpg")
					|| end.equals("gif") || end.equals("png")
					|| end.equals("jpeg") || end.equals("bmp")
					|| end.equals("3gp") || end.equals("mp4")
					|| end.equals("flv") || end.equals("mpg")
					|| end.equals("rm")) {
				DownloadOpenFile.openFile(task.getDestUri(), mActivity);
			} else if (end.equals("mht") || end.equals("webarchivexml")) {// 加载到brower中
				// Saved web archives are loaded as file URLs in the current top WebView, then this
				// activity is finished.
				CustomWebView wv = Controller.getInstance().getCurrentTopWebView();
				wv.loadUrl("file://" + task.getDestUri());
				mActivity.finish();
			} else {
				// Any other type gets an intent from DownloadOpenFile; a null result is shown as a
				// toast instead of starting an activity.
				Intent intent = DownloadOpenFile
						.openFile(task.getDestUri());
				if (intent == null) {
					Toast.makeText(mActivity,
							R.string.DownloadActivity_FileNotExist,
							Toast.LENGTH_LONG).show();
				} else {
					mActivity.startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onShow() {
		showHint();
		// Restores the bottom bar to whatever mode this page was left in.
		mBottomBarLayout.setType(mMode);
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onExitDeleting() {

		// Hides and clears every check box and returns to mode 4.
		mDownloadedAdapter.setCheckVisibility(false);
		mDownloadedAdapter.setAllCheckState(false);
		mDownloadedAdapter.notifyDataSetChanged();
		mMode = 4;
		mBottomBarLayout.setType(mMode);
	}

	@Override
	public void onEnterDeleting() {
		// Deleting mode is entered only when there is something to select; an empty list just
		// shows a toast.
		if(mDownloadedlist.size() != 0){
			showDeleteBox();
			mMode = 0;
			mBottomBarLayout.setType(mMode);
		}else{
			Toast.makeText(mActivity,
					R.string.DownloadActivity_NoFiles, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onDelete() {
		// At least one row must be checked; getDelArray supplies the checked positions to delete.
		if(mDownloadedAdapter.getCheckedNum() > 0){	
			openDelStyle(mDownloadedAdapter.getDelArray());
		}else{
			Toast.makeText(mActivity,
					R.string.DownloadActivity_WarnForNoSelectFiles, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onSelectAll() {
		// Select-all is toggled using the bottom bar type as state: type 0 checks every row and
		// sets type 11, while any other type clears them and returns to 0.
		if (mBottomBarLayout.getType() == 0) {
			mDownloadedAdapter.setAllCheckState(true);
			mBottomBarLayout.setType(11);
		} else {
			mDownloadedAdapter.setAllCheckState(false);
			mBottomBarLayout.setType(0);
		}
		mDownloadedAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onBack() {
		// Returns false in mode 4 so the caller handles Back itself; in deleting mode Back only
		// leaves that mode and is consumed.
		if (mMode == 4) {
			return false;
		} else {
			onExitDeleting();
			return true;
		}
	}

	@Override
	public boolean onManager() {
		// The first press enters deleting mode, and a press while deleting deletes the checked
		// rows; either way it reports handled.
		if (mMode == 4) {
			onEnterDeleting();
		} else {
			onDelete();
		}
		return true;
	}

	@Override
	public void onUpdate(DownloadRequest request) {

	}

	@Override
	public void onError(DownloadRequest request) {
	}

	@Override
	public void onComplete(DownloadRequest request) {
		// New completions are appended at the end, whatever order the initial query used.
		mDownloadedlist.add(request);
		mDownloadedAdapter.notifyDataSetChanged();
		showHint();
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * Shows check boxes with none checked; onEnterDeleting pairs this with the mode switch.
	 */
	public void showDeleteBox() {

		mDownloadedAdapter.setCheckVisibility(true);
		mDownloadedAdapter.setAllCheckState(false);
	}

	/**
	 * Shows the three-option delete dialog for the given row indices. On OK the checked option
	 * becomes delMode and deleteTask runs, then the media store is asked to rescan. Afterwards the
	 * page stays in deleting mode with cleared checks, or leaves it when the list is now empty.
	 */
	private void openDelStyle(final List<Integer> delArr) {
		// 提供选择删除的类型
		View mDownloadFileDeleteView = mActivity
				.getLayoutInflater()
				.inflate(R.layout.download_file_delete, null);
		String dialogTitle = "删除提示";
		final RadioButton DeltaskButton = (RadioButton) mDownloadFileDeleteView
				.findViewById(R.id.download_delete_task);
		final RadioButton DeltaskFileButton = (RadioButton) mDownloadFileDeleteView
				.findViewById(R.id.download_delete_task_file);
		// 删除全部任务的按钮
		final RadioButton DelAlltaskButton = (RadioButton) mDownloadFileDeleteView
				.findViewById(R.id.download_delete_all_task);
		DelAlltaskButton.setVisibility(View.VISIBLE);
		DeltaskButton
				.setText(mActivity.getString(R.string.DownloadActivity_DeleteDownloadedItems));
		DeltaskFileButton
				.setText(mActivity.getString(R.string.DownloadActivity_DeleteDownloadedItemsAndFiles));
		LinearLayout mDelLn = (LinearLayout) mDownloadFileDeleteView
				.findViewById(R.id.RadioGrounp);
		// Preselects the option matching the last delMode, so the dialog keeps the previous choice
		// while this page lives.
		setDelModeOnClick(mDelLn);

		new EasyDialog.Builder(mActivity).setTitle(dialogTitle)
				.setView(mDownloadFileDeleteView)
				.setNegativeButton(R.string.Commons_Cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.Commons_Ok,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								// If no option is checked, delMode keeps its previous value.
								if (DeltaskButton.getChecked()) {
									delMode = 0;
								} else if (DeltaskFileButton.getChecked()) {
									delMode = 1;
								} else if (DelAlltaskButton.getChecked()) {
									delMode = 2;
								}
								deleteTask(delArr);
								// From KitKat on, the external storage root is rescanned directly;
								// older versions get a media-mounted broadcast instead.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									MediaScannerConnection.scanFile(mActivity, new String[] {
											Environment.getExternalStorageDirectory().getPath()}, null,null);
								} else {
									Uri data = Uri.parse("file:///");
									BrowserActivity.getInstance().sendBroadcast(
											new Intent(Intent.ACTION_MEDIA_MOUNTED, data));
								}

								// mMode is reapplied to the bar, since onSelectAll may have moved
								// its type to 11.
								if (mDownloadedAdapter.getCount() > 0) {
									mDownloadedAdapter.setAllCheckState(false);
									mDownloadedAdapter.notifyDataSetChanged();
									mBottomBarLayout.setType(mMode);
								} else {
									onExitDeleting();
								}
							}
						}).setCanceledOnTouchOutside(true).show();
	}

	/**
	 * Walks the dialog's option row, checks the button matching delMode and gives every radio
	 * button the shared click listener; children that are not radio buttons are skipped.
	 */
	private void setDelModeOnClick(LinearLayout mDelLn) {
		int size = mDelLn.getChildCount();
		for (int i = 0; i < size; i++) {
			View v = mDelLn.getChildAt(i);
			if (v instanceof RadioButton) {
				switch (v.getId()) {
				case R.id.download_delete_task:
					if (delMode == 0) {
						((RadioButton) v).setChecked(true);
					}
					break;
				case R.id.download_delete_task_file:
					if (delMode == 1) {
						((RadioButton) v).setChecked(true);
					}
					break;
				case R.id.download_delete_all_task:
					if (delMode == 2) {
						((RadioButton) v).setChecked(true);
					}
					break;
				}
				v.setOnClickListener(mDelModeClick);
			}
		}
	}

	View.OnClickListener mDelModeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			updateCheckStatus((RadioButton) v);
			if (v instanceof RadioButton) {
				((RadioButton) v).oncheck();
			}
		}
	};

	/**
	 * Makes the buttons act as a single-choice group: clicking a checked button changes nothing
	 * here, while clicking an unchecked one unchecks its siblings in the same parent and checks
	 * it.
	 */
	protected void updateCheckStatus(RadioButton v) {
		if (v.getChecked()) {

		} else {
			LinearLayout ln = (LinearLayout) v.getParent();
			int size = ln.getChildCount();
			for (int i = 0; i < size; i++) {
				View tmpV = ln.getChildAt(i);
				if (tmpV instanceof RadioButton) {
					if (tmpV != v) {
						if (((RadioButton) tmpV).getChecked()) {
							((RadioButton) tmpV).setChecked(false);
						}
					}
				}
			}
			v.setChecked(true);
		}
	}

	/**
	 * An empty adapter swaps the list for the no-items hint; otherwise the list is shown and the
	 * hint hidden.
	 */
	private void showHint() {
		if (mDownloadedAdapter.getCount() == 0) {
			mTvHint.setVisibility(View.VISIBLE);
			mTvHint.setText(R.string.DownloadActivity_NoDownloadedItems);
			mDownloadedView.setVisibility(View.GONE);
		} else {
			mTvHint.setVisibility(View.GONE);
			mDownloadedView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the requests at the given indices for delMode 0 (records only) and 1 (records and
	 * files). For 2 it removes every record and ignores the indices. Exceptions are printed, and
	 * any removals already made stay in place.
	 */
	private void deleteTask(List<Integer> delArray2) {

		try {
			if (delMode == 0) {
				Toast.makeText(mActivity,
						R.string.DownloadActivity_DownloadingTasksDeleted,
						Toast.LENGTH_LONG).show();

				// Indices are walked from last to first so removing one does not shift those still
				// to come: with [1, 3], row 3 goes before row 1. This needs the indices in
				// ascending order. idx is an int, so remove takes it as a position.
				for (int i = delArray2.size() - 1; i >= 0; i--) {
					int idx = delArray2.get(i);
					XDownloadManager.getDownloadManager().delete(
							mDownloadedlist.get(idx));
					mDownloadedlist.remove(idx);
				}
			} else if (1 == delMode) {
				Toast.makeText(mActivity,
						R.string.DownloadActivity_DownloadingTasksAndFilsDeleted,
						Toast.LENGTH_LONG).show();
				for (int i = delArray2.size() - 1; i >= 0; i--) {
					int idx = delArray2.get(i);
					XDownloadManager.getDownloadManager().delete(
							mDownloadedlist.get(idx));
					// The file is deleted through the request while it is still in the list,
					// before its row is removed.
					XDownloadManager.getDownloadManager()
							.deleteDownloadTaskFile(mDownloadedlist.get(idx));
					mDownloadedlist.remove(idx);
				}
			} else if (2 == delMode) {
				Toast.makeText(mActivity,
						R.string.DownloadActivity_AllDownloadedItemsDeleted,
						Toast.LENGTH_LONG).show();
				// Mode 2 deletes every stored record but not the files, then clears the list in
				// one step.
				for (int i = mDownloadedlist.size() - 1; i >= 0; i--) {
					XDownloadManager.getDownloadManager().delete(
							mDownloadedlist.get(i));
				}

				mDownloadedlist.clear();
			}
			// Rows and the empty hint are refreshed for every mode, including when the list is now
			// empty.
			mDownloadedAdapter.notifyDataSetChanged();
			showHint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}

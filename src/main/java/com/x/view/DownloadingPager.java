/*
 * Shows the downloads that have not finished as a list page, and lets the user delete tasks on
 * their own or together with their partial files. The constructor loads every record whose status
 * is not COMPLETE and hands that same list to a DownloadingAdapter. Removing items from that list
 * and then calling notifyDataSetChanged is what updates the screen. A shared bottom bar is
 * switched between type 4 and the selection types 0 and 11 as delete mode is entered, used and
 * left. Each deletion goes through a confirmation dialog that sets delMode, after which deleteTask
 * removes rows by position, a media rescan runs and the empty hint is refreshed.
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
import com.x.download.DownloadViewType;
import com.x.download.DownloadingAdapter;
import com.x.downloadmanager.DownloadManager;
import com.x.downloadmanager.DownloadRequest;
import com.x.downloadmanager.DownloadState;
import com.x.phone.BrowserActivity;
import com.x.phone.R;
import com.x.phone.RadioButton;
import com.x.phone.XDownloadManager;
import com.x.phone.view.CustomBottomBar;
import com.x.utils.XLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadingPager implements Pager{

	private static final String TAG = "downloading";

	private final Activity mActivity;

	private final View mLayout;

	private CustomBottomBar mBottomBarLayout;

	/**
	 * Bottom bar type this page last set for itself: 4 outside delete mode and 0 inside it. onBack
	 * and onManager branch on whether it is 4, and select-all changes only the bar, not this
	 * field.
	 */
	private int mMode = 4;

	/**
	 * Chosen delete option: 0 removes tasks only, and 1 removes tasks and their files. It starts
	 * at 0 and keeps its value between dialogs.
	 */
	private int delMode;

	private final ListView mDownloadingListView;

	/**
	 * Same list object the adapter displays, so adapter positions are indices into it, which
	 * deleteTask relies on.
	 */
	private final List<DownloadRequest> mDownloadinglist;

	private TextView mTvHint;

	DownloadingAdapter mDownloadingAdapter;

	public DownloadingPager(Activity act,CustomBottomBar bottom) {
		mActivity = act;
		mBottomBarLayout = bottom;
		mLayout = LayoutInflater.from(act).inflate(
				R.layout.downloading_listview, null);
		mTvHint = (TextView) mLayout.findViewById(R.id.tv_hint);
		mDownloadingListView = (ListView) mLayout
				.findViewById(R.id.downloadingListView);
		DownloadManager downmanager = XDownloadManager.getDownloadManager();
		// Selects status not equal to COMPLETE, ordered by timestamp, which leaves finished
		// downloads out of this page.
		mDownloadinglist = downmanager.query("status!=?",
				new String[] { DownloadState.COMPLETE.toString() }, "timestamp");
		mDownloadingAdapter = new DownloadingAdapter(act, 0, mDownloadinglist,
				DownloadViewType.WORKING);
		mDownloadingListView.setAdapter(mDownloadingAdapter);
		mDownloadingListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int postion, long id) {
						// A long press deletes just the pressed row: it wraps the position in a
						// one-item list and goes straight to the confirmation dialog without
						// entering delete mode.
						List<Integer> array = new ArrayList<Integer>();
						array.add(postion);
						openDelStyle(array);
						return true;
					}
				});
	}

	@Override
	public View getView() {
		return mLayout;
	}

	@Override
	public void onShow() {
		showEmptyView();
		// Restores the bar type this page last used each time it becomes visible.
		mBottomBarLayout.setType(mMode);
	}

	@Override
	public void onHide() {
	}

	/**
	 * Builds the delete confirmation for the given adapter positions. Only the first two options
	 * are shown because the all-tasks option is hidden. On OK the checked button decides delMode,
	 * and if no button is checked the previous delMode is kept.
	 */
	private void openDelStyle(final List<Integer> delArr) {
		View mDownloadFileDeleteView = (View) mActivity.getLayoutInflater()
				.inflate(R.layout.download_file_delete, null);
		final String dialogTitle = "删除提示";

		RadioButton DeltaskButton = (RadioButton) mDownloadFileDeleteView
				.findViewById(R.id.download_delete_task);
		RadioButton DeltaskFileButton = (RadioButton) mDownloadFileDeleteView
				.findViewById(R.id.download_delete_task_file);
		RadioButton DelAlltaskButton = (RadioButton) mDownloadFileDeleteView
				.findViewById(R.id.download_delete_all_task);

		DelAlltaskButton.setVisibility(View.GONE);
		DeltaskButton.setText(mActivity
				.getString(R.string.DownloadActivity_DeleteDownloadingTasks));
		DeltaskFileButton
				.setText(mActivity
						.getString(R.string.DownloadActivity_DeleteDownloadingTasksAndFiles));

		LinearLayout mDelLn = (LinearLayout) mDownloadFileDeleteView
				.findViewById(R.id.RadioGrounp);
		setDelModeOnClick(mDelLn);

		new EasyDialog.Builder(mActivity)
				.setTitle(dialogTitle)
				.setView(mDownloadFileDeleteView)
				.setNegativeButton(R.string.Commons_Cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.Commons_Ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {
								dialog.dismiss();
								if (DeltaskButton.getChecked()) {
									delMode = 0;
								} else if (DeltaskFileButton.getChecked()) {
									delMode = 1;
								} else if (DelAlltaskButton.getChecked()) {
									delMode = 2;
								}
								deleteTask(delArr);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									MediaScannerConnection
											.scanFile(
													mActivity,
													new String[] { Environment
															.getExternalStorageDirectory()
															.getPath() }, null, null);
								} else {
									Uri data = Uri.parse("file:///");
									BrowserActivity
											.getInstance()
											.sendBroadcast(
													new Intent(
															Intent.ACTION_MEDIA_MOUNTED, data));
								}
								// While rows remain, only the check marks are cleared and the page
								// stays in delete mode. Once the list is empty it leaves delete
								// mode, which sets the bar back to type 4.
								if (mDownloadingAdapter.getCount() > 0) {
									
									mDownloadingAdapter
											.setAllCheckState(false);
									mDownloadingAdapter.notifyDataSetChanged();
								}else{
									onExitDeleting();
								}
							}

						}).setCanceledOnTouchOutside(true).show();
	}

	@Override
	public void onExitDeleting() {
		mDownloadingAdapter.setCheckVisibility(false);
		mDownloadingAdapter.setAllCheckState(false);
		mDownloadingAdapter.notifyDataSetChanged();
		mMode = 4;
		mBottomBarLayout.setType(mMode);
	}

	@Override
	public void onEnterDeleting() {
		// Delete mode needs at least one row; with an empty list it only shows a toast and mMode
		// stays 4.
		if(mDownloadinglist.size() !=0){
			showDeleteBox();
			mMode = 0;
			mBottomBarLayout.setType(mMode);
		}else{
			 Toast.makeText(
	                    mActivity,
	                    R.string.DownloadActivity_NoFiles,
	                    Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onDelete() {
		if (mDownloadingAdapter.getCheckedNum() > 0) {
			openDelStyle(mDownloadingAdapter.getDelArray());
		} else {
			Toast.makeText(mActivity, R.string.DownloadActivity_WarnForNoSelectFiles, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onSelectAll() {
        // Toggles on the bar type. From 0, every row is checked and the bar becomes 11. From any
        // other type, all checks are cleared and the bar returns to 0.
        if (mBottomBarLayout.getType()==0) {//select
			mDownloadingAdapter.setAllCheckState(true);
			mDownloadingAdapter.notifyDataSetChanged();
			mBottomBarLayout.setType(11);
		} else {//cancel
			mDownloadingAdapter.setAllCheckState(false);
			mDownloadingAdapter.notifyDataSetChanged();
			mBottomBarLayout.setType(0);
		}
	}

	@Override
	public boolean onBack() {
		// Back is consumed only in delete mode, where it leaves that mode; returning false lets
		// the caller handle it.
		if (mMode == 4) {
			return false;
		} else {
			onExitDeleting();
			return true;
		}
	}

	@Override
	public boolean onManager() {
		// The first press of the manage button enters delete mode, and the next press deletes the
		// checked rows.
		if (mMode == 4) {//delete
			onEnterDeleting();
		}else{
			onDelete();
		}
		return true;
	}

	@Override
	public void onUpdate(DownloadRequest request) {
		// Redraws only the row for this request through the adapter; the list itself is unchanged.
		mDownloadingAdapter.updateView(mDownloadingListView, request);
	}

	@Override
	public void onError(DownloadRequest request) {
		mDownloadingAdapter.updateView(mDownloadingListView, request);
	}

	@Override
	public void onComplete(DownloadRequest request) {
		// Removes the finished request from the shared list by equality match, then rechecks the
		// empty hint.
		mDownloadinglist.remove(request);
		mDownloadingAdapter.notifyDataSetChanged();
		showEmptyView();
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * Shows the check boxes with all of them cleared and sets bar type 0; callers set mMode
	 * themselves.
	 */
	public void showDeleteBox() {
		mDownloadingAdapter.setCheckVisibility(true);
		mDownloadingAdapter.setAllCheckState(false);
		mBottomBarLayout.setType(0);
	}

	private void deleteTask(List<Integer> delArray) {
		try {
			if (delMode == 0) {
				Toast.makeText(
						mActivity,
						R.string.DownloadActivity_DownloadingTasksDeleted,
						Toast.LENGTH_LONG).show();
				// Walks the positions from last to first so that removing one row does not shift
				// the rows still to be removed. This holds when delArray is ascending: for
				// example, [1,4] removes 4 first and then 1.
				for (int i = delArray.size() - 1; i >= 0; i--) {
					final int idx = delArray.get(i);
					XLog.d("rzy", "deleteDownloadTask " + idx);
					XDownloadManager.getDownloadManager().delete(
							mDownloadinglist.get(idx));
					mDownloadinglist.remove(idx);
				}
			} else if (1 == delMode) {
				Toast.makeText(
						mActivity,
						R.string.DownloadActivity_DownloadingTasksAndFilsDeleted,
						Toast.LENGTH_LONG).show();
				for (int i = delArray.size() - 1; i >= 0; i--) {
					int idx = delArray.get(i);
					XDownloadManager.getDownloadManager().delete(
							mDownloadinglist.get(idx));
					// The manager record is deleted before the task's file, and the file step is
					// skipped when idx is outside the list.
					if (mDownloadinglist != null
							&& mDownloadinglist.size() > idx) {
						XLog.d("ZK", "--------delete file---------");
						XDownloadManager.getDownloadManager()
								.deleteDownloadingTaskFile(
										mDownloadinglist.get(idx));
					}
					mDownloadinglist.remove(idx);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs even after an exception, so rows removed before a failure still vanish from
			// view and the hint is updated.
			mDownloadingAdapter.notifyDataSetChanged();
			showEmptyView();
		}

	}

	private void showEmptyView() {
		// Picks the hint text or the list from the adapter count, so it must run after the list
		// has changed.
		if (mDownloadingAdapter.getCount() == 0) {
			mTvHint.setVisibility(View.VISIBLE);
			mTvHint.setText(R.string.DownloadActivity_NoDownloadingItems);
			mDownloadingListView.setVisibility(View.GONE);
		} else {
			mTvHint.setVisibility(View.GONE);
			mDownloadingListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared click handler for the option buttons: it makes the clicked button the only checked
	 * one, then calls its oncheck.
	 */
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
	 * Preselects the button that matches the current delMode and attaches mDelModeClick to each
	 * RadioButton child, skipping any other views. For example, after a delete with delMode 1, the
	 * next dialog opens with the tasks-and-files option checked.
	 */
	private void setDelModeOnClick(LinearLayout radioGroup) {
		int size = radioGroup.getChildCount();
		for (int i = 0; i < size; i++) {
			View child = radioGroup.getChildAt(i);
			if (child instanceof RadioButton) {
				boolean isChecked = false;
				int id = child.getId();
				switch (id) {
				case R.id.download_delete_task:
					if (0 == delMode) {
						isChecked = true;
					}
					break;

				case R.id.download_delete_task_file:
					if (1 == delMode) {
						isChecked = true;
					}
					break;

				case R.id.download_delete_all_task:
					if (2 == delMode) {
						isChecked = true;
					}
					break;
				}

				if (isChecked) {
					((RadioButton) child).setChecked(true);
				}

				child.setOnClickListener(mDelModeClick);
			}

		}
	}

	/**
	 * Makes the group single-choice. An unchecked button unchecks its RadioButton siblings in the
	 * same parent and then checks itself; a button that is already checked changes nothing.
	 */
	protected void updateCheckStatus(RadioButton v) {
		if (!v.getChecked()) {
			LinearLayout ln = (LinearLayout) v.getParent();
			int size = ln.getChildCount();
			for (int i = 0; i < size; i++) {
				View child = ln.getChildAt(i);
				if (child instanceof RadioButton && child != v) {
					if (((RadioButton) child).getChecked()) {
						((RadioButton) child).setChecked(false);
					}
				}
			}
			v.setChecked(true);
		}
	}

}

/*
 * Feeds a ListView with one row per DownloadRequest, using either an in-progress layout or a
 * finished layout chosen by the DownloadViewType given at construction. getView inflates a new row
 * on every call and fills in the title, size text, progress, a file-type icon taken from the
 * destination extension and state labels. It also wires a pause/resume button and a selection
 * checkbox into the row. Selection lives in mCheckStatusList, one flag per row position:
 * setCheckVisibility rebuilds it, and getDelArray and getCheckedNum read it. The public updateView
 * refreshes a row that is already on screen for one request, without rebinding the whole list.
 */
package com.x.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.downloadmanager.DownloadRequest;
import com.x.downloadmanager.DownloadState;
import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.phone.XDownloadManager;
import com.x.utils.XLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadingAdapter extends ArrayAdapter<DownloadRequest> {

	private List<DownloadRequest> mTaskList;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Always prints one decimal digit and drops a leading zero, e.g. 2621440 bytes / 1048576 = 2.5
	 * gives "2.5", while 0.5 gives ".5".
	 */
	private DecimalFormat df = new DecimalFormat("###.0");
	/**
	 * 1048576 bytes; sizes at or above this are shown in MB, smaller ones in KB or B.
	 */
	private int bytesPerMegabyte = 1024 * 1024;
	/**
	 * Indexed by row position and may be shorter than mTaskList until initCheckStatusList or a
	 * checkbox click grows it.
	 */
	private List<Boolean> mCheckStatusList = new ArrayList<Boolean>();
	private boolean mCheckBoxVisibility = false;
	/**
	 * Only read in this class, so every flag that initCheckStatusList rebuilds starts as false.
	 */
	private boolean mAllItemCheckedStatus = false;
	/**
	 * getDelArray clears and returns this same list object, so a caller's earlier result changes
	 * on the next call.
	 */
	private List<Integer> mDelArray = new ArrayList<Integer>();
	private DownloadViewType type;
	/**
	 * Both fields are overwritten by each getView or null-view updateView, so they always point
	 * into the most recently built row.
	 */
	private RelativeLayout downloadingLayout;
	private RelativeLayout downloadedLayout;
	/**
	 * True while a touch that began with ACTION_DOWN on a row's button is in progress;
	 * getButtonClick exposes it to callers.
	 */
	private boolean buttonInListClicked = false;
	private String end;

	/**
	 * The list is kept by reference and also handed to the ArrayAdapter superclass; getCount,
	 * getItem and getView all read mTaskList instead.
	 */
	public DownloadingAdapter(Context context, int textViewResourceId, List<DownloadRequest> objects,
			DownloadViewType type) {
		super(context, textViewResourceId, objects);
		mTaskList = objects;
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mTaskList.size();
	}

	@Override
	public DownloadRequest getItem(int position) {
		return mTaskList.get(position);
	}

	/**
	 * The id is simply the position, so it changes when rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadRequest task = mTaskList.get(position);
		final View tempView = inflater.inflate(R.layout.downloading_item, null);
		downloadingLayout = (RelativeLayout) tempView.findViewById(R.id.downloading_layout);
		downloadedLayout = (RelativeLayout) tempView.findViewById(R.id.downloaded_layout);
		ViewHolderDownloading viewHolder = new ViewHolderDownloading();
		viewHolder.mThumbnail = (ImageView) tempView.findViewById(R.id.thumbnail);
		viewHolder.cb = (CheckBox) tempView.findViewById(R.id.cb);
		// Returning false leaves the event to the button's own handling. On ACTION_UP the task's
		// state is toggled, and the row is then rebound through updateView, which reuses this
		// row's tagged holder.
		tempView.findViewById(R.id.btnDownload).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					buttonInListClicked = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					doPauseResume();
					buttonInListClicked = false;
					updateView(position, tempView);
				} else {
					buttonInListClicked = false;
				}
				return false;
			}

			// PAUSE or ERROR re-enqueues the task and START pauses it; any other state, such as
			// IDLE, is logged and enqueued.
			private void doPauseResume() {
				if (task.getDownloadStatus() == DownloadState.PAUSE || task.getDownloadStatus() == DownloadState.ERROR) {
					XDownloadManager.getDownloadManager().enqueue(task);
				} else if (task.getDownloadStatus() == DownloadState.START) {
					XDownloadManager.getDownloadManager().pause(task);
				} else {
					XLog.w("other status " + task.getDownloadStatus());
					XDownloadManager.getDownloadManager().enqueue(task); // do
																			// resume
				}
			}
		});
		// Only the holder fields for the chosen layout are filled; the others stay null, so every
		// later use is guarded by the same type check.
		if (DownloadViewType.WORKING == type) {
			downloadingLayout.setVisibility(View.VISIBLE);
			downloadedLayout.setVisibility(View.INVISIBLE);
			viewHolder.mTitle = (TextView) tempView.findViewById(R.id.title);
			viewHolder.mTitle.setEllipsize(TextUtils.TruncateAt.END);
			viewHolder.mProgressBar = (ProgressBar) tempView.findViewById(R.id.progressbar_dwn);
			viewHolder.mStatus = (TextView) tempView.findViewById(R.id.state_dwn);
			viewHolder.button = (Button) tempView.findViewById(R.id.btnDownload);
			viewHolder.mSize = (TextView) tempView.findViewById(R.id.size_dwn);
			viewHolder.mFinishedSize = (TextView) tempView.findViewById(R.id.finishedsize);
		} else {
			downloadingLayout.setVisibility(View.INVISIBLE);
			downloadedLayout.setVisibility(View.VISIBLE);
			viewHolder.mDownloadedTitle = (TextView) tempView.findViewById(R.id.downloaded_title);
			viewHolder.mDownloadedfinishedsize = (TextView) tempView.findViewById(R.id.downloaded_finishedsize);
			viewHolder.button = (Button) tempView.findViewById(R.id.btnDownload);
		}
		tempView.setTag(viewHolder);
		if (type == DownloadViewType.WORKING) {
			viewHolder.mTitle.setText(task.getTitle());
			viewHolder.mFinishedSize.setText(convertDownloadSizeFormat(task));
			// Requiring both sizes to be positive avoids dividing by zero. Multiplying before
			// dividing keeps integer division from truncating to 0, e.g. 3145728 of 12582912 bytes
			// gives 25.
			if (task.getDownloadSize() > 0 && task.getTotalSize() > 0) {
				int progress = (int) (100 * task.getDownloadSize() / task.getTotalSize());
				viewHolder.mProgressBar.setProgress(progress);
			}
		} else {
			// Sizes of 1 MiB or more show as MB with one decimal. Sizes above 1024 show as whole
			// KB, truncated, so 1536 gives "1KB". Anything else shows as bytes, so exactly 1024
			// gives "1024B".
			if (task.getTotalSize() >= bytesPerMegabyte) {
				viewHolder.mDownloadedfinishedsize.setText(df.format((float) task.getTotalSize() / bytesPerMegabyte)
						+ "MB");
			} else if (task.getTotalSize() > 1024) {
				viewHolder.mDownloadedfinishedsize.setText(task.getTotalSize() / 1024 + "KB");
			} else {
				viewHolder.mDownloadedfinishedsize.setText(task.getTotalSize() + "B");
			}
			viewHolder.mDownloadedTitle.setText(task.getTitle());
		}
		// Text after the last '.', lowercased, so "song.MP3" gives "mp3" and the audio icon.
		// Without a dot, lastIndexOf returns -1 and the whole URI is compared.
		end = task.getDestUri().substring(task.getDestUri().lastIndexOf(".") + 1, task.getDestUri().length())
				.toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg")
				|| end.equals("wav")) {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_audio);
		} else if (end.equals("3gp") || end.equals("mp4") || end.equals("flv") || end.equals("mpg") || end.equals("rm")) {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_video);
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")
				|| end.equals("bmp")) {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_image);
		} else if (end.equals("apk")) {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_apk);
		} else {
			viewHolder.mThumbnail.setImageResource(R.drawable.fileicon_default);
		}
		// States not listed keep the layout's default labels; IDLE also takes the progress bar out
		// of indeterminate mode.
		if (type == DownloadViewType.WORKING) {
			DownloadState state = mTaskList.get(position).getDownloadStatus();
			switch (state) {
			case PAUSE:
				viewHolder.mStatus.setText(R.string.DownloadingAdapter_Paused);
				viewHolder.button.setText(R.string.DownloadingAdapter_StateStart);
				break;
			case ERROR:
				viewHolder.mStatus.setText(R.string.DownloadingAdapter_Failed);
				viewHolder.button.setText(R.string.DownloadingAdapter_StateStart);
				break;
			case START:
				viewHolder.mStatus.setText(R.string.DownloadingAdapter_StartDownload);
				viewHolder.button.setText(R.string.DownloadingAdapter_StatePause);
				break;
			case IDLE:
				viewHolder.mProgressBar.setIndeterminate(false);
				viewHolder.mStatus.setText(R.string.DownloadingAdapter_StartDownload);
				viewHolder.button.setText(R.string.DownloadingAdapter_StatePause);
				break;
			}
		}
		// Night mode uses one colour for every row; otherwise even positions use dwn2 and odd
		// positions use dwn1.
		if (BrowserSettings.getInstance().enableNightModeOn()) {
			tempView.setBackgroundColor(mContext.getResources().getColor(R.color.windowItemLight));
		} else {
			if (position % 2 == 0) {
				tempView.setBackgroundColor(mContext.getResources().getColor(R.color.dwn2));
			} else {
				tempView.setBackgroundColor(mContext.getResources().getColor(R.color.dwn1));
			}
		}
		// INVISIBLE keeps the button's space in selection mode, while GONE drops the checkbox from
		// the layout when selection is off.
		if (mCheckBoxVisibility) {
			viewHolder.button.setVisibility(View.INVISIBLE);
			viewHolder.cb.setVisibility(View.VISIBLE);
		} else {
			viewHolder.button.setVisibility(View.VISIBLE);
			viewHolder.cb.setVisibility(View.GONE);
		}
		boolean checkBoxStatus = false;
		// The check list is sized by initCheckStatusList, so a row past its end shows
		// unchecked until its checkbox is tapped.
		if (position < mCheckStatusList.size()) {
			checkBoxStatus = mCheckStatusList.get(position);
		}
		viewHolder.cb.setChecked(checkBoxStatus);
		viewHolder.cb.setId(position);
		viewHolder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = viewHolder.cb.isChecked();
				// Pads with false until the position exists, e.g. size 2 and position 4 adds
				// indices 2, 3 and 4.
				while (mCheckStatusList.size() <= position) {
					mCheckStatusList.add(false);
				}
				if (!isChecked) {
					mCheckStatusList.set(position, false);
				} else {
					mCheckStatusList.set(position, true);
				}
			}
		});
		return tempView;
	}

	/**
	 * Rebinds title, sizes, progress and state labels only; unlike getView it leaves the
	 * thumbnail, background and checkbox alone. With a null view it builds its own holder;
	 * otherwise it relies on the holder getView stored in the tag.
	 */
	private void updateView(int position, View convertView) {
		DownloadRequest task = mTaskList.get(position);
		ViewHolderDownloading viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.downloading_item, null);
			downloadingLayout = (RelativeLayout) convertView.findViewById(R.id.downloading_layout);
			downloadedLayout = (RelativeLayout) convertView.findViewById(R.id.downloaded_layout);
			viewHolder = new ViewHolderDownloading();
			viewHolder.mThumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			if (DownloadViewType.WORKING == type) {
				downloadingLayout.setVisibility(View.VISIBLE);
				downloadedLayout.setVisibility(View.INVISIBLE);
				viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
				viewHolder.mTitle.setEllipsize(TextUtils.TruncateAt.END);
				viewHolder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressbar_dwn);
				viewHolder.mStatus = (TextView) convertView.findViewById(R.id.state_dwn);
				viewHolder.button = (Button) convertView.findViewById(R.id.btnDownload);
				viewHolder.mSize = (TextView) convertView.findViewById(R.id.size_dwn);
				viewHolder.mFinishedSize = (TextView) convertView.findViewById(R.id.finishedsize);
			} else {
				downloadingLayout.setVisibility(View.INVISIBLE);
				downloadedLayout.setVisibility(View.VISIBLE);
				viewHolder.mDownloadedTitle = (TextView) convertView.findViewById(R.id.downloaded_title);
				viewHolder.mDownloadedfinishedsize = (TextView) convertView
						.findViewById(R.id.downloaded_finishedsize);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderDownloading) convertView.getTag();
		}
		if (type == DownloadViewType.WORKING) {
			viewHolder.mTitle.setText(task.getTitle());
			viewHolder.mFinishedSize.setText(convertDownloadSizeFormat(task));
			if (task.getDownloadSize() > 0) {
				int progress = (int) (100 * task.getDownloadSize() / task.getTotalSize());
				viewHolder.mProgressBar.setProgress(progress);
			}
		} else {
			if (task.getTotalSize() >= bytesPerMegabyte) {
				viewHolder.mDownloadedfinishedsize.setText(df.format((float) task.getTotalSize() / bytesPerMegabyte)
						+ "MB");
			} else if (task.getTotalSize() > 1024) {
				viewHolder.mDownloadedfinishedsize.setText(task.getTotalSize() / 1024 + "KB");
			} else {
				viewHolder.mDownloadedfinishedsize.setText(task.getTotalSize() + "B");
			}
			viewHolder.mDownloadedTitle.setText(task.getTitle());
		}
		if (type == DownloadViewType.WORKING) {

			DownloadState state = mTaskList.get(position).getDownloadStatus();
			switch (state) {
			case PAUSE:
				viewHolder.mStatus.setText(R.string.DownloadingAdapter_Paused);
				viewHolder.button.setText(R.string.DownloadingAdapter_StateStart);
				break;
			case ERROR:
				viewHolder.mStatus.setText(R.string.DownloadingAdapter_Failed);
				viewHolder.button.setText(R.string.DownloadingAdapter_StateStart);
				break;
			case START:
				viewHolder.mStatus.setText(R.string.DownloadingAdapter_StartDownload);
				viewHolder.button.setText(R.string.DownloadingAdapter_StatePause);
				break;
			case IDLE:
				viewHolder.mProgressBar.setIndeterminate(false);
				viewHolder.mStatus.setText(R.string.DownloadingAdapter_StartDownload);
				viewHolder.button.setText(R.string.DownloadingAdapter_StatePause);
				break;
			}
		}
	}

	/**
	 * One holder serves both layouts; which fields are set depends on the adapter's type.
	 */
	class ViewHolderDownloading {
		public TextView mTitle;
		public TextView mFinishedSize;
		public TextView mSize;
		public ImageView mThumbnail;
		public TextView mDownloadedTitle;
		public TextView mDownloadedfinishedsize;
		public TextView mStatus;
		public ProgressBar mProgressBar;
		public CheckBox cb;
		public Button button;
	}

	/**
	 * Positions whose flag is true, in ascending order, e.g. flags [true, false, true] give [0,
	 * 2].
	 */
	public List<Integer> getDelArray() {
		mDelArray.clear();
		for (int i = 0; i < mCheckStatusList.size(); i++) {
			if (mCheckStatusList.get(i)) {
				mDelArray.add(i);
			}
		}
		return mDelArray;
	}

	/**
	 * Expects at least one flag per task, as initCheckStatusList provides after
	 * setCheckVisibility.
	 */
	public int getCheckedNum() {
		int returnInt = 0;
		for (int i = 0; i < mTaskList.size(); i++) {
			if (mCheckStatusList.get(i)) {
				returnInt++;
			}
		}
		return returnInt;
	}

	/**
	 * Toggling selection mode discards any earlier selection, because every flag is reset before
	 * the list redraws.
	 */
	public void setCheckVisibility(boolean visibility) {
		mCheckStatusList.clear();
		mCheckBoxVisibility = visibility;
		initCheckStatusList();
		notifyDataSetChanged();
	}

	/**
	 * Changes only the flags that already exist; it never grows the list to match mTaskList.
	 */
	public void setAllCheckState(boolean checkable) {
		for (int i = 0; i < mCheckStatusList.size(); i++) {
			mCheckStatusList.set(i, checkable);
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds exactly one flag per current task, each set to mAllItemCheckedStatus.
	 */
	private void initCheckStatusList() {
		if (mCheckStatusList != null) {
			mCheckStatusList.clear();
		}
		for (int i = 0; i < mTaskList.size(); i++) {
			mCheckStatusList.add(mAllItemCheckedStatus);
		}
	}

	public boolean getButtonClick() {
		return buttonInListClicked;
	}

	/**
	 * Replaces only this adapter's reference, not the superclass's list, and nothing here notifies
	 * the ListView, so rows redraw only after notifyDataSetChanged runs.
	 */
	public void setList(List<DownloadRequest> list) {
		this.mTaskList = list;
	}

	/**
	 * Builds "downloaded/total". Each side is shown in MB with one decimal at or above 1 MiB, and
	 * otherwise in whole KB, truncated, e.g. 524288 of 2097152 bytes gives "512KB/2.0MB".
	 */
	private String convertDownloadSizeFormat(DownloadRequest task) {
		String returnString = "";
		long totalsize = task.getTotalSize();
		long downloadsize = task.getDownloadSize();
		String totalstring = df.format((float) task.getTotalSize() / bytesPerMegabyte);
		String downloadstring = df.format((float) task.getDownloadSize() / bytesPerMegabyte);
		if (totalsize >= bytesPerMegabyte) {
			totalstring = df.format((float) task.getTotalSize() / bytesPerMegabyte) + "MB";
		} else {
			totalstring = task.getTotalSize() / 1024 + "KB";
		}
		if (downloadsize >= bytesPerMegabyte) {
			downloadstring = df.format((float) task.getDownloadSize() / bytesPerMegabyte) + "MB";
		} else {
			downloadstring = task.getDownloadSize() / 1024 + "KB";
		}
		returnString = downloadstring + "/" + totalstring;
		return returnString;
	}

	/**
	 * Returns the first position whose request equals the argument by equals(), or -1 if there is
	 * none.
	 */
	private int getIndex(DownloadRequest relative) {
		int size = mTaskList.size();
		int index = -1;
		for (int i = 0; i < size; i++) {
			DownloadRequest dr = mTaskList.get(i);
			if (relative.equals(dr)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Converts the list index to a child index relative to the first visible position. A negative
	 * difference means the row is above the screen, so nothing is updated.
	 */
	public void updateView(ListView mListView, DownloadRequest relative) {
		int index = getIndex(relative);
		int visibleFirst = mListView.getFirstVisiblePosition();
		if (index - visibleFirst >= 0) {
			View view = mListView.getChildAt(index - visibleFirst);
			// items below the visible range have no child view
			if (view == null) {
				return;
			}
			ViewHolderDownloading holder = (ViewHolderDownloading) view.getTag();
			DownloadRequest task = mTaskList.get(index);
			// An ERROR row shows the failed labels; any other row with a known total gets its
			// progress percentage.
			if (task.getDownloadStatus() == DownloadState.ERROR) {
				holder.mStatus.setText(R.string.DownloadingAdapter_Failed);
				holder.button.setText(R.string.DownloadingAdapter_StateStart);
			} else if (task.getTotalSize() > 0) {
				int progress = (int) (100 * task.getDownloadSize() / task.getTotalSize());
				holder.mProgressBar.setProgress(progress);
			}
			// WORKING rows also refresh the title and the "downloaded/total" text.
			if (type == DownloadViewType.WORKING) {
				holder.mTitle.setText(task.getTitle());
				holder.mFinishedSize.setText(convertDownloadSizeFormat(task));
				if (task.getDownloadSize() > 0) {
					int progress = (int) (100 * task.getDownloadSize() / task.getTotalSize());
					holder.mProgressBar.setProgress(progress);
				}
			}
		}
	}
}

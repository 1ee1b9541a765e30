/*
 * Turns the shared local music list into DuitangInfo items on a background AsyncTask and hands
 * them to the StaggeredAdapter on the UI thread, which appends them and refreshes the grid.
 * AddItemToContainer starts a load only when no task is running, and every load rebuilds the whole
 * list from the start; the page index is not used.
 */
package com.x.hall.localresource.waterfall;

import android.os.AsyncTask;

import com.x.common.CenterConst;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LoadPic {
	/**
	 * use the StaggeredAdapter to add pictures
	 */
	private StaggeredAdapter mAdapter = null;
	/**
	 * Starts unexecuted, so the first status check sees PENDING and a load begins.
	 */
	ContentTask task = new ContentTask();

	public LoadPic(StaggeredAdapter adpater) {
		mAdapter = adpater;

	}

	/**
	 * call ContentTask to get pictures and add to the brick.
	 * @param pageindex
	 */
	public void AddItemToContainer(int pageindex) {
		// An AsyncTask can run only once, so each load makes a new one; calls made while a load is
		// running are dropped.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			task = new ContentTask();
			task.execute();
		}

	}

	class ContentTask extends AsyncTask<String, Integer, List<DuitangInfo>> {

		@Override
		protected List<DuitangInfo> doInBackground(String... params) {

			try {
				return GetInfos();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * UI thread
		 * @param result the list you want to add to the brick.
		 */
		@Override
		protected void onPostExecute(List<DuitangInfo> result) {
			if (mAdapter != null) {
				mAdapter.addItemLast(result);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {

		}
		
		public List<DuitangInfo> GetInfos() throws IOException {
			List<DuitangInfo> infos = new ArrayList<DuitangInfo>();
			infos.clear();
			try {
				for (int i = 0; i < CenterConst.localMusicList.size(); i++) {
					DuitangInfo duitangInfo = new DuitangInfo();
					duitangInfo.setFilePath(CenterConst.localMusicList.get(i).get("filePath"));
					duitangInfo.setMsg(CenterConst.localMusicList.get(i).get("title"));
					// nextInt(200) gives 0..199, so heights fall in 100..299; for example 57 gives
					// 157.
					duitangInfo.setHeight(new Random().nextInt(200) + 100);
					duitangInfo.setSongId(CenterConst.localMusicList.get(i).get("fileID"));	
					infos.add(duitangInfo);					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return infos;
		}
	}
}

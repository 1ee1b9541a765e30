/*
 * Backs a staggered grid of music entries with a linked list of DuitangInfo items and a parallel
 * list of check states used for sharing and multi-delete. getView binds each recycled cell and
 * records check taps into the state list; getCheckedNum, getFilesToShare and deleteSelectedFiles
 * read that list by position. The state list is filled only by initCheckStatusList or
 * setAllCheckState, so one of them must run after items are added and before counting, sharing or
 * deleting, or get(i) can run past its end. Sharing and deleting index CenterConst.localMusicList
 * with the same positions, so it must stay in the order of the items.
 */
package com.x.hall.localresource.waterfall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.x.common.CenterConst;
import com.x.hall.localresource.ImageFetcher;
import com.x.phone.R;
import com.x.player.audioplayer.playlist.PhonePlayListManagerImpl;
import com.x.utils.XLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StaggeredAdapter extends BaseAdapter {

	/**
	 * the context
	 */
	private Context mContext;

	/**
	 * the information of one brick
	 */
	private LinkedList<DuitangInfo> mInfos;
	private ImageFetcher mImageFetcher;
	//true表示已在多选删除模式,false表示未在多选删除模式
	private boolean isInMultiDeleteMode = false;
	//所有条目的选中状态
	private List<Boolean> mCheckStatusList = new ArrayList<Boolean>();
	//条目的默认选中状态
	private boolean mAllItemCheckedStatus = false;
	//选择控件的可见性
	private int mCheckBoxVisibility = View.INVISIBLE;

	public StaggeredAdapter(Context context, ImageFetcher imgFetcher) {
		mContext = context;
		mInfos = new LinkedList<DuitangInfo>();
		mImageFetcher = imgFetcher;
	}

	/**
	 * hold the brick view
	 */
	class ViewHolder {
		public CheckBox cb;
		/**
		 * the imageview of the brick
		 */
		private ScaleImageView imageView;
		/**
		 * the title of the brick
		 */		
		private TextView fileName;
	}

	/**
	 * use the layout file infos_list.xml
	 */
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		final int position = i;
		ViewHolder holder;
		final DuitangInfo duitangInfo = mInfos.get(i);

		// Child views are looked up only for a new cell; a recycled cell reuses the holder stored
		// in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.infos_list, null);
			holder = new ViewHolder();
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.news_pic);
			holder.fileName = (TextView) convertView.findViewById(R.id.news_title);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cb.setVisibility(mCheckBoxVisibility);
		
		// Positions past the end of the state list, such as before initCheckStatusList has run,
		// show as unchecked.
		boolean checkState = false;
		if (i < mCheckStatusList.size()) {
			checkState = mCheckStatusList.get(i).booleanValue();			
		}
		
		// Clearing any change listener first keeps setChecked on a recycled cell from firing a
		// callback meant for the row it showed before.
		holder.cb.setOnCheckedChangeListener(null);
		holder.cb.setChecked(checkState);
		holder.cb.setId(i);
		// position and holder are captured at each bind, so a recycled cell's new listener writes
		// to the state slot of its current row; set(position, ...) needs the state list to already
		// reach that position.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean newState = holder.cb.isChecked();
				if (!newState) {//非选中状态
					mCheckStatusList.set(position, false);
				}
				// Outside multi-delete mode at most 20 boxes may be checked: getCheckedNum counts
				// states stored before this tap, so with 20 already checked a 21st tap is undone
				// and a toast is shown. In multi-delete mode there is no cap.
				if (!isInMultiDeleteMode && newState && (getCheckedNum() >= 20)) {//非多选删除模式，勾选个数超过上限 
					holder.cb.setChecked(false);
					Toast.makeText(mContext, R.string.LocalResourceActivity_WarnForMaxMusicFiles2Share, Toast.LENGTH_SHORT).show();
					mCheckStatusList.set(position, false);
				} else if (newState) {
					mCheckStatusList.set(position, true);
				}
			}
		});
		
		holder.imageView.setImageWidth(duitangInfo.getWidth());
		holder.imageView.setImageHeight(duitangInfo.getHeight());
		holder.fileName.setText(duitangInfo.getMsg());
		holder.cb.setVisibility(mCheckBoxVisibility);
		
		mImageFetcher.loadImageFromList(duitangInfo, holder.imageView, 3, i);

		return convertView;
	}
	
	/**
	 * 按默认选中状态重新初始化所有条目的选中状态
	 */
	public void initCheckStatusList(){
		if (mCheckStatusList != null) {
			mCheckStatusList.clear();
		}
		// Sizes the state list to the current item count, with every entry set to the default
		// state.
		for (int i = 0; i < mInfos.size(); i++) {
			mCheckStatusList.add(mAllItemCheckedStatus);
		}
	}
	
	/**
	 * 获取已勾选文件个数
	 * @return 已勾选文件个数
	 */
	public int getCheckedNum(){
		// Loops over the item count, not the state list size, so the state list must hold at least
		// as many entries as mInfos.
		int length = mInfos.size();
		int checkedNum = 0;
		for (int i = 0; i < length; i++) {
			if (mCheckStatusList.get(i).booleanValue()) {
				checkedNum++;
			}
		}
		return checkedNum;
	}
	
	/**
	 * 设置选择控件可见状态
	 * @param isVisibility VISIBLE表示可见，INVISIBLE和GONE都表示不可见
	 */
	public void setCheckVisibility(int isVisibility){	
		mCheckBoxVisibility = isVisibility;
		notifyDataSetChanged();
	}
	
	/**
	 * 设置所有条目的选中状态
	 * @param isChecked true表示选中，false表示未选中
	 */
	public void setAllCheckState(boolean isChecked){
		// Resizing first makes every set(i) below fall in range.
		this.initCheckStatusList();
		for (int i = 0; i < mInfos.size(); i++) {
			this.mCheckStatusList.set(i, isChecked);
		}
		
		notifyDataSetChanged();
	}

	/**
	 * 设置是否在多选删除模式
	 * @param isMultiDeleteMode true表示处于多选删除模式,false表示未处于多选删除模式
	 */
	public void setInMultiDeleteMode(boolean isMultiDeleteMode){
		isInMultiDeleteMode = isMultiDeleteMode;
	}
	
	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int i) {
		return mInfos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	
	/**
	 * add the bricks at the end of the list
	 * @param datas
	 */
	public void addItemLast(List<DuitangInfo> datas) {
		// New items get no check state until the state list is initialised again.
		mInfos.addAll(datas);
	}

	public void addItemTop(List<DuitangInfo> datas) {
		// Each item is pushed to the front in turn, so a batch a, b, c ends up as c, b, a ahead of
		// the existing items.
		for (DuitangInfo info : datas) {
			mInfos.addFirst(info);
		}
	}
	
	
	/**
	 * 获取已选文件Map的List,包括它的id,用于分享
	 */
	public List<Map<String, Object>> getFilesToShare() {
		List<Map<String, Object>> returnValue = new ArrayList<Map<String, Object>>();
		// Entry i of the shared music list is taken as the same song as row i; each checked one
		// becomes a map with type 3 and its id, name, path, thumbnail and artist.
		for (int i = 0; i < CenterConst.localMusicList.size(); i++) {
			if (mCheckStatusList.get(i).booleanValue()) {
				Map<String,Object> appMap = new HashMap<String,Object>();
				appMap.put("type", 3);
				appMap.put("fileID", CenterConst.localMusicList.get(i).get("fileID"));
				appMap.put("fileName", CenterConst.localMusicList.get(i).get("fileName"));
				appMap.put("filePath", CenterConst.localMusicList.get(i).get("filePath"));
				appMap.put("Phonethumb", CenterConst.localMusicList.get(i).get("Phonethumb"));
				appMap.put("artist", CenterConst.localMusicList.get(i).get("artist"));

				XLog.v("ZY", "music file name is " + CenterConst.localMusicList.get(i).get("fileName")
						+ ";artist "+CenterConst.localMusicList.get(i).get("artist"));
				returnValue.add(appMap);
			}
		}

		return returnValue;
	}
	
	/**
	 * 删除一个本地文件
	 * @param fileName 要删除文件的绝对路径和文件名
	 * @return true表示成功,false表示未成功
	 */
	private boolean deleteLocalFile(String fileName){
		// Returns false when the path is missing or is a directory, when delete fails, or on
		// SecurityException.
		boolean retVal = false;
		File f = new File(fileName);
		if (f.exists() && f.isFile()) {
			try {
				if (f.delete()) {
					retVal = true;					
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				retVal = false;
			}
		}
		return retVal;
	}
	
	public void deleteSelectedFiles(int selectedFiles2Delete){
		int DeletedCount = 0;
		// Walks from the end so removing index i does not shift the lower indices still to visit,
		// and stops once selectedFiles2Delete rows are removed; with 2 and rows 1, 4 and 7
		// checked, rows 7 and 4 go.
		for (int i = CenterConst.localMusicList.size() - 1; i >= 0; i--) {
			if (mCheckStatusList.get(i).booleanValue()) {
				DeletedCount++;
				deleteLocalFile(CenterConst.localMusicList.get(i).get("filePath"));
				// The row leaves the adapter and the shared list whatever deleteLocalFile
				// returned.
				mInfos.remove(i);
				CenterConst.localMusicList.remove(i);
				if (DeletedCount >= selectedFiles2Delete) {
					break;
				}
			}
		}

		// The shortened shared list is handed to the playlist manager before the grid redraws.
		PhonePlayListManagerImpl.getInstance(mContext).setLocalMusicList(CenterConst.localMusicList);
		notifyDataSetChanged();
	}
}

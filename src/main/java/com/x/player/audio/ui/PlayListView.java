/*
 * Shows the current audio playlist held by a shared playlist manager as a list. A tap switches the
 * playing track; when the database flag is on, a long press or context menu offers delete-item and
 * clear-list actions. Each edit updates the database when enabled and the manager, then reloads
 * the list from the manager and pushes it into the adapter. refreshList() does the same reload
 * later through a Handler. After destroy() drops every reference, refresh messages are ignored.
 */
package com.x.player.audio.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.x.phone.R;
import com.x.player.audioplayer.playlist.AudioConstantDefine;
import com.x.player.audioplayer.playlist.IPlayListManager;
import com.x.player.audioplayer.playlist.MusicInfo;
import com.x.player.audioplayer.playlist.PhonePlayListManagerImpl;
import com.x.player.audioplayer.playlist.PlayListAdapter;
import com.x.player.audioplayer.playlist.PlayListDBManager;

import java.util.ArrayList;

public class PlayListView  extends LinearLayout implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnCreateContextMenuListener {
	
	private IPlayListManager mPlayListManager;
	private PlayListDBManager mPlayListDBManager;
	private PlayListAdapter mPlayListAdapter;
	private ListView mListView;
	private TextView mEmptyView;
	private Context mContext;
	
	private ArrayList<MusicInfo> mInfoList;
	
	/**
	 * Last position picked by a long press or context menu; the delete action removes the item at
	 * this index.
	 */
	private int mSelectedPos;
	
	public PlayListView(Context context) {
		super(context);
		mContext = context;
		// Inflating with this view as root puts the layout's children inside it, so the
		// findViewById calls below can find them.
		LayoutInflater.from(mContext).inflate(R.layout.phoneaudio_playlist, this);
		mListView = (ListView) findViewById(R.id.playListView);
		mEmptyView = (TextView) findViewById(R.id.txtEmptyHint);
		
		mPlayListManager = PhonePlayListManagerImpl.getInstance(mContext);
		mPlayListDBManager = mPlayListManager.getPlayListDBManager();
		
		mInfoList = mPlayListManager.getCurPlayList();
		// The list hides itself and shows this hint while the adapter reports no items.
		mListView.setEmptyView(mEmptyView);
        mPlayListAdapter = new PlayListAdapter(mContext, mInfoList);
        mListView.setAdapter(mPlayListAdapter);
		mListView.setOnItemClickListener(this);
		// Long-press and context-menu actions are wired only when playlist storage is enabled;
		// plain taps always switch tracks.
		if (AudioConstantDefine.PLAYLIST_DB_ENABLE) {
			mListView.setOnCreateContextMenuListener(this);
			mListView.setOnItemLongClickListener(this);
		}
	}
	
	private PlayListLongClickMenu mPlayListLongClickMenu;

	/**
	 * Built during construction, so it handles messages on the looper of the thread that creates
	 * the view.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// destroy() nulls the manager and adapter, so a reload arriving afterwards is ignored.
			if (mPlayListManager == null || mPlayListAdapter == null) {
				return;
			}
			mInfoList = mPlayListManager.getCurPlayList();
			mPlayListAdapter.updateMusicInfos(mInfoList);
			mPlayListAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfoIn) {
		// IDs 202 and 203 are the codes processOndialogItemClicked switches on.
		menu.add(0, 202,0,R.string.MediaPlayer_AudioPlayerMenuDeleteItem);
		menu.add(0, 203,0,R.string.MediaPlayer_AudioPlayerMenuClearList);
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfoIn;
		// Kept so getCurPos can report which row the menu was opened for.
		mSelectedPos = mi.position;
	}
	
	public int getCurPos() {
		return mSelectedPos;
	}
	
	public void destroy() {
		mPlayListManager = null;
		mPlayListDBManager = null;
		mPlayListAdapter =null;
		mContext = null;
		mListView = null;
		mEmptyView = null;
		if (mInfoList != null) { 
			mInfoList = null;
		}
		if (mPlayListLongClickMenu != null) {
			// Closes any open long-press dialog before the reference is dropped.
			mPlayListLongClickMenu.clearMenu();
			mPlayListLongClickMenu = null;
		}
        super.removeAllViews();
	}
	
	public void refreshList() {
		// The message carries no data; it only makes the Handler reload the list on its own
		// thread.
		mHandler.sendEmptyMessage(0);
	}
	
	public String deleteItemFromList(int pos) {
		// Reads the path before removal, since the row is gone afterwards; pos must be a valid
		// index into the current list.
		String fullPath = mInfoList.get(pos).getFullPath();
		//1、remove item from db
		if (AudioConstantDefine.PLAYLIST_DB_ENABLE) {
			mPlayListDBManager.delete(fullPath);
		}
		//2、remove item from playlist
		mPlayListManager.removeMusics(pos);
		//3、load list's data
		mInfoList = mPlayListManager.getCurPlayList();
		// Swaps the empty hint to the list-cleared text once the last item is gone.
		if ((mInfoList == null) || mInfoList.isEmpty()) {
			mEmptyView.setText(R.string.MediaPlayer_AudioPlayerListClear);
			mListView.setEmptyView(mEmptyView);
		}
		//4、set list adapter
		mPlayListAdapter.updateMusicInfos(mInfoList);
		mPlayListAdapter.notifyDataSetChanged();
		
		return fullPath;
	}
	
	public void clearPlaylist() {
		//1、clear data
		mPlayListManager.removeMusics(Integer.MAX_VALUE);
		mInfoList = mPlayListManager.getCurPlayList();
		//2、set view
		mEmptyView.setText(R.string.MediaPlayer_AudioPlayerListClear);
		mListView.setEmptyView(mEmptyView);
		//3、update adapter
		mPlayListAdapter.updateMusicInfos(mInfoList);
        mPlayListAdapter.notifyDataSetChanged();
        //4、clear db
        if (AudioConstantDefine.PLAYLIST_DB_ENABLE) {
        	mPlayListDBManager.deleteTable();
        }
	}
	
	private void switchMusic(int index) {
		// Guards taps arriving after destroy() has nulled the manager.
		if (mPlayListManager != null) {
			mPlayListManager.setCurPos(index);
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		switchMusic(position);
	}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		mSelectedPos = position;
		// Uses the music title as the dialog heading, falling back to the bare file name when the
		// title is null or empty.
		MusicInfo mInfo = (MusicInfo) mPlayListAdapter.getItem(position);
		String title = mInfo.getMusicTitle();
		if ((title == null) || title.isEmpty()) {
			title = mInfo.getNameOnly();
		}
		// Kept in a field so the menu callback and destroy() can dismiss it.
		mPlayListLongClickMenu = new PlayListLongClickMenu(mContext, onMenuItemClick, title);
		mPlayListLongClickMenu.show();
		return true;
	}
	
	private android.widget.AdapterView.OnItemClickListener onMenuItemClick = new android.widget.AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Dialog rows are offset by 202, so row 0 maps to 202 (delete) and row 1 maps to 203
			// (clear).
			processOndialogItemClicked(position + 202);
			if (mPlayListLongClickMenu != null && mPlayListLongClickMenu.isShowing()) {
				mPlayListLongClickMenu.dismiss();
			}
		}
	};
	
	private void processOndialogItemClicked(int position) {
		switch (position) {
		case 202://删除项
			deleteItemFromList(mSelectedPos);
			break;
		case 203://清空列表
			clearPlaylist();
			if (AudioConstantDefine.PLAYLIST_DB_ENABLE) {
				mPlayListDBManager.deleteTable();
			}
			break;
		}
	}
}

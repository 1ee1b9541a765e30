/*
 * Dialog offering two actions, delete item and clear list, under a header showing the track title;
 * it reuses the device list layout and adapter. The items are built before the layout so the
 * adapter receives the filled list. Every row click goes to the caller's listener, which gets
 * position 0 for delete and 1 for clear. clearMenu releases the list and view references once the
 * menu is no longer needed.
 */
package com.x.player.audio.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.x.phone.R;
import com.x.share.widget.ShareDeviceAdapter;

import java.util.ArrayList;

public class PlayListLongClickMenu extends Dialog {
	
	private ListView mListView;
	public ShareDeviceAdapter mSubMenuAdapter;
	
	private ArrayList<String> mItemList = new ArrayList<String>();
	private Context mContext;
	private View view;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private String mMusicTitle = "";

	/**
	 * The title fills the header, and the caller's listener receives clicks on both rows.
	 */
	public PlayListLongClickMenu(Context context, AdapterView.OnItemClickListener onItemClickListener, String musicTitle) {
		super(context, R.style.CustomProgressDialogTheme);
		
		this.mContext = context;
		this.mOnItemClickListener = onItemClickListener;
		this.mMusicTitle = musicTitle;
		
		initMenuItemList();
		initMenu();
	}
	
	/**
	 * Clearing first keeps the list at exactly two entries; the order fixes which position each
	 * action gets.
	 */
	private void initMenuItemList() {
		mItemList.clear();
		mItemList.add(mContext.getResources().getString(R.string.MediaPlayer_AudioPlayerMenuDeleteItem));
		mItemList.add(mContext.getResources().getString(R.string.MediaPlayer_AudioPlayerMenuClearList));
	}
	
	private void initMenu() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.device_list_dialog, null);
		
		TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtTitle.setText(mMusicTitle);

		mListView = (ListView) view.findViewById(R.id.devListView);
		mSubMenuAdapter = new ShareDeviceAdapter(mContext, mItemList, false);
		mListView.setAdapter(mSubMenuAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);

		setContentView(view);

		// Width comes from a dimension resource, height wraps the rows, and the window is centered
		// on screen.
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width =  mContext.getResources().getDimensionPixelSize(
				R.dimen.voice_control_bg_width);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.CENTER;
		
		dialogWindow.setAttributes(p);
	}
	
	/**
	 * Empties and drops the item list, then nulls the list view, adapter, context and root view;
	 * the dialog itself is not dismissed here.
	 */
	public void clearMenu() {
		if (mItemList != null) {
			mItemList.clear();
			mItemList = null;
		}

		mListView = null;
		mSubMenuAdapter = null;
		mContext = null;
		view = null;
	}

}

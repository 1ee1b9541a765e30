/*
 * Backs an Android list view with a list of MusicInfo, showing one row per track with its title
 * and artist, and reuses row views through a holder kept in each view's tag.
 */
package com.x.player.audioplayer.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.x.phone.R;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter {

	private ArrayList<MusicInfo> musicList;
	private LayoutInflater inflater;
	private Context mContext;

	public PlayListAdapter(Context c, ArrayList<MusicInfo> songs) {
		musicList = songs;
		mContext = c;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps the backing list without notifying observers, so callers must call
	 * notifyDataSetChanged for the view to refresh.
	 */
	public void updateMusicInfos(ArrayList<MusicInfo> o) {
		musicList = o;
	}

	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayListHolder mPlayListHolder;

		// Inflates a new row when no recycled view exists or the recycled view carries no holder;
		// otherwise the cached TextViews are reused.
		if (convertView == null || (PlayListHolder) convertView.getTag() == null) {

			mPlayListHolder = new PlayListHolder();
			convertView = inflater.inflate(R.layout.playlist_listitem, null);
			mPlayListHolder.musicName = (TextView) convertView.findViewById(R.id.txtMusicName); 
			mPlayListHolder.artist = (TextView) convertView.findViewById(R.id.txtArtist);
			convertView.setTag(mPlayListHolder);

		} else {
			mPlayListHolder = (PlayListHolder) convertView.getTag();
		}

		String nameOnly = musicList.get(position).getMusicTitle();
		
		// A missing or empty title falls back to getNameOnly.
		if (nameOnly==null || (nameOnly!=null&&nameOnly.isEmpty())) {
			nameOnly = musicList.get(position).getNameOnly();
		}
		mPlayListHolder.musicName.setText(nameOnly);
		
		String musicArtist = musicList.get(position).getMusicArtist();
		
		mPlayListHolder.artist.setText(musicArtist);

		// The row's position is stored on the title view.
		mPlayListHolder.musicName.setTag(position);

		return convertView;
	}

	static class PlayListHolder {
		public TextView artist;
		public TextView musicName;
	}
}

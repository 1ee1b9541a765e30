/*
 * Stores MusicInfo entries in a playlist database with four fixed columns, keyed by full path. To
 * save an entry it queries by path, inserts when no row matches and otherwise updates the existing
 * row. getInfos reads every row back in insertion order and turns each one into a MusicInfo.
 */
package com.x.player.audioplayer.playlist;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Manager for playlist db.
 */
public class PlayListDBManager {
	private static final String SECTION_PATH = "fullPath";
	private static final String SECTION_TITLE = "title";
	private static final String SECTION_ARTIST = "artist";
	private static final String SECTION_SONGID = "songid";

	private final String playListDBName = "play_list.db";

	private ArrayList<String> secField = null;
	private PlayListDBHelper dbHelper;
	/**
	 * A scratch row shared by both save methods. It is cleared and refilled for each entry, in
	 * column order.
	 */
	private ArrayList<String> itemsList = new ArrayList<String>();

	public PlayListDBManager(Context context) {
		if (dbHelper == null) {
			if (secField == null) {
				secField = new ArrayList<String>();
				// This order must match itemsList, because the helper's update uses index 1
				// (fullPath) as the match key.
				secField.add(SECTION_SONGID);
				secField.add(SECTION_PATH);
				secField.add(SECTION_TITLE);
				secField.add(SECTION_ARTIST);
			}
			dbHelper = new PlayListDBHelper(context, playListDBName, secField);
		}
	}

	/**
	 * Save last played playlist to playlist db.
	 * 
	 * @param musicInfos
	 *            the music array of list.
	 */
	public void saveInfos(List<MusicInfo> musicInfos) {
		// Every row is written in one transaction. If an exception occurs before
		// setTransactionSuccessful, endTransaction in finally rolls everything back.
		dbHelper.beginTransaction();
		try {
			for (MusicInfo info : musicInfos) {
				String key = info.getFullPath();
				itemsList.clear();
				itemsList.add(info.getSongId());
				itemsList.add(key);
				itemsList.add(info.getMusicTitle());
				itemsList.add(info.getMusicArtist());

				Cursor cursor = dbHelper.query(SECTION_PATH, key);
				// A cursor with no rows means the path is new, so the row is inserted; otherwise
				// it is updated.
				if (cursor != null && cursor.getCount() <= 0) {
					dbHelper.insert(itemsList);
				} else if (cursor != null) {
					dbHelper.update(itemsList);
				}

				if (cursor != null) {
					cursor.close();
				}
			}
			dbHelper.setTransactionSuccessful();
		} finally {
			dbHelper.endTransaction();
		}
	}

	/**
	 * Save a playlist item to playlist db;
	 */
	public synchronized void saveInfo(MusicInfo musicInfo) {
		if (musicInfo == null)
			return;

		Cursor cursor = dbHelper.query(SECTION_PATH, musicInfo.getFullPath());
		itemsList.clear();
		itemsList.add(musicInfo.getSongId());
		itemsList.add(musicInfo.getFullPath());
		itemsList.add(musicInfo.getMusicTitle());
		itemsList.add(musicInfo.getMusicArtist());

		if (cursor != null && cursor.getCount() <= 0) {
			dbHelper.insert(itemsList);
		} else if (cursor != null) {
			dbHelper.update(itemsList);
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Get last played all playlist items.
	 */
	public ArrayList<MusicInfo> getInfos() {
		Cursor cursor = dbHelper.select();
		ArrayList<MusicInfo> infos = null;

		// A null cursor makes the method return null; a table with no rows gives an empty list.
		if (cursor != null) {
			infos = new ArrayList<MusicInfo>();
			for (; cursor.moveToNext();) {
				MusicInfo info = new MusicInfo(cursor.getString(cursor
						.getColumnIndexOrThrow(SECTION_PATH)), cursor
						.getString(cursor.getColumnIndexOrThrow(SECTION_TITLE)),
						cursor.getString(cursor
								.getColumnIndexOrThrow(SECTION_ARTIST)));

				info.setSongId(cursor.getString(cursor
						.getColumnIndexOrThrow(SECTION_SONGID)));
				infos.add(info);
			}
			cursor.close();
		}

		return infos;
	}

	/**
	 * Close playlist db.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Delete a playlist item from playlist db.
	 * 
	 * @param fullPath
	 *            item path.
	 */
	public void delete(String fullPath) {
		dbHelper.delete(SECTION_PATH, fullPath);
	}

	public void deleteTable() {
		dbHelper.delTable();
	}
}

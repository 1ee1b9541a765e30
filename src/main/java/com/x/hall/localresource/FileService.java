package com.x.hall.localresource;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.x.player.image.ui.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The phone's pictures, songs and videos, as the media store lists them: one map a file with
 * its id ("fileID"), "fileName", "filePath" and "Phonethumb" (the file itself,
 * from which the thumbnail is made); pictures add "rotate", songs "title" and "artist".
 */
public class FileService {

	private final Context mContext;

	public FileService(Context context) {
		mContext = context;
	}

	public List<HashMap<String, String>> getImages() {
		List<HashMap<String, String>> list = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		for (HashMap<String, String> map : list) {
			map.put("rotate", ImageUtils.getPictureRotate(map.get("filePath")));
		}
		return list;
	}

	/** onlyMusic: just the files the store marks as music; else every sound file. */
	public List<HashMap<String, String>> getAudios(boolean onlyMusic) {
		return query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				onlyMusic ? MediaStore.Audio.Media.IS_MUSIC + " != 0" : null);
	}

	public List<HashMap<String, String>> getVideos() {
		return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
	}

	private List<HashMap<String, String>> query(Uri uri, String selection) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		boolean audio = uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		String[] projection = audio
				? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
						MediaStore.MediaColumns.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST}
				: new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
						MediaStore.MediaColumns.DATA};
		Cursor c = mContext.getContentResolver().query(uri, projection, selection, null,
				MediaStore.MediaColumns.DATE_ADDED + " DESC");
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				String id = c.getString(0);
				map.put("fileID", id);
				map.put("fileName", c.getString(1));
				map.put("filePath", c.getString(2));
				map.put("Phonethumb", c.getString(2));
				if (audio) {
					map.put("title", c.getString(3) != null ? c.getString(3) : c.getString(1));
					map.put("artist", c.getString(4) != null ? c.getString(4) : "");
				}
				list.add(map);
			}
		} finally {
			c.close();
		}
		return list;
	}
}

/*
 * Answers media-store queries from three in-memory row lists (images, audio and video) that tests
 * fill. A test calls install first, which empties the lists and registers the provider under the
 * media store's authority, then calls add for each file. The lists are static, so rows stay across
 * providers and tests until the next install.
 */
package com.x.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The phone's media store, as the host gives it: the files a test puts in. */
public class MediaStoreHost extends ContentProvider {

	private static final List<Map<String, Object>> IMAGES = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> AUDIO = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> VIDEO = new ArrayList<Map<String, Object>>();

	public static void install() {
		IMAGES.clear();
		AUDIO.clear();
		VIDEO.clear();
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
	}

	/** Writes the file and lists it: kind "image", "audio" or "video". */
	public static File add(String kind, File file, byte[] content, String title, String artist) throws IOException {
		// The file's path needs a parent directory, since that parent is created here before the
		// bytes are written.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		// Any kind other than "image" or "audio", null included, lands in the video list.
		List<Map<String, Object>> list = "image".equals(kind) ? IMAGES : "audio".equals(kind) ? AUDIO : VIDEO;
		Map<String, Object> row = new HashMap<String, Object>();
		// Ids run on across all three lists: the first row added after install gets 100, and with
		// one image already listed the next row of any kind gets 101.
		row.put(MediaStore.MediaColumns._ID, (long) (100 + IMAGES.size() + AUDIO.size() + VIDEO.size()));
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		row.put(MediaStore.MediaColumns.DATA, file.getPath());
		// Title, artist and the music flag go on every row, whatever its kind.
		row.put(MediaStore.Audio.Media.TITLE, title);
		row.put(MediaStore.Audio.Media.ARTIST, artist);
		row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		// The added date is the row's position in its own list, so the first audio row gets 0 and
		// the next gets 1.
		row.put(MediaStore.MediaColumns.DATE_ADDED, (long) list.size());
		list.add(row);
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String path = uri.getPath();
		// The list is chosen by a substring of the URI path; selection, arguments and sort order
		// are ignored, and rows come back in the order they were added.
		List<Map<String, Object>> list = path.contains("images") ? IMAGES : path.contains("audio") ? AUDIO : VIDEO;
		MatrixCursor c = new MatrixCursor(projection);
		for (Map<String, Object> row : list) {
			// The projection must be non-null; a projected column that a row lacks comes back as
			// null.
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			c.addRow(values);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

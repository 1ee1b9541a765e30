package com.x.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.x.player.audioplayer.playlist.MusicInfo;
import com.x.player.image.ui.ImageUrl;
import com.x.player.video.ui.MediaPlayerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens a downloaded file: pictures, music and videos in the app's own players, other files in
 * the app that shows their type.
 */
public class DownloadOpenFile {

	/** An intent that views the file by its type, or null when the file is not there. */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		String ext = extension(filePath);
		String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		return intent;
	}

	/** Plays music or a video, or shows a picture, in the app's players. */
	public static void openFile(String filePath, Activity activity) {
		String ext = extension(filePath);
		if (ext.matches("m4a|mp3|mid|xmf|ogg|wav")) {
			ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
			MusicInfo info = new MusicInfo();
			info.setUrl(filePath);
			info.setMusicTitle(new File(filePath).getName());
			info.setMusicArtist("");
			info.setSongId("");
			list.add(info);
			MediaPlayerFactory.startLocalAudioPlayer(activity, list, 0, 0);
		} else if (ext.matches("3gp|mp4|flv|mpg|rm")) {
			MediaPlayerFactory.startLocalVideoPlayer(activity, new File(filePath).getName(), filePath, 0);
		} else {
			ArrayList<HashMap<String, String>> thumbList = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("filePath", filePath);
			map.put("thumb_filepath", null);
			map.put("fileName", new File(filePath).getName());
			thumbList.add(map);
			ImageUrl.getInstance(activity, false).setLocalImagePath(thumbList);
			MediaPlayerFactory.startPicturePlayer(activity, 0, 31);
		}
	}

	private static String extension(String path) {
		return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
	}
}

/*
 * Holds one song of a playlist: its path or URL, title, artist, album, song id and duration, with
 * the cover bitmap and a parsed flag filled in once its tags are read. Every string setter turns
 * null into "", so the string getters never return null. A parsed copy is merged back with update,
 * clear frees the cover, and the Parcelable form carries the strings and duration but neither
 * cover nor parsed flag.
 */
package com.x.player.audioplayer.playlist;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.x.common.StringTimeFormatter;

import java.io.Serializable;

/**
 * A song of a playlist: its file or address, and what its tags tell once they are read.
 */
public class MusicInfo implements IMusicInfo, Parcelable, Serializable {

	private String mFullPath = "";
	private String mTitle = "";
	private String mArtist = "";
	private String mAlbum = "";
	private String mSongId = "";
	private int mDuration;
	private boolean mParsed;
	/**
	 * transient keeps the cover out of Java serialization, as writeToParcel leaves it out too.
	 */
	private transient Bitmap mBitmap;

	public MusicInfo() {
	}

	public MusicInfo(String fullPath, String title, String artist) {
		setUrl(fullPath);
		setMusicTitle(title);
		setMusicArtist(artist);
	}

	public String getMusicTitle() {
		return mTitle;
	}

	public void setMusicTitle(String musicTitle) {
		mTitle = musicTitle == null ? "" : musicTitle;
	}

	public String getMusicArtist() {
		return mArtist;
	}

	public void setMusicArtist(String musicArtist) {
		mArtist = musicArtist == null ? "" : musicArtist;
	}

	public String getMusicAlbum() {
		return mAlbum;
	}

	public void setMusicAlbum(String musicAlbum) {
		mAlbum = musicAlbum == null ? "" : musicAlbum;
	}

	public void setUrl(String url) {
		mFullPath = url == null ? "" : url;
	}

	public String getSongId() {
		return mSongId;
	}

	public void setSongId(String songId) {
		mSongId = songId == null ? "" : songId;
	}

	public int getIntDuration() {
		return mDuration;
	}

	public String getStrDuration() {
		return StringTimeFormatter.stringForAudioTime(mDuration);
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * The Boolean is boxed from the primitive field, so it is never null.
	 */
	public Boolean isParsed() {
		return mParsed;
	}

	void setParsed(boolean parsed) {
		mParsed = parsed;
	}

	/** True unless the song is an http(s) address. */
	public boolean isLocalFile() {
		String path = mFullPath.toLowerCase();
		return !(path.startsWith("http://") || path.startsWith("https://"));
	}

	public void clear() {
		// Frees the cover's pixels once; isRecycled keeps a second call from recycling again.
		// Clearing mParsed marks the tags as unread.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
		mParsed = false;
	}

	public String getFullPath() {
		return mFullPath;
	}

	/** The file name of the path, with its extension. */
	public String getNameOnly() {
		// With no '/' lastIndexOf gives -1 and the whole path comes back; "/music/a.mp3" gives
		// "a.mp3".
		return mFullPath.substring(mFullPath.lastIndexOf('/') + 1);
	}

	/** Takes what reading the tags found. */
	public void update(MusicInfo parsed) {
		// Title and artist are not taken, and empty or zero values never overwrite known ones;
		// mParsed is copied as it is, even false.
		if (!parsed.mAlbum.isEmpty()) {
			mAlbum = parsed.mAlbum;
		}
		if (parsed.mDuration > 0) {
			mDuration = parsed.mDuration;
		}
		if (parsed.mBitmap != null) {
			mBitmap = parsed.mBitmap;
		}
		if (!parsed.mSongId.isEmpty()) {
			mSongId = parsed.mSongId;
		}
		mParsed = parsed.mParsed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFullPath);
		dest.writeString(mTitle);
		dest.writeString(mArtist);
		dest.writeString(mAlbum);
		dest.writeString(mSongId);
		dest.writeInt(mDuration);
	}

	public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
		@Override
		public MusicInfo createFromParcel(Parcel in) {
			// Read in the order writeToParcel wrote: path, title, artist, album, song id,
			// duration; a change on one side must match the other.
			MusicInfo info = new MusicInfo(in.readString(), in.readString(), in.readString());
			info.setMusicAlbum(in.readString());
			info.setSongId(in.readString());
			info.setDuration(in.readInt());
			return info;
		}

		@Override
		public MusicInfo[] newArray(int size) {
			return new MusicInfo[size];
		}
	};
}

/*
 * Declares the track record used by the playlist: title, artist and album, URL, duration as an int
 * or a string, cover bitmap, parsed state, local-file flag, full path, bare name, and a clear
 * operation.
 */
package com.x.player.audioplayer.playlist;

import android.graphics.Bitmap;

public interface IMusicInfo {

	public String getMusicTitle();

	public void setMusicTitle(String musicTitle);

	public String getMusicArtist();

	public void setMusicArtist(String musicArtist);

	public String getMusicAlbum();

	public void setMusicAlbum(String musicAlbum);

	public void setUrl(String url);

	public int getIntDuration();

	public String getStrDuration();

	public void setDuration(int duration);

	public Bitmap getBitmap();

	public void setBitmap(Bitmap bitmap);

	public Boolean isParsed();

	public boolean isLocalFile();

	public void clear();

	public String getFullPath();

	public String getNameOnly();

}

package com.x.hall.localresource.waterfall;

/**
 * A brick of the music wall: the song's file, its title and the brick's size.
 */
public class DuitangInfo {

	private String filePath;
	private String msg;
	private String songId;
	private int width;
	private int height;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}

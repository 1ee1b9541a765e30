/*
 * Holds a mutable record for one media item: its id, local path, a second path, three source
 * addresses, name, type, artist, seek time and rotation. The constructor sets all eleven fields at
 * once, and each setter replaces a single one. SourceInfo builds these records from maps, filling
 * different fields for local files and for other origins. toString defers to Object, so it shows
 * the class name and hash code, not the field values.
 */
package com.x.data;

public class FileBaseInfo {

	/**
	 * String fields start out null and the two int fields start at 0 until the constructor
	 * overwrites them.
	 */
	private String file_ID = null;
	private String filePath = null;
	private String mobilefilePath = null;

	private String sourceURL = null;
	private String tvSourceURL = null;
	private String mobileSourceURL = null;
	private String fileName = null;
	private String fileType = null;
	private String artistName = null;
	/**
	 * SourceInfo's map-based construction always passes 0 here and for rotateValue.
	 */
	private int seektime = 0;
	private int rotateValue = 0;

	/**
	 * The argument order differs from the field order, with seektime coming before artistName and
	 * rotateValue last. Swapping the two int arguments would compile without error. Values are
	 * stored as given, with no checks, so null is kept.
	 */
	public FileBaseInfo(String fileID, String filePath, String mobilefilePath, String sourceURL, String tvSourceURL,
			String mobileSourceURL, String fileName, String fileType, int seektime, String artistName, int rotateValue) {
		this.file_ID = fileID;
		this.filePath = filePath;
		this.mobilefilePath = mobilefilePath;
		this.sourceURL = sourceURL;

		this.tvSourceURL = tvSourceURL;
		this.mobileSourceURL = mobileSourceURL;

		this.fileName = fileName;
		this.fileType = fileType;
		this.seektime = seektime;
		this.artistName = artistName;
		this.rotateValue = rotateValue;
	}

	public String getFileID() {
		return this.file_ID;
	}

	public void setFileID(String file_ID) {
		this.file_ID = file_ID;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSourceURL() {
		return this.sourceURL;
	}

	public void setSourceURL(String sourceURL) {
		this.sourceURL = sourceURL;
	}

	public void setTvSourceURL(String tvSourceURL) {
		this.tvSourceURL = tvSourceURL;
	}

	public String getTvSourceURL() {
		return this.tvSourceURL;
	}

	/**
	 * The name says MobileURL, but the value is stored in the mobileSourceURL field.
	 */
	public void setMobileURL(String mobileURL) {
		this.mobileSourceURL = mobileURL;
	}

	public String getMobileURL() {
		return this.mobileSourceURL;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileType() {
		return this.fileType;
	}

	/**
	 * For local files, SourceInfo fills this field from the map's "Phonethumb" entry. For other
	 * origins, it leaves the field null.
	 */
	public void setMobileFilePath(String mobilePath) {
		mobilefilePath = mobilePath;
	}

	public String getMobileFilePath() {
		return mobilefilePath;
	}

	public int getSeekTime() {
		return this.seektime;
	}

	public void setSeekTime(int seekTime) {
		this.seektime = seekTime;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setRotateValue(int rotateValue) {
		this.rotateValue = rotateValue;
	}

	public String getArtistName() {
		return this.artistName;
	}

	public int getRotateValue() {
		return this.rotateValue;
	}

	/**
	 * Object's toString is used, so logs show identity rather than content.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}

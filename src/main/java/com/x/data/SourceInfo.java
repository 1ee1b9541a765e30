/*
 * Groups one or more FileBaseInfo records into a list tagged with a file type, an origin and
 * sharing fields. One constructor wraps a single item. The other builds the list from maps whose
 * key names depend on whether fileFrom equals ConstantDefine.FILE_FROM_LOCAL. The get...Array and
 * get...UrList methods each copy one field from every item into a new ArrayList in list order, so
 * changing a returned list does not change the items.
 */
package com.x.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SourceInfo {

	/**
	 * Stays null when the map-based constructor gets a null or empty list. In that case, the
	 * get...Array methods return null.
	 */
	public ArrayList<FileBaseInfo> fileBaseInfos = null;

	public int audioFileLength = 0;
	public String audioFilePath = null;

	public String fileType = null;
	public String fileFrom = null;
	public String friend_id = null;
	public String friendname = null;

	public String shareObject;
	public boolean notContainDevice;

	private String mCurTime;
	private String mCurIndex;

	/**
	 * Field initializers run before this body, so fileBaseInfos is null here and a new single-item
	 * list is always created.
	 */
	public SourceInfo(String fileID, String filePath, String mobilePath, String sourceURL, String tvurl,
			String mobileurl, String fileName, String fileType, int seektime, String artistName, int rotateValue) {
		if (fileBaseInfos == null) {
			fileBaseInfos = new ArrayList<FileBaseInfo>();
		} else {
			fileBaseInfos.clear();
		}

		FileBaseInfo baseInfo = new FileBaseInfo(fileID, filePath, mobilePath, sourceURL, tvurl, mobileurl, fileName,
				fileType, seektime, artistName, rotateValue);

		fileBaseInfos.add(baseInfo);
		notContainDevice = false;
	}

	/**
	 * fileType and fileFrom are assigned before initValue because it reads both: fileFrom chooses
	 * the key names, and fileType is copied into every item.
	 */
	public SourceInfo(String type, String from, String curTime, String curIndex,
			List<Map<String, Object>> patharrayList) {
		fileType = type;
		fileFrom = from;
		initValue(patharrayList);
		notContainDevice = false;
	}

	private void initValue(List<Map<String, Object>> patharrayList) {

		// 保存路径
		if (patharrayList == null || patharrayList.size() == 0) {
			// An empty input returns early, leaving fileBaseInfos as it was.
			return;
		}

		if (fileBaseInfos == null) {
			fileBaseInfos = new ArrayList<FileBaseInfo>();
		} else {
			fileBaseInfos.clear();
		}

		// fileFrom must be non-null when the list has entries, or this equals call throws
		// NullPointerException.
		if (fileFrom.equals(ConstantDefine.FILE_FROM_LOCAL)) {

			for (Map<String, Object> map : patharrayList) {
				// Local items map "Phonethumb" to mobilefilePath and get no source addresses. Seek
				// time and rotation are 0.
				FileBaseInfo baseInfo = new FileBaseInfo(converType(map.get("fileID")), converType(map.get("filePath")),
						converType(map.get("Phonethumb")), null, null, null, converType(map.get("fileName")), fileType,
						0, converType(map.get("artist")), 0);
				fileBaseInfos.add(baseInfo);
			}
		} else {
			for (Map<String, Object> map : patharrayList) {
				// For other origins, "path" fills both filePath and sourceURL. "TVthumb" becomes
				// the TV address and "Phonethumb" the mobile address.
				FileBaseInfo baseInfo = new FileBaseInfo(converType(map.get("id")), converType(map.get("path")), null,
						converType(map.get("path")), converType(map.get("TVthumb")), converType(map.get("Phonethumb")),
						converType(map.get("name")), fileType, 0, converType(map.get("artist")), 0);
				fileBaseInfos.add(baseInfo);
			}
		}

	}

	/**
	 * Turns a map value into a string and keeps null as null, so missing keys give null fields.
	 * For example, Integer 42 becomes "42".
	 */
	public String converType(Object object) {
		String value = null;
		if (object == null) {
			value = null;
		} else {
			value = object.toString();
		}
		return value;
	}

	/**
	 * Unlike the get...Array methods, this one has no null check, so fileBaseInfos must be
	 * non-null. Items whose address is null add null entries.
	 */
	public ArrayList<String> getSourceUrList() {

		ArrayList<String> uRLArray = new ArrayList<String>();

		for (FileBaseInfo baseInfo : fileBaseInfos) {
			uRLArray.add(baseInfo.getSourceURL());
		}

		return uRLArray;
	}

	public ArrayList<String> getMobileUrList() {
		ArrayList<String> uRLArray = new ArrayList<String>();

		for (FileBaseInfo baseInfo : fileBaseInfos) {
			uRLArray.add(baseInfo.getMobileURL());
		}

		return uRLArray;

	}

	public ArrayList<String> getTvUrList() {

		ArrayList<String> uRLArray = new ArrayList<String>();

		for (FileBaseInfo baseInfo : fileBaseInfos) {

			uRLArray.add(baseInfo.getTvSourceURL());
		}
		return uRLArray;
	}

	/**
	 * Returns null, not an empty list, when there are no items, so callers must check for null.
	 * Every call builds a fresh list.
	 */
	public ArrayList<String> getLocalPathArray() {

		ArrayList<String> localArray = null;

		if (fileBaseInfos == null || fileBaseInfos.size() == 0) {
			return localArray;
		}

		if (localArray == null) {
			localArray = new ArrayList<String>();
		} else {
			localArray.clear();
		}

		for (FileBaseInfo baseInfo : fileBaseInfos) {

			localArray.add(baseInfo.getFilePath());
		}

		return localArray;
	}

	public ArrayList<String> getLocalThumbArray() {

		ArrayList<String> localArray = null;

		if (fileBaseInfos == null || fileBaseInfos.size() == 0) {
			return localArray;
		}

		if (localArray == null) {
			localArray = new ArrayList<String>();
		} else {
			localArray.clear();
		}

		for (FileBaseInfo baseInfo : fileBaseInfos) {
			localArray.add(baseInfo.getMobileFilePath());
		}

		return localArray;
	}

	public ArrayList<String> getFileNameArray() {

		ArrayList<String> localArray = null;

		if (fileBaseInfos == null || fileBaseInfos.size() == 0) {
			return localArray;
		}

		if (localArray == null) {
			localArray = new ArrayList<String>();
		} else {
			localArray.clear();
		}

		for (FileBaseInfo baseInfo : fileBaseInfos) {
			localArray.add(baseInfo.getFileName());
		}

		return localArray;
	}

	public ArrayList<String> getArtistArray() {

		ArrayList<String> localArray = null;

		if (fileBaseInfos == null || fileBaseInfos.size() == 0) {
			return localArray;
		}

		if (localArray == null) {
			localArray = new ArrayList<String>();
		} else {
			localArray.clear();
		}

		for (FileBaseInfo baseInfo : fileBaseInfos) {
			localArray.add(baseInfo.getArtistName());
		}

		return localArray;
	}

	/**
	 * Rotation values come out as decimal strings, so 90 becomes "90".
	 */
	public ArrayList<String> getRotateArray() {

		ArrayList<String> localArray = null;

		if (fileBaseInfos == null || fileBaseInfos.size() == 0) {
			return localArray;
		}

		if (localArray == null) {
			localArray = new ArrayList<String>();
		} else {
			localArray.clear();
		}

		for (FileBaseInfo baseInfo : fileBaseInfos) {
			localArray.add(Integer.toString(baseInfo.getRotateValue()));
		}

		return localArray;
	}
}

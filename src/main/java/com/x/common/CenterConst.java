/*
 * Holds process-wide constants and mutable static collections: integer ids for adapter kinds,
 * share and delete modes, request codes, string keys, and lists and maps of local media entries,
 * cached bitmaps and paths that any class can read and change.
 */
package com.x.common;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CenterConst {// 静态常量
	/**
	 * Each adapter id is distinct (0 and 2 through 10, with 1 unused here), so a switch or
	 * equality test on one of them picks out exactly one kind.
	 */
	public final static int MOVIE_ADAPTER = 2,
			MUSIC_ADAPTER = 3, PICTURE_ADAPTER = 0, 
			SPACE_PICTURE_ADAPTER = 5,SPACE_MUSIC_ADAPTER = 6,SPACE_PAGE_ADAPTER = 10,
			SPACE_MOVIE_ADAPTER = 7, SPACE_PICTURE_DETAIL_ADAPTER = 4, PICTURE_ADAPTER1 = 9, MESSAGE_PICTURE = 8;
	public final static String CONST_FILE_STRING = "file://";
	/**
	 * share 共享 delete 删除 undefine 未定义
	 */
	public final static int MODE_SHARE = 1, MODE_DELETE = 2, MODE_UNDEFINE = 0;

	public final static int REQUEST_SPACE_PICCODE = 0x0303;
	public final static int REQUEST_LOCAL_PICCODE = 0x0304;

	public final static String LOCAL_PATH_LIST = "localpathlist";
	public final static String LOCAL_DLNAURI_LIST = "dlnaurilist";
	// 查询本地图片的集合
	public static List<HashMap<String, String>> localPicList = new ArrayList<HashMap<String, String>>();
	// 查询本地音乐的集合
	public static List<HashMap<String, String>> localMusicList = new ArrayList<HashMap<String, String>>();
	// 查询本地视频的集合
	public static List<HashMap<String, String>> localVideoList = new ArrayList<HashMap<String, String>>();
	public static Boolean localFlag = false;

	/**
	 * Plain HashMap and ArrayList with no synchronization; they live as long as the class stays
	 * loaded and keep every entry added until some code removes it.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	public static ArrayList<String> spathList = new ArrayList<String>();

	public final static String CWORLD_MUSIC_PLAY_STRING="cworld music player";
	public static ArrayList<HashMap<String, String>> thumbList = new ArrayList<HashMap<String, String>>();
}

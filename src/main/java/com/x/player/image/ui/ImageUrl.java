/*
 * Keeps the lists of picture addresses the player pages through: local files, network-space
 * pictures (originals, phone and TV thumbnails, file IDs), and DLNA/SMB shared pictures with their
 * rotation angles. On the phone package each list lives only in this object's fields. Elsewhere
 * every setter also writes its list into the "SharedImageXML" preferences as a string set of
 * "index:value" entries and commits. Every getter rereads that file and rebuilds the ordered list
 * through getAndSortPreferencValue, so a reading process sees lists committed by a writing one,
 * and gets an empty list until they are.
 */
package com.x.player.image.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageUrl {

	// 唯一的单例模式
	public static ImageUrl instance;

	// 手机端缩略图地址
	private ArrayList<String> webPhoneThumbnailList = null;
	// TV端缩略图地址
	private ArrayList<String> webTVThumbnailList = null;

	/**
	 * These fields hold the last lists passed to the setters and stay null until the matching
	 * setter runs; on the phone package the getters return them as they are.
	 */
	private ArrayList<String> webOriginPicList = null;
	private ArrayList<String> webPicIdList = null;
	private List<HashMap<String, String>> localPicInfoList = null;
	private List<String> localOriginPicList = null;
	private List<String> localThumbnailList = null;
	private List<String> localPicNameList = null;
	
	private Context mContext;

	/** 存放DLNA网上邻居以及SMB互通的大图 **/
	private ArrayList<String> deviceShareOriginPicList = null;
	/** 存放DLNA网上邻居以及SMB互通的缩略图 **/
	private ArrayList<String> deviceShareThumnailList = null;
	/** 存放DLNA网上邻居以及SMB互通的图片旋转角度 **/
	private ArrayList<Integer> deviceShareRotateList = null;
	
	/**
	 * Reassigned by every getter that rereads the file, while localEditor stays bound to the
	 * instance opened in the constructor.
	 */
	private SharedPreferences sharedInfos = null;
	private SharedPreferences.Editor localEditor = null;
	
	//判断是读还是写，false表示写，true表示读
	private boolean isRead = false;
	//判断是否是手机
	private boolean isPhone = false;
	
	/**
	 * Splits an entry's index from its value; the value may itself contain this character, which
	 * getAndSortPreferencValue allows for.
	 */
	private static String seperator = ":";

	/**
	 * With a null context nothing is set, so isPhone stays false and mContext and the preferences
	 * stay null.
	 */
	public ImageUrl(Context context, boolean isReadFormLocal) {
		if (context != null) {
			this.isRead = isReadFormLocal;
			// Only the package named here skips the preferences and keeps everything in memory;
			// the application context is held so the long-lived singleton holds no activity.
			if(!context.getPackageName().equals("com.x.phone")){
				mContext = context.getApplicationContext();
				
				// Writers open the file private; readers open it with MODE_MULTI_PROCESS, which
				// makes Android reload it when another process has changed it.
				if (!isRead) {
					sharedInfos = mContext.getSharedPreferences("SharedImageXML",
							Context.MODE_PRIVATE);
					localEditor = sharedInfos.edit();
				} else {
					sharedInfos = mContext.getSharedPreferences("SharedImageXML",
							Context.MODE_MULTI_PROCESS);
					localEditor = sharedInfos.edit();
				}
			}else{
				isPhone = true;
			}
		}
		
	}
	
	/**
	 * Only the first call creates the object; later calls return it and ignore their context and
	 * flag, so the first caller fixes read or write mode and the phone check.
	 */
	public static ImageUrl getInstance(Context context, boolean isReadFormLocal) {
		if (instance == null)
			instance = new ImageUrl(context, isReadFormLocal);
		return instance;
	}

	/**
	 * 设置本地文件详细信息
	 * @param filedetalilist
	 * @return
	 */
	public boolean setLocalImagePath(List<HashMap<String, String>> filedetalilist) {

		// Null or empty input returns false and leaves both the fields and the stored sets from
		// the previous call as they were.
		if (filedetalilist == null || filedetalilist.isEmpty()) {
			return false;
		}

		// Lists are reused and cleared rather than replaced, so a list handed out earlier by a
		// phone-package getter changes along with them.
		localPicInfoList = localPicInfoList != null ? localPicInfoList
				: new ArrayList<HashMap<String, String>>();
		localPicInfoList.clear();
		localPicInfoList.addAll(filedetalilist);

		localOriginPicList = localOriginPicList != null ? localOriginPicList
				: new ArrayList<String>();
		localOriginPicList.clear();
		localThumbnailList = localThumbnailList != null ? localThumbnailList
				: new ArrayList<String>();
		localThumbnailList.clear();
		localPicNameList = localPicNameList != null ? localPicNameList
				: new ArrayList<String>();
		localPicNameList.clear();
		
		if(!isPhone){
			// The index i counts every map, so the name, path and thumbnail from one map share one
			// prefix.
			int i = 0;
			for (HashMap<String, String> map: localPicInfoList) {
				String thumPath = map.get("thumb_filepath");
				// A map without a thumbnail adds no thumbnail entry: thumbnails ta and tc for maps
				// 0 and 2 store "0:ta" and "2:tc", which read back as two items at positions 0 and
				// 1.
				if(thumPath != null && !thumPath.isEmpty())
					localThumbnailList.add(i + seperator + thumPath );
				// A missing key yields null, which the concatenation stores as the text "null".
				localPicNameList.add(i + seperator + map.get("fileName"));
				localOriginPicList.add(i + seperator + map.get("filePath"));
				i++;
			}
			// The index prefix keeps the set from merging two pictures with the same value and
			// lets the getters restore the order a HashSet loses.
			localEditor.putStringSet("localThumbnailList", new HashSet<String>(localThumbnailList));
			localEditor.putStringSet("localPicNameList", new HashSet<String>(localPicNameList));
			localEditor.putStringSet("localOriginPicList", new HashSet<String>(localOriginPicList));
			// commit writes synchronously, so a reader opening the file after this returns sees
			// the new sets.
			localEditor.commit();
		}else{
			// On the phone package nothing is written and entries carry no index prefix.
			for (HashMap<String, String> map: localPicInfoList) {
				String thumPath = map.get("thumb_filepath");
				if(thumPath != null && !thumPath.isEmpty())
					localThumbnailList.add(thumPath );
				localPicNameList.add(map.get("fileName"));
				localOriginPicList.add(map.get("filePath"));
			}
		}
		
		return true;
	}

	/**
	 * 设置DLNA网上邻居以及SMB互通的图片大图地址及缩略图地址
	 */
	public void setDlnaImagePath(ArrayList<String> originPicList,
			ArrayList<String> dlnaThumbList) {
		// Each list is handled on its own: a null or empty list leaves the earlier originals or
		// thumbnails, in memory and in the file, untouched, so passing only one list replaces only
		// that one.
		if (originPicList != null && !originPicList.isEmpty()) {
			deviceShareOriginPicList = deviceShareOriginPicList == null ? new ArrayList<String>()
					: deviceShareOriginPicList;
			deviceShareOriginPicList.clear();
			deviceShareOriginPicList.addAll(originPicList);
			if(!isPhone){
				ArrayList<String> dlnaArraylist = new ArrayList<String>();
				for(int i = 0; i< deviceShareOriginPicList.size(); i++) {
					dlnaArraylist.add(i +seperator +deviceShareOriginPicList.get(i));
				}
				
				localEditor.putStringSet("deviceShareOriginPicList",
						new HashSet<String>(dlnaArraylist));
				
				localEditor.commit();
			}
			
		}

		if (dlnaThumbList != null && !dlnaThumbList.isEmpty()) {
			deviceShareThumnailList = deviceShareThumnailList == null ? new ArrayList<String>()
					: deviceShareThumnailList;
			deviceShareThumnailList.clear();
			deviceShareThumnailList.addAll(dlnaThumbList);
			if(!isPhone){
					ArrayList<String> dlnaThumbArrayList = new ArrayList<String>();
				for(int i = 0; i< deviceShareThumnailList.size(); i++){
						dlnaThumbArrayList.add(i + seperator + deviceShareThumnailList.get(i));
					}
				
				localEditor.putStringSet("deviceShareThumnailList",
						new HashSet<String>(dlnaThumbArrayList));
				localEditor.commit();
			}
		}
	}

	/**
	 * 初始化空间地址
	 * 
	 * @param webList
	 *            服务器图片大图地址列表
	 * @param tvList
	 *            服务器图片缩略图地址列表
	 * @return
	 */
	public boolean setSpaceImageUrl(ArrayList<String> webList,
			ArrayList<String> phonelist, ArrayList<String> tvList,
			ArrayList<String> picIdlist) {
		// There is no null or empty check here: an empty list stores an empty set, and a null
		// argument makes addAll throw NullPointerException after the lists have been cleared.
		if (webOriginPicList != null)
			webOriginPicList.clear();
		else
			webOriginPicList = new ArrayList<String>();

		if (webPhoneThumbnailList != null)
			webPhoneThumbnailList.clear();
		else
			webPhoneThumbnailList = new ArrayList<String>();
		if (webTVThumbnailList != null)
			webTVThumbnailList.clear();
		else
			webTVThumbnailList = new ArrayList<String>();
		if (webPicIdList != null)
			webPicIdList.clear();
		else
			webPicIdList = new ArrayList<String>();

		webOriginPicList.addAll(webList);
		webPhoneThumbnailList.addAll(phonelist);
		webTVThumbnailList.addAll(tvList);
		webPicIdList.addAll(picIdlist);
		
		if(!isPhone){
			ArrayList<String> webPictureArraylist = new ArrayList<String>();
			ArrayList<String> phoneThumbnailArraylist = new ArrayList<String>();
			ArrayList<String> tvThumbnailArraylist = new ArrayList<String>();
			ArrayList<String> webPicIdArraylist  = new ArrayList<String>();
			// Each list is numbered from 0 on its own.
			for(int i = 0; i< webOriginPicList.size(); i++) {
				webPictureArraylist.add(i + seperator +webOriginPicList.get(i));
			}
			for(int i = 0; i< webPhoneThumbnailList.size(); i++) {
				phoneThumbnailArraylist.add(i + seperator +webPhoneThumbnailList.get(i));
			}
			for(int i = 0; i< webTVThumbnailList.size(); i++) {
				tvThumbnailArraylist.add(i + seperator +webTVThumbnailList.get(i));
			}
			for(int i = 0; i< webPicIdList.size(); i++) {
				webPicIdArraylist.add(i + seperator +webPicIdList.get(i));
			} 
			
			localEditor.putStringSet("webOriginPicList",
					new HashSet<String>(webPictureArraylist));

			localEditor.putStringSet("webPhoneThumbnailList",
					new HashSet<String>(phoneThumbnailArraylist));

			localEditor.putStringSet("webTVThumbnailList",new HashSet<String>(tvThumbnailArraylist));

			localEditor.putStringSet("webPicIdList", new HashSet<String>(webPicIdArraylist));
			
			
			localEditor.commit();
		}
		return true;
	}

	/**
	 * 获取TV端缩略图URL地址列表
	 * 
	 * @return
	 */
	public ArrayList<String> getSpaceSmarTVImageUrls() {
		
		if(!isPhone){
			// Reopening with MODE_MULTI_PROCESS on each call picks up sets another process
			// committed since the last read; a missing key gives an empty set and so an empty
			// list.
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			Set<String> tmpSet = sharedInfos.getStringSet("webTVThumbnailList",  new HashSet<String>());
			return getAndSortPreferencValue(tmpSet);
		}
		
		// On the phone package this is the field itself, null until setSpaceImageUrl runs.
		return webTVThumbnailList;
	}

	/**
	 * 获取大图URL地址列表
	 * 
	 * @return
	 */
	public ArrayList<String> getSpaceImageBigUrls() {
		
		if(!isPhone){
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			Set<String> tmpSet = sharedInfos.getStringSet("webOriginPicList",  new HashSet<String>());
			return getAndSortPreferencValue(tmpSet);			
		}
		
		return webOriginPicList;
	}
	
	/**
	 * 获取空间图片的文件 ID 的列表
	 * @return
	 */
	public ArrayList<String> getSpaceImageFileIds(){
		if(!isPhone){
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			Set<String> tmpSet = sharedInfos.getStringSet("webPicIdList",  new HashSet<String>());
			return getAndSortPreferencValue(tmpSet);			
		}
		
		return webPicIdList;

	}

	/**
	 * 获取缩略图URL地址列表
	 * 
	 * @return
	 */
	public ArrayList<String> getSpaceSmarMobleImageUrls() {

		if(!isPhone){
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			Set<String> tmpSet = sharedInfos.getStringSet("webPhoneThumbnailList",  new HashSet<String>());
			return getAndSortPreferencValue(tmpSet);			
		}

		return webPhoneThumbnailList;
	}

	/**
	 * 获取本地文件详细信息路径
	 * 
	 * @return
	 */
	public List<String> getLocalImagePath() {
		
		if(!isPhone){
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			// Reads the same key as getLocalImageUrlArray, so both return the original paths in
			// stored order.
			Set<String> tmpSet = sharedInfos.getStringSet("localOriginPicList",  new HashSet<String>());
			return getAndSortPreferencValue(tmpSet);			
		}
		
		return localOriginPicList;
	}
	


	/**
	 * 获取本地文件详细信息列表
	 * 
	 * @return
	 */
	public List<String> getLocalImageUrlArray() {
		if(!isPhone){
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			Set<String> tmpSet = sharedInfos.getStringSet("localOriginPicList",  new HashSet<String>());
			return getAndSortPreferencValue(tmpSet);			
		}
		
		return localOriginPicList;
	}

	/**
	 * 获取本地文件名称详细信息列表
	 * 
	 * @return
	 */
	public List<String> getLocalImageNameArray() {
		
		if(!isPhone){
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			Set<String> tmpSet = sharedInfos.getStringSet("localPicNameList",  new HashSet<String>());
			return getAndSortPreferencValue(tmpSet);			
		}
		
		return localPicNameList;
	}

	/**
	 * 获取缩略图URL地址列表
	 * 
	 * @return
	 */
	public List<String> getThumbImageUrlArray() {
		if(!isPhone){
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			Set<String> tmpSet = sharedInfos.getStringSet("localThumbnailList",  new HashSet<String>());
			return getAndSortPreferencValue(tmpSet);			
		}

		return localThumbnailList;
	}

	/**
	 * dlan对应的大图的地址，如果是本地的，可以打开，如果是网络的，client进行网络图片下载
	 * @return
	 */
	public ArrayList<String> getDlanBigUrl(){
		if(!isPhone){
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			Set<String> tmpSet = sharedInfos.getStringSet("deviceShareOriginPicList",  new HashSet<String>());
			return getAndSortPreferencValue(tmpSet);			
		}
		return deviceShareOriginPicList;
	}
	
	/**
	 * dlan对应的缩略图的地址，如果是本地的，可以打开，如果是网络的，client进行网络图片下载
	 * @return
	 */
	public ArrayList<String> getDlanSmarUrl(){
		if(!isPhone){
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			Set<String> tmpSet = sharedInfos.getStringSet("deviceShareThumnailList",  new HashSet<String>());
			return getAndSortPreferencValue(tmpSet);			
		}
		return deviceShareThumnailList;
	}
	
	/**
	 * DLAN大图的旋转角度的列表
	 * @return
	 */
	public ArrayList<Integer> getDlanImageRotate(){
		
		if(!isPhone){
			sharedInfos = mContext.getSharedPreferences("SharedImageXML", Context.MODE_MULTI_PROCESS);
			Set<String> tmpSet = sharedInfos.getStringSet("deviceShareRotateList",  new HashSet<String>());
			ArrayList<String> listString = getAndSortPreferencValue(tmpSet);
			
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.clear();
			// Angles are stored as "index:angle" text, so the sorted strings are parsed back; a
			// non-numeric value would make parseInt throw NumberFormatException.
			for(int i = 0; i < listString.size(); i++)
				list.add(Integer.parseInt(listString.get(i)));
			return list;
		}else{
			return deviceShareRotateList;
		}
	}
	
	/**
	 * DLNA大图的旋转角度信息的设置
	 */
	public void setDlanImageRotate(ArrayList<Integer> picteurRotateList){
		
		// Null or empty input keeps the previous angles.
		if(picteurRotateList != null && !picteurRotateList.isEmpty()){
			deviceShareRotateList = deviceShareRotateList != null ? deviceShareRotateList: new ArrayList<Integer>();	
			deviceShareRotateList.clear();
			deviceShareRotateList.addAll(picteurRotateList);
			
			if(!isPhone){
			ArrayList<String> deviceShareRotateStringList = new ArrayList<String>();
			deviceShareRotateStringList.clear();
			for(int i = 0; i < picteurRotateList.size(); i++)
				deviceShareRotateStringList.add( i + seperator +picteurRotateList.get(i).toString()); 
			localEditor.putStringSet("deviceShareRotateList", new HashSet<String>(deviceShareRotateStringList));
			localEditor.commit();
			}
		}
	}
	
	/**
	 * Turns a stored set back into an ordered list by cutting each entry at its first separator,
	 * parsing the prefix as the index and returning values in ascending index order.
	 */
	private ArrayList<String> getAndSortPreferencValue(Set<String> sets){
		HashMap<Integer, String> tmpHashMap = new HashMap<Integer, String>();
		ArrayList<String> tmpStringList = new ArrayList<String>(sets);
		tmpHashMap.clear();
		
		for(int i = 0; i < tmpStringList.size(); i++){
			String [] indexStringArray = tmpStringList.get(i).split(seperator);
			
			// An entry with nothing after the separator, such as "4:", splits to one part because
			// trailing empty strings are dropped, so it is skipped and the list gets shorter.
			if(indexStringArray.length >= 2 && indexStringArray[0].length() >= 0){
				
				String contentString = tmpStringList.get(i).substring(indexStringArray[0].length() + 1);
				// A non-numeric prefix makes parseInt throw NumberFormatException; two entries
				// with the same index keep whichever the set yields last.
				tmpHashMap.put(Integer.parseInt(indexStringArray[0]), contentString);
			}
		}
		//对key值得进行排序
		Object[] key = tmpHashMap.keySet().toArray();
		// The keys are Integer objects, so the sort is numeric and index 10 follows 9 rather than
		// 1.
		Arrays.sort(key);
		ArrayList<String> infoStrings = new ArrayList<String>();
		infoStrings.clear();
		
		// Values are gathered in sorted key order, which restores the order the setter wrote them
		// in.
		for(int i = 0; i< tmpHashMap.size(); i++){
			infoStrings.add(tmpHashMap.get(key[i]));
		}
		
		return infoStrings;
	}
}

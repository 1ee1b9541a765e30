/*
 * Holds the mutable result of one search. The proxy in the same package fills it through the
 * protected setters, and callbacks read it through the public getters. The result code starts at
 * the failure value, so a search that never sets it reports failure. getSearchVideoInfos hands out
 * the live list, which cleanAllInfos empties in place rather than replacing.
 */
package com.x.player.video.search;

import java.util.ArrayList;

public class SearchedVideoInfo {
	private ArrayList<CustomVideoInfo> customVideoInfos = new ArrayList<CustomVideoInfo>();
	// 802 is the failure code used by VideoSearchProxy
	private int searchResult = 802;
	private String videoName;
	/**
	 * Count taken from the server's total field; stays 0 when that field is missing or not a
	 * number.
	 */
	private int mTotal = 0;
	/**
	 * Title of the first item labelled by its title when a positive sort was requested.
	 */
	private String curSortDesc;
	
	protected void addVideoItem(CustomVideoInfo infos) {
		if (null != customVideoInfos && null != infos) {
			customVideoInfos.add(infos);
		}
	}

	protected void cleanAllInfos() {
		if (null != customVideoInfos) {
			customVideoInfos.clear();
		} else {
			customVideoInfos = new ArrayList<CustomVideoInfo>();
		}
	}
	
	public ArrayList<CustomVideoInfo> getSearchVideoInfos(){
		return customVideoInfos;
	}
	
	protected void setSearchResult(int result){
		searchResult = result;
	}
	
	public int getSearchResult(){
		return searchResult;
	}
	
	protected void setVideoInfo(String name, int total){
		videoName = name;
		mTotal = total;
	}
	
	protected void setCurSortDesc(String sortdesc){
		curSortDesc = sortdesc;
	}
	
	public String getVideoName(){
		return videoName;
	}
	
	public int getTotal(){
		return mTotal;
	}
	
	public String getCurSortDesc(){
		return curSortDesc;
	}
}

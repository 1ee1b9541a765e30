/*
 * Holds one search result entry: a label (an episode number or a title) and its play URL, both set
 * once in the constructor and only read afterwards.
 */
package com.x.player.video.search;

public class CustomVideoInfo {
	private String mVideoSort;
	private String mVideoUrl;
	public CustomVideoInfo(String sort, String url) {
		this.mVideoSort = sort;
		this.mVideoUrl = url;
	}

	public String getVideoSort(){
		return mVideoSort;
	}
	
	public String getVideoUrl(){
		return mVideoUrl;
	}
}

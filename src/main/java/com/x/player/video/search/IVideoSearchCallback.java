/*
 * Receives the two asynchronous results: a finished search, and one resolved play URL with the
 * sort index it was requested for.
 */
package com.x.player.video.search;

public interface IVideoSearchCallback {
	public void searchCallback(SearchedVideoInfo searchedVideoInfo);
	public void parseCallback(int sort, String url);
}

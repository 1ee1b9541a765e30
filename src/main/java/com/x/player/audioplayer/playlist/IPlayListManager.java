package com.x.player.audioplayer.playlist;

import android.content.Context;

import com.x.player.AudioPlayerImpl;

import java.util.ArrayList;

/**
 * 播放列表接口.
 */
public interface IPlayListManager {
	/**
	 * 设置播放模式.
	 * @param mode
	 */
	public void	setMode(PlayListMode mode);
	/**
	 * 移除音乐.
	 * @param position
	 */
	public void removeMusics(int position);
	/**
	 * 获取音乐.
	 * @param position
	 * @return
	 */
	public MusicInfo getMusicInfo(int position);
	/**
	 * 获取当前音乐信息.
	 * @return
	 */
	public MusicInfo getCurMusicInfo();
	/**
	 * 销毁.
	 */
	public void destory();
	/**
	 * 获取列表个数.
	 * @return
	 */
	public int	getListCount();
	/**
	 * 获取播放列表.
	 * @return
	 */
	public ArrayList<MusicInfo> getCurPlayList();
	/**
	 * 设置当前播放的文件位置(musicInfoList中的位置).
	 * @param curPos
	 */
	public void setCurPos(int curPos);
	/**
	 * 获取当前播放的文件位置(musicInfoList中的位置).
	 * @return
	 */
	public int	getCurPos();
	/**
	 * 获取播放内容.
	 * @return
	 */
	public String getCurUrl();
	/**
	 * 获取播放模式.
	 * @return
	 */
	public PlayListMode getPlayMode(); 
	/**
	 * 添加音乐.
	 * @param musicInfo 音乐信息.
	 * @param playNow 是否马上播放
	 */
	public void	add2Playlist(MusicInfo[] musicInfo,boolean playNow);
	/**
	 * 获取列表中的url.
	 * @param index
	 * @return
	 */
	public	String switchMusic(int index);
	/**
	 * 清除列表.
	 */
	public void clearPlayList();
	/**
	 * 获取音乐在playlist中的位置.
	 * @param url
	 * @return
	 */
	public int getPosInList(String url);
	/**
	 * 获取数据库管理操作.
	 * @return
	 */
	public PlayListDBManager getPlayListDBManager();
	/**
	 * 设置回调接口.
	 * @param listener
	 */
	public void	setOnPlayListChangeListener(AudioPlayerImpl.OnPlayListChangeListener listener);
	public void	setOnPlayRequestListener(AudioPlayerImpl.OnPlayRequestListener listener);
	public void 	setOnLyricsRequestListener(AudioPlayerImpl.OnLyricsRequestListener listener);
	/**
	 * 获取上下文.
	 * @return
	 */
	public	Context	getContext();
}

/*
 * Base audio player view that wraps an audio engine built over the shared phone playlist manager
 * and forwards playback calls to it. The constructor fetches the playlist manager first and then
 * creates the engine from it, so the engine works on the same manager that this view reads for the
 * current track's path and title. Playback queries return fixed fallback values when no engine
 * exists. The empty setControls, attachControls, engine callbacks and key handler are hooks a
 * subclass fills in to supply layout and controls.
 */
package com.x.player.audio.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.x.player.AudioPlayerImpl;
import com.x.player.IAudioPlayer;
import com.x.player.audioplayer.playlist.IPlayListManager;
import com.x.player.audioplayer.playlist.MusicInfo;
import com.x.player.audioplayer.playlist.PhonePlayListManagerImpl;
import com.x.player.media.bar.IMediaControls;

import java.util.ArrayList;

public class NormalAudioPlayerUi extends LinearLayout implements IAudioPlayerUi, View.OnKeyListener, AudioPlayerImpl.OnCoverInfoChangeListener {

	protected IAudioPlayer mAudioPlayer = null;
	protected Context mContext;
	protected IPlayListManager mPlayListManager;
	protected IMediaControls mControls;
	protected int posToPlay;
	protected int heightPixels;

	/**
	 * Only pos is kept, in posToPlay. The view is made focusable, including in touch mode, so that
	 * key events reach onKey.
	 */
	public NormalAudioPlayerUi(Context context, ArrayList<MusicInfo> mList,int pos) {
		super(context);
		mContext = context;
		posToPlay = pos;
		mPlayListManager = PhonePlayListManagerImpl.getInstance(context);
		createAudioPlayer();
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnKeyListener(this);	
	}
	
	 /**
     * 创建对应的音频播放引擎
     */
	private void createAudioPlayer(){
		mAudioPlayer = new AudioPlayerImpl(mPlayListManager);
	}
	
	protected void setControls(){
		
	}
	protected void attachControls(){
		
	}
	
	/**
	 * Converts the list to an array and adds it to the playlist in a single call; a null or empty
	 * list, or a missing manager, leaves the playlist untouched.
	 */
	protected void loadMusics(ArrayList<MusicInfo> mList){
		if(mPlayListManager!=null){
			if(mList != null && mList.size()>0){
				MusicInfo[] musics = mList.toArray(new MusicInfo[mList.size()]);
				mPlayListManager.add2Playlist(musics, true);
			}
		}
	}
	
	@Override
	public void OnCoverChange(MusicInfo mInfo) {
		
	}
	@Override
	public void start() {
		if(mAudioPlayer != null){
			mAudioPlayer.start();
		}
	}
	@Override
	public void pause() {
		if(mAudioPlayer != null){
			mAudioPlayer.pause();
		}
	}
	@Override
	public int getDuration() {
		// A missing engine gives -1, which callers can tell apart from a zero-length track;
		// getCurrentPosition falls back to 0 instead.
		return mAudioPlayer != null ? mAudioPlayer.getDuration() : -1;
	}
	@Override
	public int getCurrentPosition() {
		return mAudioPlayer != null ? mAudioPlayer.getCurrentPosition() : 0;
	}
	@Override
	public void seekTo(int pos) {
		if(mAudioPlayer != null){
			mAudioPlayer.seekTo(pos);
		}
	}
	@Override
	public boolean isPlaying() {
		return mAudioPlayer != null ? mAudioPlayer.isPlaying() : false;
	}
	@Override
	public void onUpdatePosition(int pos) {
		
	}
	@Override
	public void onUpdateDuration(int pos) {
		
	}
	@Override
	public void OnSeekComplete() {
		
	}
	@Override
	public void onCompletion() {
		
	}
	
	@Override
	public void stop() {
		if(mAudioPlayer != null){
			mAudioPlayer.stop();
		}
	}

	@Override
	public void destroy() {
	}
	
	/**
	 * Returns the full path of the playlist's current track, or null when there is no manager or
	 * no current track; getAudioName follows the same path for the title.
	 */
	@Override
	public String getAudioUrl() {
		if(mPlayListManager != null){
			MusicInfo mInfo = mPlayListManager.getCurMusicInfo();
			if(mInfo != null){
				return mInfo.getFullPath();
			}
		}
		return null;
	}

	@Override
	public String getAudioName() {
		if(mPlayListManager != null){
			MusicInfo mInfo = mPlayListManager.getCurMusicInfo();
			if(mInfo != null){
				return mInfo.getMusicTitle();
			}
		}
		return null;
	}
	
	/**
	 * The base view consumes no keys; returning false lets the event continue to other handlers.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

}

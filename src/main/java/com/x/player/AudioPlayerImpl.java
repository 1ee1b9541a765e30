/*
 * Wraps an Android MediaPlayer for audio playback driven by a playlist manager, adding lyrics and
 * UI callbacks. The playlist manager reaches this player through three listeners registered at
 * construction. Those listeners, next, previous and track completion all lead into switchMusic or
 * repeatPlay, which reset the player, pick a URL and call setDataSource. setDataSource starts
 * asynchronous preparation, and onPrepared then applies any pending seek and calls start. The
 * integer mState mirrors the MediaPlayer lifecycle and gates every operation, while
 * mMusicSwitchable rejects a new switch while one is being started.
 */
package com.x.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;

import com.x.player.audio.lyrics.ILyrics;
import com.x.player.audio.lyrics.LyricsImpl;
import com.x.player.audioplayer.playlist.IPlayListManager;
import com.x.player.audioplayer.playlist.MusicInfo;
import com.x.player.audioplayer.playlist.PlayListMode;

import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayerImpl implements IAudioPlayer {

	/**
	 * Registered with the playlist manager in initMediaPlayer and implemented below by
	 * mOnPlayListChangeListener.
	 */
	public interface OnPlayListChangeListener {
		public void onPlayListChange(int toPlayIndex);
	}

	public interface OnPlayRequestListener {
		public void OnPlayRequest(int toPlayIndex);
	}

	public interface OnLyricsRequestListener {
		public void OnLyricsRequest(MusicInfo mInfo);
	}

	public interface OnCoverInfoChangeListener {
		public void OnCoverChange(MusicInfo mInfo);
	}

	/**
	 * isScrolling is true when playback starts and false on pause; updateUI is false on start and
	 * true on pause.
	 */
	public interface OnLyricsScrollListener {
		public void OnLyricsScroll(boolean isScrolling, boolean updateUI);
	}

	public interface OnLyricsLoadedListener {
		public void onLoaded(boolean isSuccess, String url, ILyrics mLyrics);
	}

	public interface OnLyricsSeekCompleteListener {
		public void OnSeekComplete();
	}

	public interface OnLyricsSwitchListener {
		public void OnSwitch();
	}

	/**
	 * updateUI is true when a switch or repeat begins and false when a seek finishes.
	 */
	public interface OnBottomBarSeekCompleteListener {
		public void OnSeekComplete(boolean updateUI);
	}

	public interface UpdatePausePlayListener {
		public void OnUpdate();
	}

	private MediaPlayer mMediaPlayer = null;
	private int mState = 0; // 0=idle 1=preparing 2=prepared 3=playing 4=pausing
							// 5=completed -1=error
	private boolean mMusicSwitchable = true;
	/**
	 * Position in milliseconds to seek to once preparation finishes; 0 means none.
	 */
	private int mSeekWhenPrepared;
	/**
	 * Cached track length in milliseconds; -1 means not yet known.
	 */
	private int mDuration = -1;
	/**
	 * Bound to the looper of the thread that builds this object and used only for the delayed
	 * cover notification.
	 */
	private Handler mHandler = new Handler();
	private String audioUri = null; // 用于单曲循环

	private IPlayListManager mPlayListManager;
	private ILyrics mLyricsManager;
	private OnCoverInfoChangeListener mCoverInfoChangeListener;
	private OnLyricsScrollListener mOnLyricsScrollListener;
	private OnLyricsSeekCompleteListener mOnLyricsSeekCompleteListener;
	private OnLyricsSwitchListener mOnLyricsSwitchListener;
	private OnBottomBarSeekCompleteListener mOnBottomBarSeekCompleteListener;
	private UpdatePausePlayListener mUpdatePausePlayListener;

	private OnPlayListChangeListener mOnPlayListChangeListener = new OnPlayListChangeListener() {

		@Override
		public void onPlayListChange(int toPlayIndex) {
			// With a count of 5, index 5 or -1 releases the player, while index 2 switches only if
			// audio is playing right now.
			int count = mPlayListManager.getListCount();
			if (toPlayIndex < 0 || toPlayIndex >= count) {
				if (mMediaPlayer != null) {
					stop();
				}
				return;
			}
			if (isPlaying()) {
				switchMusic(toPlayIndex);
			}
		}

	};

	private OnPlayRequestListener mOnPlayRequestListener = new OnPlayRequestListener() {

		@Override
		public void OnPlayRequest(int toPlayIndex) {
			// Unlike a list change, a valid play request switches even when paused or idle; an
			// out-of-range index is ignored.
			int count = mPlayListManager.getListCount();
			if (toPlayIndex < 0 || toPlayIndex >= count) {
				return;
			}
			switchMusic(toPlayIndex);
		}

	};

	private OnLyricsRequestListener mOnLyricsRequestListener = new OnLyricsRequestListener() {

		@Override
		public void OnLyricsRequest(MusicInfo mInfo) {
			mLyricsManager.buildLyrics(mInfo);
			// With no cover listener yet, it retries once after 500 ms, so a listener registered
			// within that delay still gets the cover; otherwise nothing is sent.
			if (mCoverInfoChangeListener == null) {
				final MusicInfo musicInfo = mInfo;
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mCoverInfoChangeListener != null) {
							mCoverInfoChangeListener.OnCoverChange(musicInfo);
						}
					}

				}, 500);
			} else {
				mCoverInfoChangeListener.OnCoverChange(mInfo);
			}
		}

	};

	private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mState = 2;
			mMusicSwitchable = true;
			// A seek requested while idle or preparing is applied here and then cleared, so the
			// next preparation starts from 0.
			if (mSeekWhenPrepared != 0) {
				mMediaPlayer.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			// mState is now 2, so start proceeds and every prepared track begins playing
			// automatically.
			start();
		}

	};

	private OnSeekCompleteListener mOnSeekCompleteListener = new OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mOnLyricsSeekCompleteListener != null) {
				mOnLyricsSeekCompleteListener.OnSeekComplete();
			}
			// Passes false here, whereas switchMusic and repeatPlay pass true.
			if (mOnBottomBarSeekCompleteListener != null) {
				mOnBottomBarSeekCompleteListener.OnSeekComplete(false);
			}
		}

	};

	private OnCompletionListener mOnCompleteListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mState = 5;

			PlayListMode curMode = mPlayListManager.getPlayMode();
			// Single-loop mode replays audioUri; every other mode asks the playlist for the next
			// track with direction -3.
			if (PlayListMode.PLAYMODE_SINGLE_LOOP == curMode) {
				repeatPlay();
			} else {
				switchMusic(-3); // next
			}
		}

	};

	private OnErrorListener mOnErrorOccurListener = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mState = -1;
			mMusicSwitchable = true;
			// Returning true marks the error as handled, so MediaPlayer does not go on to call
			// onCompletion; the state stays -1 until a reset.
			return true;
		}

	};

	public AudioPlayerImpl(IPlayListManager mPlayListManager) {
		super();
		this.mPlayListManager = mPlayListManager;
		mSeekWhenPrepared = 0;
		// initMediaPlayer needs mPlayListManager to be set first, and initLyrics reads its
		// context.
		initMediaPlayer();
		initLyrics();
	}

	private void initMediaPlayer() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
		mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mMediaPlayer.setOnErrorListener(mOnErrorOccurListener);
		mMediaPlayer.setOnCompletionListener(mOnCompleteListener);
		// Hooks this player into the playlist manager; release unhooks these same three listeners.
		mPlayListManager.setOnPlayListChangeListener(mOnPlayListChangeListener);
		mPlayListManager.setOnPlayRequestListener(mOnPlayRequestListener);
		mPlayListManager.setOnLyricsRequestListener(mOnLyricsRequestListener);
		mMusicSwitchable = true;
	}

	private void initLyrics() {
		mLyricsManager = new LyricsImpl(mPlayListManager.getContext());
	}

	@Override
	public void setOnCoverInfoChangeListener(OnCoverInfoChangeListener listener) {
		this.mCoverInfoChangeListener = listener;
	}

	@Override
	public void setOnLyricsScrollListener(OnLyricsScrollListener listener) {
		this.mOnLyricsScrollListener = listener;
	}

	@Override
	public void setOnLyricsSeekCompleteListener(OnLyricsSeekCompleteListener listener) {
		this.mOnLyricsSeekCompleteListener = listener;
	}

	@Override
	public void setOnLyricsSwitchListener(OnLyricsSwitchListener listener) {
		this.mOnLyricsSwitchListener = listener;
	}

	@Override
	public void setOnBottomBarSeekCompleteListener(OnBottomBarSeekCompleteListener listener) {
		this.mOnBottomBarSeekCompleteListener = listener;
	}

	@Override
	public void setUpdatePausePlayListener(UpdatePausePlayListener listener) {
		this.mUpdatePausePlayListener = listener;
	}

	private synchronized void setDataSource(String path) {
		// Only accepted from idle, so callers reset first, as playMusic and repeatPlay do.
		if (mState != 0 || mMediaPlayer == null) {
			return;
		}
		// An empty path ends the switch without loading anything and leaves the state idle.
		if ((path == null || path.isEmpty())) {
			mMusicSwitchable = true;
			return;
		}

		FileInputStream file = null;
		try {
			// Stored before loading so repeatPlay reloads this path; it is kept even if loading
			// below fails.
			audioUri = path;
			// Paths containing "http:" or "https:" are streamed by URL. All others are opened as
			// local files and passed as a descriptor.
			if (path.contains("http:") || path.contains("https:")) {
				mMediaPlayer.setDataSource(path);
			} else {
				file = new FileInputStream(path);
				mMediaPlayer.setDataSource(file.getFD());
				// Android allows the descriptor to be closed as soon as setDataSource returns.
				file.close();
			}
			mMediaPlayer.prepareAsync();
			// The state becomes preparing only after prepareAsync succeeds; on any exception it
			// stays idle and switching is re-enabled.
			mState = 1;
		} catch (Exception e) {
			e.printStackTrace();
			mMusicSwitchable = true;

			if (file != null) {
				try {
					file.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Frees the MediaPlayer and detaches from the playlist manager, leaving mMediaPlayer,
	 * mLyricsManager and mPlayListManager all null.
	 */
	public void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			mState = 0;
			mMusicSwitchable = true;
		}

		mLyricsManager = null;
		if (mPlayListManager != null) {
			mPlayListManager.setOnPlayListChangeListener(null);
			mPlayListManager.setOnPlayRequestListener(null);
			mPlayListManager.setOnLyricsRequestListener(null);
			mPlayListManager = null;
		}
	}

	/**
	 * Returns the MediaPlayer to idle so a new data source can be set, and re-enables switching.
	 */
	private synchronized void reset() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mState = 0;
			mMusicSwitchable = true;
		}
	}

	@Override
	public synchronized void start() {
		// Does nothing if already playing. Starts from prepared, paused or completed; idle,
		// preparing and error are ignored.
		if (mState != 3 || mMediaPlayer == null) {
			// State 1 must be excluded here because isInPlaybackState counts preparing as a
			// playback state.
			if (!isInPlaybackState() || mState == 1) {
				return;
			}
			mMediaPlayer.start();
			mState = 3;

			// Listeners are told only on an actual transition into playing.
			if (mUpdatePausePlayListener != null) {
				mUpdatePausePlayListener.OnUpdate();
			}
			if (mOnLyricsScrollListener != null) {
				mOnLyricsScrollListener.OnLyricsScroll(true, false);
			}
		}
	}

	@Override
	public void play() {
		start();
	}

	@Override
	public synchronized void pause() {
		// Acts as a toggle: a playing track pauses, and a prepared, paused or completed one
		// starts.
		if (isInPlaybackState() && mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mState = 4;

				if (mOnLyricsScrollListener != null) {
					mOnLyricsScrollListener.OnLyricsScroll(false, true);
				}
			} else {
				start();
			}
		}
	}

	@Override
	public void next() {
		// Single-loop mode restarts the current source instead of moving; otherwise next uses
		// direction -3 and previous uses -4.
		PlayListMode curMode = mPlayListManager.getPlayMode();
		if (PlayListMode.PLAYMODE_SINGLE_LOOP == curMode) {
			repeatPlay();
		} else {
			switchMusic(-3);
		}
	}

	@Override
	public void previous() {
		PlayListMode curMode = mPlayListManager.getPlayMode();
		if (PlayListMode.PLAYMODE_SINGLE_LOOP == curMode) {
			repeatPlay();
		} else {
			switchMusic(-4);
		}
	}

	@Override
	public void stop() {
		// Stopping releases everything, including the playlist hooks, rather than only halting
		// playback.
		release();
	}

	@Override
	public void seekTo(int time) {
		// Seeking is deferred while idle, in error or preparing, and applied in onPrepared; for
		// example, seekTo(30000) during preparation starts the new track at 30 s.
		if (!isInPlaybackState() || mMediaPlayer == null) {
			mSeekWhenPrepared = time;
			return;
		}
		if (mState != 1) {
			mMediaPlayer.seekTo(time);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = time;
		}

	}

	@Override
	public String getAudioUrl() {
		return mPlayListManager != null ? mPlayListManager.getCurUrl() : null;
	}

	@Override
	public boolean isPlaying() {
		// Checking mState first keeps MediaPlayer.isPlaying from being called while idle or in
		// error.
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public int getDuration() {
		// Duration is read from the player only while playing and is cached once positive. For a
		// 200000 ms track, the first call while playing caches 200000, and later calls return it
		// even when paused; idle, error, or paused without a cache return -1.
		if (isInPlaybackState()) {
			if (mDuration > 0) {
				return mDuration;
			}
			if (isPlaying()) {
				mDuration = mMediaPlayer.getDuration();
				return mDuration;
			}
		}
		mDuration = -1;
		return mDuration;
	}

	@Override
	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public synchronized void switchMusic(int direction) {
		try {
			// Ignores the request while another switch or repeat is being started; any exception
			// below is logged and swallowed.
			if (!mMusicSwitchable) {
				return;
			}
			mMusicSwitchable = false;

			// Clears the cached duration, lyrics, bottom bar and cover before loading, so none of
			// them shows the previous track.
			mDuration = -1;
			mLyricsManager.reset();
			if (mOnBottomBarSeekCompleteListener != null) {
				mOnBottomBarSeekCompleteListener.OnSeekComplete(true);
			}
			if (mCoverInfoChangeListener != null) {
				mCoverInfoChangeListener.OnCoverChange(null);
			}
			if (mOnLyricsSwitchListener != null) {
				mOnLyricsSwitchListener.OnSwitch();
			}
			playMusic(direction);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void repeatPlay() {
		if (!mMusicSwitchable) {
			return;
		}
		// reset runs before the flag is cleared because reset sets it back to true.
		reset();
		mMusicSwitchable = false;
		if (mOnBottomBarSeekCompleteListener != null) {
			mOnBottomBarSeekCompleteListener.OnSeekComplete(true);
		}
		setDataSource(audioUri);
	}

	/**
	 * 播放播放列表切换到的歌曲
	 * 
	 * @param toPlayPos 列表中的位置或切换方向
	 */
	private synchronized void playMusic(int toPlayPos) {
		// reset must come first because setDataSource returns early unless the state is idle; the
		// URL comes from the playlist manager's own switchMusic.
		reset();
		String toPlayUrl = mPlayListManager.switchMusic(toPlayPos);
		setDataSource(toPlayUrl);
	}

	@Override
	public ILyrics getLyricsManager() {
		return this.mLyricsManager;
	}

	/**
	 * 判断MediaPlayer是否处于可播放状态（非空闲且未出错）
	 * 
	 * @return 如果为false则不可以进行seek或者start操作
	 */
	protected boolean isInPlaybackState() {
		// Preparing, prepared, playing, paused and completed all count; only idle and error do
		// not.
		return mState != -1 && mState != 0;
	}

}

/*
 * Drives a phone-screen audio control bar shown as a bottom popup, with a seek bar, play/pause,
 * stop, volume, minimize and play-mode buttons, acting on either the phone player or a DMC player.
 * A Handler schedules the timed work: message 106 refreshes the seek bar and time labels, 103
 * closes the volume popup after five idle seconds, and 108 runs a DMC refresh on the handler's
 * thread. While the user drags the seek bar, isInTouchMode stops the 106 loop and a floating time
 * label follows the finger. Releasing the bar seeks, and the seek-complete listener or
 * onStopTrackingTouch clears touch mode again. The play mode is kept in default SharedPreferences
 * under "playmode" and mirrored into the playlist manager.
 */
package com.x.player.media.bar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.x.dmc.media.AudioDmcMediaPlayer;
import com.x.dmc.media.DmcMediaPlayer;
import com.x.phone.R;
import com.x.player.AudioPlayerImpl;
import com.x.player.IAudioPlayer;
import com.x.player.audio.ui.IAudioPlayerUi;
import com.x.player.audioplayer.playlist.PhonePlayListManagerImpl;
import com.x.player.audioplayer.playlist.PlayListMode;
import com.x.player.video.ui.MediaPlayerFactory;

import java.math.BigDecimal;

public class PhoneAudioControls extends AudioControls implements View.OnClickListener, View.OnTouchListener {
	private ImageButton btnMode;
	private String mDurationStr;

	/**
	 * Volume shown on the slider while playOnlyOnTV() holds, on the slider's 0-100 scale;
	 * onStopTrackingTouch overwrites it with the released progress.
	 */
	private int dmrVolume = 3;

	/**
	 * Reuses the shared mInstance. An existing PhoneAudioControls is rebound in place, while an
	 * instance of another AudioControls type is hidden, detached and replaced. Only the branch
	 * with a parent view carries the old DMC player over to the replacement. Without a parent
	 * view, an existing instance only gets the new context, and only when it has no player UI.
	 */
	public static PhoneAudioControls getInstance(Context context, IAudioPlayer player, View pv) {
		if (pv != null) {
			if (mInstance == null) {
				return new PhoneAudioControls(context, player, pv);
			} else if (!(mInstance instanceof PhoneAudioControls)) {
				// Replace the other controls type, keeping its DMC player
				DmcMediaPlayer lastDmcMediaPlayer = mInstance.dmcMediaPlayer;
				mInstance.hide();
				mInstance.removeFloatingView();
				mInstance.removeAllViews();
				mInstance = null;
				mInstance = new PhoneAudioControls(context, player, pv);
				mInstance.dmcMediaPlayer = lastDmcMediaPlayer;
			} else {
				mInstance.mContext = context;
				mInstance.mParentView = pv;
				// The parent view must implement IAudioPlayerUi, or this cast throws.
				mInstance.mPlayerUi = (IAudioPlayerUi) pv;
			}
		} else {
			if (mInstance == null) {
				mInstance = new PhoneAudioControls(context, player, pv);
			} else if (!(mInstance instanceof PhoneAudioControls)) {
				mInstance.hide();
				mInstance.removeFloatingView();
				mInstance.removeAllViews();
				mInstance = null;
				mInstance = new PhoneAudioControls(context, player, pv);
			} else if (mInstance.mPlayerUi == null) {
				mInstance.mContext = context;
			}
		}
		return (PhoneAudioControls) mInstance;
	}

	public PhoneAudioControls(Context context, IAudioPlayer player, View pv) {
		super(context, player, pv);
	}

	@Override
	protected void init() {
		super.init();
		// Assumes mContext is already set, because the stored mode is read from its preferences
		// and then applied to the icon and the playlist manager.
		btnMode = (ImageButton) mBottomControlBarView.findViewById(R.id.btnMode);
		btnMode.setVisibility(View.VISIBLE);
		mPlayListManager = PhonePlayListManagerImpl.getInstance(mContext);
		int playMode = getPlayMode();
		btnMode.setTag(playMode);
		setPlayerMode(playMode);
	}

	private void registerListeners() {
		// Called on each show; setting a listener replaces the previous one, so repeated calls do
		// not stack handlers.
		btnMode.setOnTouchListener(this);
		btnMode.setOnClickListener(this);
		if (mAudioPlayer != null) {
			mAudioPlayer.setOnBottomBarSeekCompleteListener(mOnBottomBarSeekCompleteListener);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 103:
				dismissVolumeAdjustWin();
				break;
			case 106:
				// pos stays 0 when nothing plays or while dragging, so the next tick comes a full
				// second later. For example, pos 2350 gives a delay of 650 ms, landing on 3000.
				int pos = 0;
				if (isPlaying() || isShareMediaPlaying()) {
					pos = setProgress();
				}
				// Drops any pending tick so only one refresh chain runs at a time.
				mHandler.removeMessages(106);

				// The chain stops while dragging or when the bar is hidden and no shared media
				// plays. show, onVisibilityChanged, refreshSeekBarAndTime or refreshControlsForDmr
				// restart it.
				if (!isInTouchMode && (isShown() || isShareMediaPlaying())) {
					// Next refresh aligned to the next full second
					mHandler.sendEmptyMessageDelayed(106, 1000 - (pos % 1000));
				}
				break;
			case 108:
				refreshControlsForDmr();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			registerListeners();

			// Syncs labels, volume icon and buttons before the first refresh tick one second
			// later.
			mCurrentTime = getCurrentPosition();
			setProgress();
			showVolumeAdjustWin(false);// 第一次显示的时候根据情况设置音量显示
			updatePausePlay();
			updateMinimizeButton();
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(106, 1000);
			}
		}
	}

	/**
	 * timeout_ms is not used as a hide delay here. Zero selects the portrait height rule on a
	 * portrait screen and restarts the refresh tick.
	 */
	public void show(int timeout_ms) {
		if (mParentView != null) {

			try {
				if (mBottomControlBarWin != null && mBottomControlBarWin.isShowing()) {
					// Closes a bar that is already showing so that re-showing never stacks two
					// popups.
					mBottomControlBarWin.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			registerListeners();

			mCurrentTime = getCurrentPosition();
			setProgress();

			showVolumeAdjustWin(false);// 第一次显示的时候根据情况设置音量显示
			updatePausePlay();
			updateMinimizeButton();

			Activity activity = (Activity) mContext;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int height = 0;
			// The screen metrics were read from the old context; later work uses the parent view's
			// context.
			mContext = mParentView.getContext();
			mBottomControlBarWin = new PopupWindow(mBottomControlBarView);
			mBottomControlBarWin.setWidth(dm.widthPixels);
			height = dm.heightPixels * 7 / 40;

			// 6 only when shown without timeout on a portrait screen
			int wantedOrientation = 7;
			if (timeout_ms == 0 && dm.widthPixels < dm.heightPixels) {
				wantedOrientation = 6;
			}
			// Landscape heights: a 720 px tall screen gives 218. At 480 px tall with density 1.5,
			// 480/1.5 = 320 dp, so the height is 480*7/30 = 112; above 320 dp it is 7/24 of the
			// height.
			if (wantedOrientation == 7) {
				if (dm.heightPixels >= 720) {
					height = 218;
				} else {
					int heightDpi = (int) (dm.heightPixels / dm.density);
					if (heightDpi <= 320) {
						height = dm.heightPixels * 7 / 30;
					} else {
						height = dm.heightPixels * 7 / 24;
					}
				}
			} else if (dm.heightPixels >= 1280 || height > 196) {
				// Portrait: 800 px tall keeps 800*7/40 = 140. 1280 px tall gives 1280*49/320 = 196
				// instead of 224.
				height = dm.heightPixels * 49 / 320;
			}

			mBottomControlBarWin.setHeight(height);

			mBottomControlBarWin.setOutsideTouchable(false);
			try {
				mBottomControlBarWin.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a zero timeout restarts the refresh loop.
			if (mHandler != null && timeout_ms == 0) {
				mHandler.removeMessages(106);
				mHandler.sendEmptyMessageDelayed(106, 1000);
			}
		}
	}

	private int getPlayMode() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Falls back to order-loop when no mode has been saved.
		int playMode = settings.getInt("playmode", PlayListMode.PLAYMODE_PLAYLIST_ORDER_LOOP.getValue());
		return playMode;
	}

	/**
	 * @return current play position, or 0 while the seek bar is being touched
	 */
	public int setProgress() {
		// The seek bar max is set to the duration in milliseconds, so progress normally equals the
		// position. For example, duration 200000 and position 50000 give progress 50000. The label
		// and max are only rewritten when the duration changes. A duration of 0 or less marks
		// mDuration as -1 and clears the total label.
		int position = getCurrentPosition();
		int duration = getDuration();
		if (mSeekBar != null) {
			if (duration > 0) {
				if (mDuration != duration) {
					mDuration = duration;
					mDurationStr = stringForTime(mDuration);

					if ((mDurationStr == null) || (mDurationStr.isEmpty()))
						mDurationStr = "00:00:00";

					textTotalTime.setText(mDurationStr);
					mSeekBar.setMax(mDuration);
				}
			} else {
				mDuration = -1;
				textTotalTime.setText("");
			}
		}

		if ((isInTouchMode == false) && (position >= 0)) {
			mCurrentTime = position;
			int progress = 0;
			if (mDuration > 0) {
				// The long cast keeps max*position from overflowing int for long tracks.
				progress = (int) ((long) mSeekBar.getMax() * position / mDuration);
			}
			mSeekBar.setProgress(progress);
			String curTimeStr = stringForTime(position);
			textPlayTime.setText(curTimeStr);
			
			position = mCurrentTime;
		} else {
			position = 0;
		}

	
		return position;
	}

	/**
	 * Shows the dragged-to time in a full-screen overlay added through WindowManager. The text
	 * sits 50 px above the seek bar and 42 px left of the last raw touch X recorded in onTouch.
	 * The view is added only once, then moved and redrawn on each call.
	 */
	private void drawTouchTime() {
		if (mSeekBar != null) {
			Activity mActivity = (Activity) mContext;
			WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams mParams;
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mParams = new WindowManager.LayoutParams();
			mParams.width = dm.widthPixels;
			mParams.height = dm.heightPixels;
			mParams.format = 1;
			mParams.x = 0;
			mParams.y = 0;

			int buttonX;
			int buttonY;
			int[] location = new int[2];
			mSeekBar.getLocationOnScreen(location);
			buttonY = location[1] - 50;

			buttonX = seekBarTounchX - 42;
			if (drawTouchTime == null) {
				drawTouchTime = new Drawview(mContext);
			}
			drawTouchTime.setPosition(buttonX, buttonY);
			String dstTime = stringForTime((mDuration * mSeekBar.getProgress()) / mSeekBar.getMax());
			drawTouchTime.setDrawText(dstTime);

			if (drawTouchTime.getParent() == null) {
				mWm.addView(drawTouchTime, mParams);
			}
			drawTouchTime.invalidate();
		}
	}

	public void refreshSeekBarAndTime() {
		// Forces an immediate tick, which also restarts the one-second chain.
		mHandler.removeMessages(106);
		mHandler.sendEmptyMessage(106);
	}

	@Override
	public void refreshUI() {
		// Off the main thread, it posts message 108 so view updates run on the thread that created
		// the handler.
		if (MediaPlayerFactory.isMainThread()) {
			refreshControlsForDmr();
		} else {
			mHandler.sendEmptyMessage(108);
		}
	}

	private void refreshControlsForDmr() {
		if (dmcMediaPlayer != null) {
			updatePausePlay();
		}
		// Restarts the refresh chain, which may have stopped while the bar was hidden.
		if (isShareMediaPlaying()) {
			mHandler.removeMessages(106);
			mHandler.sendEmptyMessage(106);
		}
	}

	private void removeTouchTime() {
		WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		if (drawTouchTime != null) {
			if (drawTouchTime.getParent() != null) {
				mWm.removeView(drawTouchTime);
				// Cleared only after detaching, so an unattached overlay is reused by the next
				// drag.
				drawTouchTime = null;
			}
		}
	}

	@Override
	public void updatePausePlay() {
		// The pause icon shows when either the phone player or shared media is playing.
		if ((isPlaying() == false) && (isShareMediaPlaying() == false)) {
			btnPause.setImageResource(R.drawable.play);
		} else {
			btnPause.setImageResource(R.drawable.pause);
		}
	}

	@Override
	public void updateVolumeState(int curVol) {
		if (curVol > 0) {
			btnVolume.setImageResource(R.drawable.sound);
		} else if (curVol <= 0) {
			btnVolume.setImageResource(R.drawable.mute);
		}
	}

	private void setCurTimeInTouchMode() {
		int currentTime = 0;
		if ((mSeekBar != null) && (mSeekBar.getMax() > 0)) {
			// Derives the time from the drag position rather than the player. A zero max leaves it
			// at 0.
			currentTime = (int) (((long) mDuration * mSeekBar.getProgress()) / mSeekBar.getMax());
		}
		String curTimeStr = stringForTime(currentTime);
		textPlayTime.setText(curTimeStr);
	}

	private void switchMode() {
		PlayListMode mode = mPlayListManager.getPlayMode();

		// Cycles to the next mode, updates icon and playlist manager, then persists the value.
		mode = mode.switchMode();
		setPlayerMode(mode.getValue());
		mPlayListManager.setMode(mode);
		savePlayerSetting(mode.getValue());
	}

	@Override
	protected int getCurrentPosition() {
		// A negative position from the base class falls back to the DMC player's position, but
		// only for an AudioDmcMediaPlayer in sync-control or TV-only mode.
		int position = super.getCurrentPosition();

		if (position < 0 && dmcMediaPlayer != null && ((mIsInSyncControlMode || playOnlyOnTV()) && (dmcMediaPlayer instanceof AudioDmcMediaPlayer))) {
			AudioDmcMediaPlayer audioDmcMediaPlayer = ((AudioDmcMediaPlayer) dmcMediaPlayer);
			position = audioDmcMediaPlayer.getCurrentPisition();
		}

		return position;
	}

	@Override
	protected int getDuration() {
		// Uses the same fallback rule as getCurrentPosition, applied to the duration.
		int duration = super.getDuration();

		if (duration < 0 && dmcMediaPlayer != null && ((mIsInSyncControlMode || playOnlyOnTV()) && (dmcMediaPlayer instanceof AudioDmcMediaPlayer))) {
			AudioDmcMediaPlayer audioDmcMediaPlayer = ((AudioDmcMediaPlayer) dmcMediaPlayer);
			duration = audioDmcMediaPlayer.getAudioDuration();
		}

		return duration;
	}

	@Override
	public boolean playOnTV() {
		return (dmcMediaPlayer != null);
	}

	@Override
	public boolean playOnlyOnTV() {
		// True only when a DMC player exists and there is no phone player.
		return ((dmcMediaPlayer != null) && (mAudioPlayer == null));
	}

	@Override
	public void onOrientationChanged(int wantedOrientation) {
		super.onOrientationChanged(wantedOrientation);
		// Rebuilds the bar with show(0) so its height is recomputed for the new screen shape.
		if (isControlBarShowing()) {
			dismiss();
			show(0);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Touch mode freezes setProgress and the refresh chain until it is cleared.
		isInTouchMode = true;
		drawTouchTime();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		removeTouchTime();
		setCurTimeInTouchMode();
		// Clamps targets within 2 ms of the end to 3 ms before it. For example, duration 200000
		// and a drag to the end give 200000 >= 199998, so the target becomes 199997.
		int currentTime = (int) (((long) mDuration * seekBar.getProgress()) / seekBar.getMax());
		if (currentTime >= mDuration - 2) {
			currentTime = mDuration - 3;
		} else if (currentTime < 0) {
			currentTime = 0;
		}
		if (playOnPhone()) {
			seekTo(currentTime);
		} else if (dmcMediaPlayer != null) {
			dmcMediaPlayer.seekTo(currentTime);
			mCurrentTime = currentTime;
		}
		updatePausePlay();
		// For phone playback, touch mode stays set until OnSeekComplete clears it. For DMC
		// playback it is cleared here and the refresh chain resumes after one second.
		if (!playOnPhone()) {
			isInTouchMode = false;
			mHandler.removeMessages(106);
			mHandler.sendEmptyMessageDelayed(106, 1000);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (isInTouchMode) {
			drawTouchTime();
		}
	}

	public void onClick(View v) {

		// The mode button only works for phone playback.
		if (v == btnMode) {
			if (playOnPhone()) {
				switchMode();
			}
			return;
		}

		if (v == btnPause) {
			if (playOnPhone()) {
				if (isPlaying() == false) {
					start();
				} else {
					pause();
				}
			} else {
				pauseDmcMediaPlayer();
			}
			updatePausePlay();

			return;
		}

		if (v == btnStop) {

			boolean playOnPhone = playOnPhone();
			if (playOnPhone) {
				stopPhonePlayer();
			} else {
				// Stopping DMC playback also closes the bar; phone stop leaves it shown.
				stopDmcMediaPlayer();
				dismiss();
			}
			return;
		}

		if (v == btnVolume) {
			if (!btnVolume.isEnabled()) {
				return;
			}
			if ((mVolumeAdjustWin != null) && mVolumeAdjustWin.isShowing()) {
				mVolumeAdjustWin.dismiss();
			} else {
				// Minimize hides the bar and shows the floating view instead.
				showVolumeAdjustWin(true);// 用户单击button时不管音量是不是零显示音量
			}
			return;
		}

		if (v == btnMinimize) {
			hide();
			showFloatingView();
			return;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the volume popup holds its auto-hide timer, and lifting restarts the
		// five-second countdown.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == mVolumeAdjustView) {
				mHandler.removeMessages(103);
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == mVolumeAdjustView) {
				mHandler.removeMessages(103);
				mHandler.sendEmptyMessageDelayed(103, 5000);
			}
		}
		if (v == mSeekBar) {
			// Records the raw X used to place the drag time overlay.
			seekBarTounchX = (int) event.getRawX();
		}
		// Returns false so the touched view still handles the event itself.
		return false;
	}

	private void setPlayerMode(int playMode) {
		// A value matching no mode leaves icon and playlist mode unchanged.
		if (PlayListMode.PLAYMODE_PLAYLIST_ORDER_LOOP.getValue() == playMode) {
			btnMode.setImageResource(R.drawable.playlist_order_loop);
			mPlayListManager.setMode(PlayListMode.PLAYMODE_PLAYLIST_ORDER_LOOP);
		} else if (PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP.getValue() == playMode) {
			btnMode.setImageResource(R.drawable.playlist_random_loop);
			mPlayListManager.setMode(PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP);
		} else if (PlayListMode.PLAYMODE_SINGLE_LOOP.getValue() == playMode) {
			btnMode.setImageResource(R.drawable.playlist_single_loop);
			mPlayListManager.setMode(PlayListMode.PLAYMODE_SINGLE_LOOP);
		}
	}

	private void savePlayerSetting(int playMode) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("playmode", playMode);
		// apply() commits in memory at once and writes to disk in the background.
		edit.apply();
	}

	private void showVolumeAdjustWin(boolean showDetails) {
		int curVol;
		int maxVol;
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Phone volume becomes a 0-100 percent rounded half up; for example, 7 of 15 gives 46.67,
		// shown as 47. TV-only playback shows dmrVolume instead.
		curVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if ((dmcMediaPlayer != null) && playOnlyOnTV()) {
			curVol = dmrVolume;

		}else if (maxVol > 0) {
			curVol = new BigDecimal(1.0 * curVol * 100 / maxVol).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}

		int progress1 = curVol;

		// A showDetails of true skips the icon update; otherwise only the icon changes unless the
		// popup is already open, in which case it is re-laid out.
		if (!showDetails) {
			updateVolumeState(curVol);
		}
		if (showDetails || ((mVolumeAdjustWin != null) && mVolumeAdjustWin.isShowing())) {

			try {
				if (mVolumeAdjustWin != null && mVolumeAdjustWin.isShowing()) {
					mVolumeAdjustWin.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Activity activity = (Activity) mContext;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			// The view and popup are built lazily, and dismissVolumeAdjustWin nulls both, so each
			// reopen after a dismiss rebuilds them.
			if (mVolumeAdjustView == null) {
				mVolumeAdjustView = layoutInflater.inflate(R.layout.phonemedia_volume_seekbar, null);
				mVolSeekBar = (VerticalSeekBar) mVolumeAdjustView.findViewById(R.id.volSeekBar);

				mVolumeAdjustView.setOnTouchListener(this);
				mVolSeekBar.setOnTouchListener(this);

				mVolSeekBar.setOnVerticalSeekBarChangeListener(onVolSeekBarChangeListener);

				if (mVolSeekBar.getMax() != 100) {
					mVolSeekBar.setMax(100);
				}
				mVolumeAdjustWin = new PopupWindow(mVolumeAdjustView);
				mVolumeAdjustWin.setOutsideTouchable(false);
			}
			mVolSeekBar.setProgress(progress1);

			int width = (int) (26 * dm.density + 0.5);
			int height = dm.heightPixels * 21 / 40;
			mVolumeAdjustWin.setWidth(width);
			mVolumeAdjustWin.setHeight(height);
			// The vertical offset uses the bar's portrait height rule plus 4 dp, placing the 26 dp
			// wide popup above the bar and 21 dp from the right edge.
			int offsety = dm.heightPixels * 7 / 40;
			if (dm.heightPixels >= 1280 || offsety > 196) {
				offsety = dm.heightPixels * 49 / 320;
			}
			offsety += (int) (4 * density + 0.5);
			int offsetx = (int) (21 * dm.density + 0.5);
			mVolumeAdjustWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, offsetx, offsety);
			if (mHandler != null) {
				// Schedules the automatic close five seconds after showing.
				mHandler.removeMessages(103);
				mHandler.sendEmptyMessageDelayed(103, 5000);
			}
		}
	}

	protected void dismiss() {
		// Closing the bar also closes the volume popup.
		super.dismiss();
		dismissVolumeAdjustWin();
	}

	private void dismissVolumeAdjustWin() {
		if ((mVolumeAdjustWin != null) && mVolumeAdjustWin.isShowing()) {
			// Only a popup whose content is still attached is dismissed and released; otherwise
			// the references stay.
			if (mVolumeAdjustWin.getContentView().getWindowToken() != null) {
				mVolumeAdjustWin.dismiss();
				mVolumeAdjustView = null;
				mVolumeAdjustWin = null;
			}
		}
	}

	private VerticalSeekBar.OnVerticalSeekBarChangeListener onVolSeekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			mHandler.removeMessages(103);
		};

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			// For TV-only playback, the released slider value is sent to the DMC player. With max
			// 100 the percent equals the progress, and it is also kept in dmrVolume.
			mHandler.removeMessages(103);
			mHandler.sendEmptyMessageDelayed(103, 5000);

			if (playOnlyOnTV()) {
				int progress = seekBar.getProgress();
				int max = seekBar.getMax();
				if (progress >= 0 && progress <= max) {
					int vol = new BigDecimal(1.0 * progress * 100 / max).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
					((AudioDmcMediaPlayer) dmcMediaPlayer).setVolume(vol);
					dmrVolume = progress;
					updateVolumeState(progress);
				}
			}
		};

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {

			// Phone volume follows the slider live unless a DMC player is in TV-only or
			// sync-control mode.
			if ((dmcMediaPlayer == null) || (!playOnlyOnTV() && !mIsInSyncControlMode)) {
				AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				int curVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

				int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int max = seekBar.getMax();
				if (progress >= 0 && progress <= max) {
					// Slider 47 with stream max 15 gives 7.05, so 7; slider 2 gives 0.3, so 0,
					// which is raised to 1 so a nonzero slider never mutes.
					int vol = new BigDecimal(1.0 * progress * maxVol / max).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
					if (progress > 0 && vol == 0) {
						vol = 1;
					}
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
				}
				int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// The icon changes only when the volume crosses between muted and audible.
				if ((curVol <= 0 && volume > 0) || (curVol > 0 && volume <= 0)) {
					updateVolumeState(volume);
				}
			}

		}
	};

	private AudioPlayerImpl.OnBottomBarSeekCompleteListener mOnBottomBarSeekCompleteListener = new AudioPlayerImpl.OnBottomBarSeekCompleteListener() {
		@Override
		public void OnSeekComplete(boolean switchMusic) {
			// A track switch resets the time to 0; otherwise the saved time is restored, and touch
			// mode ends either way.
			if (switchMusic) {
				mCurrentTime = 0;
			} else {
				setSavedCurTime();
			}
			setInTouchMode(false);
		}
	};
}

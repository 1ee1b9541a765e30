/*
 * Connects a video player view to MediaControls. The constructor stores the view, cast to
 * IVideoPlayerUi, as the handle that the playback overrides forward to. Positions and duration are
 * read from the player divided by 1000, and seek targets are checked against mDuration and
 * multiplied by 1000 on the way back. Showing and hiding the bar switches the parent's system UI
 * between visible and low profile. Calls catch exceptions and return fallbacks, and stop() exits
 * fullscreen, clears the handle and turns off sync control mode.
 */
package com.x.player.media.bar;

import android.content.Context;
import android.view.View;

import com.x.common.StringTimeFormatter;
import com.x.player.video.ui.IVideoPlayerUi;

public class VideoControls extends MediaControls {

	protected int mDirection = 8;

	public VideoControls(Context context, View videoView) {
		super(context, videoView);
		// Overwrites the handle after the superclass constructor. The cast throws if the view does
		// not implement IVideoPlayerUi.
		mPlayerUi = (IVideoPlayerUi) videoView;
	}

	@Override
	public void show() {
		if (mParentView != null) {
			mParentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
		super.show();
	}

	@Override
	public void hide() {
		if (mParentView != null) {
			// Low profile dims the system bars while the controls are hidden.
			mParentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		super.hide();
	}

	@Override
	protected void start() {
		try {
			if (mPlayerUi != null && !mPlayerUi.isPlaying()) {
				mPlayerUi.start();
			}
			// Runs even when the player was already playing, so a start request always refreshes
			// the bar.
			refreshSeekBarAndTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void pause() {
		try {
			if (mPlayerUi != null && mPlayerUi.isPlaying()) {
				mPlayerUi.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void seekForward() {
		try {
			if (mPlayerUi != null) {
				// Targets are not clamped. With mCurrentTime 100 and mDuration 120, 130 is
				// rejected and nothing happens.
				int seektime = mCurrentTime + 30;
				if (seektime >= 0 && seektime < mDuration) {
					mPlayerUi.seekTo(seektime * 1000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void seekBackward() {
		try {
			if (mPlayerUi != null) {
				// With mCurrentTime 20 the target -10 is rejected rather than moved to 0.
				int seektime = mCurrentTime - 30;
				if (seektime >= 0 && seektime < mDuration) {
					mPlayerUi.seekTo(seektime * 1000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void seekTo(int pos) {
		try {
			if (mPlayerUi != null) {
				// pos uses the same divided-by-1000 scale as getDuration(), so 45 is sent as
				// seekTo(45000).
				if (pos >= 0 && pos < mDuration) {
					mPlayerUi.seekTo(pos * 1000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void stop() {
		try {
			if (mPlayerUi != null) {
				((IVideoPlayerUi) mPlayerUi).exitFullscreen(false);
			}
			// Skipped if exitFullscreen throws, and then the handle and sync mode are left
			// unchanged.
			mPlayerUi = null;
			mIsInSyncControlMode = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getCurrentPosition() {
		int currentTime = -1;
		try {
			if (mPlayerUi != null) {
				// Integer division truncates, for example 59999 to 59. -1 means no player or a
				// failed call.
				currentTime = ((IVideoPlayerUi) mPlayerUi)
						.getCurrentPosition() / 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentTime;
	}

	@Override
	protected int getDuration() {
		// -1 is returned when there is no player or the call throws.
		int duration = -1;
		try {
			if (mPlayerUi != null) {
				duration = ((IVideoPlayerUi) mPlayerUi).getDuration() / 1000;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duration;
	}

	@Override
	protected int getBufferPercentage() {
		try {
			if (mPlayerUi != null) {
				return ((IVideoPlayerUi) mPlayerUi).getBufferPercentage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	protected boolean isPlaying() {
		boolean playing = false;
		try {
			if (mPlayerUi != null) {
				playing = ((IVideoPlayerUi) mPlayerUi).isPlaying();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playing;
	}

	@Override
	public String getVideoUrl() {
		String url = null;
		try {
			if (mPlayerUi != null) {
				url = ((IVideoPlayerUi) mPlayerUi).getVideoUrl();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	public String getVideoName() {
		String videoName = null;
		try {
			if (mPlayerUi != null) {
				videoName = ((IVideoPlayerUi) mPlayerUi).getVideoName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoName;
	}

	@Override
	public boolean playOnPhone() {
		// True only while a handle is held, which means it becomes false after stop().
		return mPlayerUi != null;
	}

	@Override
	protected String stringForTime(int time) {
		return StringTimeFormatter.stringForVideoTime(time);
	}

}

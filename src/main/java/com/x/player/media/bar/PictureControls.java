/*
 * Connects a picture slideshow view to the shared control bar. The constructor stores the view as
 * the parent view and, cast to IPicturePlayerUi, as the player handle. Each override forwards to
 * that handle. Each call checks the handle for null and catches exceptions, printing the stack
 * trace and returning a fallback value. Once stop() clears the handle, later calls do nothing or
 * return those fallbacks.
 */
package com.x.player.media.bar;

import android.content.Context;
import android.view.View;

import com.x.player.image.ui.IPicturePlayerUi;

public class PictureControls extends BaseControls {

	protected int curPos;

	PictureControls(Context context, View ui) {
		super(context);
		mParentView = ui;
		// The cast is outside any try block, so a view that does not implement IPicturePlayerUi
		// fails here with ClassCastException.
		mPlayerUi = (IPicturePlayerUi) ui;
	}

	@Override
	protected boolean isPlaying() {
		boolean res = false;
		try {
			if (mPlayerUi != null) {
				res = mPlayerUi.isPlaying();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	protected void start() {
		try {
			if (mPlayerUi != null && !mPlayerUi.isPlaying()) {
				mPlayerUi.start();
			}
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
	protected int getCurrentPosition() {
		// -1 means there is no player or the call threw.
		int currentTime = -1;
		try {
			if (mPlayerUi != null) {
				currentTime = mPlayerUi.getCurrentPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentTime;
	}

	@Override
	protected int getCount() {
		try {
			if (mPlayerUi != null) {
				return ((IPicturePlayerUi) mPlayerUi).getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no player the count is 0, so seekTo rejects every position.
		return 0;
	}

	@Override
	protected void previous() {
		try {
			if (mPlayerUi != null) {
				((IPicturePlayerUi) mPlayerUi).previous();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void next() {
		try {
			if (mPlayerUi != null) {
				((IPicturePlayerUi) mPlayerUi).next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void seekTo(int pos) {
		try {
			if (mPlayerUi != null) {
				// pos is a picture index checked against the live count. With 5 pictures only 0 to
				// 4 are forwarded, and 5 is dropped without any signal.
				if (pos >= 0 && pos < getCount()) {
					mPlayerUi.seekTo(pos);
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
				((IPicturePlayerUi) mPlayerUi).stop();
			}
			// Clearing the handle turns later calls into no-ops. If stop() throws, this line is
			// skipped and the handle is kept.
			mPlayerUi = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int rotate() {
		// -1 is returned when there is no player or rotate() throws.
		int rotate = -1;
		try {
			if (mPlayerUi != null) {
				rotate = ((IPicturePlayerUi) mPlayerUi).rotate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

}

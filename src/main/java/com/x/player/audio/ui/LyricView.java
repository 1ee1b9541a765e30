/*
 * Draws the lyrics of the player's current song, with the line for the playback position in the
 * middle in a larger yellow paint and the other lines spaced above and below it. The constructor
 * registers listeners on the player: a load result replaces the lines or the hint, a switch
 * empties them, and scrolling starts or stops a 200 ms redraw loop on the main thread. destroy
 * unregisters them and drops the player, after which the view shows only the hint.
 */
package com.x.player.audio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.x.phone.R;
import com.x.player.AudioPlayerImpl;
import com.x.player.IAudioPlayer;
import com.x.player.audio.lyrics.ILyrics;
import com.x.player.audio.lyrics.Sentence;

import java.util.List;

/**
 * The lyrics page of the audio player: the song's lines, the one being sung in the middle and
 * marked, moving on while the song plays.
 */
public class LyricView extends View {

	private static final int REFRESH_MS = 200;

	private IAudioPlayer mPlayer;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<Sentence> mSentences;
	private String mHint;
	/**
	 * True while the player reports scrolling; mRefresh reposts itself only while this holds, so
	 * clearing it ends the loop after at most one more redraw.
	 */
	private boolean mScrolling;

	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			invalidate();
			if (mScrolling) {
				mHandler.postDelayed(this, REFRESH_MS);
			}
		}
	};

	public LyricView(Context context, IAudioPlayer player) {
		super(context);
		mPlayer = player;
		float size = context.getResources().getDisplayMetrics().scaledDensity * 16;
		mPaint.setTextSize(size);
		mPaint.setColor(Color.LTGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mCurrentPaint.setTextSize(size * 1.1f);
		mCurrentPaint.setColor(Color.rgb(255, 200, 0));
		mCurrentPaint.setTextAlign(Paint.Align.CENTER);
		mHint = context.getString(R.string.MediaPlayer_AudioPlayerLyricsSearching);
		ILyrics lyrics = player.getLyricsManager();
		if (lyrics != null) {
			lyrics.setOnLyricsLoadedListener(new AudioPlayerImpl.OnLyricsLoadedListener() {
				@Override
				public void onLoaded(final boolean isSuccess, final String url, final ILyrics loaded) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The result is handled on the main thread; one whose url is not the
							// song now playing, or that arrives after destroy has cleared mPlayer,
							// is dropped.
							if (mPlayer == null || url == null || !url.equals(mPlayer.getAudioUrl())) {
								return;
							}
							mSentences = isSuccess ? loaded.getAllSentences() : null;
							if (mSentences == null || mSentences.isEmpty()) {
								mHint = getContext().getString(R.string.MediaPlayer_AudioPlayerNoLyrics);
							}
							invalidate();
						}
					});
				}
			});
		}
		player.setOnLyricsSwitchListener(new AudioPlayerImpl.OnLyricsSwitchListener() {
			@Override
			public void OnSwitch() {
				mSentences = null;
				mHint = getContext().getString(R.string.MediaPlayer_AudioPlayerLyricsSearching);
				invalidate();
			}
		});
		player.setOnLyricsScrollListener(new AudioPlayerImpl.OnLyricsScrollListener() {
			@Override
			public void OnLyricsScroll(boolean isScrolling, boolean updateUI) {
				mScrolling = isScrolling;
				// Removing first leaves at most one loop running; updateUI alone gives a single
				// redraw, since mRefresh reposts only while scrolling.
				mHandler.removeCallbacks(mRefresh);
				if (isScrolling || updateUI) {
					mHandler.post(mRefresh);
				}
			}
		});
		player.setOnLyricsSeekCompleteListener(new AudioPlayerImpl.OnLyricsSeekCompleteListener() {
			@Override
			public void OnSeekComplete() {
				mHandler.post(mRefresh);
			}
		});
	}

	/** The line being sung, or -1. */
	int getCurrentLine() {
		ILyrics lyrics = mPlayer == null ? null : mPlayer.getLyricsManager();
		if (lyrics == null || mSentences == null || mSentences.isEmpty()) {
			return -1;
		}
		// The lyrics manager maps the playback position to a line index; onDraw only compares it
		// with each list index, so an index outside the list marks no line.
		return lyrics.getCurrSentenceIndex(mPlayer.getCurrentPosition());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		float middle = getHeight() / 2f;
		int current = getCurrentLine();
		if (current < 0) {
			canvas.drawText(mHint, x, middle, mPaint);
			return;
		}
		float lineHeight = mPaint.getTextSize() * 1.8f;
		for (int i = 0; i < mSentences.size(); i++) {
			// Lines sit 1.8 text heights apart around the middle: with 48 px text in a 1000 px
			// tall view, the line two after the current one is at 500 + 2 × 86.4 = 672.8; lines
			// more than one line height outside the view are skipped.
			float y = middle + (i - current) * lineHeight;
			if (y < -lineHeight || y > getHeight() + lineHeight) {
				continue;
			}
			canvas.drawText(mSentences.get(i).getContent(), x, y, i == current ? mCurrentPaint : mPaint);
		}
	}

	/**
	 * Stops the refresh loop and sets every listener this view registered to null; with mPlayer
	 * gone, getCurrentLine returns -1 and only the hint is drawn.
	 */
	public void destroy() {
		mScrolling = false;
		mHandler.removeCallbacks(mRefresh);
		if (mPlayer != null) {
			ILyrics lyrics = mPlayer.getLyricsManager();
			if (lyrics != null) {
				lyrics.setOnLyricsLoadedListener(null);
			}
			mPlayer.setOnLyricsSwitchListener(null);
			mPlayer.setOnLyricsScrollListener(null);
			mPlayer.setOnLyricsSeekCompleteListener(null);
			mPlayer = null;
		}
	}
}

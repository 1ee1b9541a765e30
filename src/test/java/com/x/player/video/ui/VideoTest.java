/*
 * Plays a video the way the local media browser opens it. setUp sets the media length to ten
 * minutes and adds one clip whose name has a space and a percent sign. startVideo() taps the first
 * cell of the third grid, builds the player from the started intent and hands its SurfaceView a
 * surface. openVideo() then idles half a second for preparation. The tests drive pause, swipes,
 * the seek bar, a tap, the end of playback, a seek asked before preparation, and a data source
 * that fails.
 */
package com.x.player.video.ui;

import static com.x.phone.BrowserHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.media.AudioManager;
import android.content.Context;
import com.x.player.media.bar.BaseControls;
import org.robolectric.shadows.ShadowDialog;
import android.widget.GridView;

import com.x.hall.localresource.LocalMediaTest;
import com.x.hall.localresource.LocalResourceActivity;
import com.x.phone.BrowserHost;
import com.x.phone.MediaStoreHost;
import com.x.phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The video player, opened from the local media browser over a clip the run gives. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Ten minutes, so half is 300000 ms.
	 */
	private static final int LENGTH_MS = 600000;

	@Before
	public void setUp() throws Exception {
		BrowserHost.mediaLasting(LENGTH_MS);
		MediaStoreHost.install();
		// The space and "%" in the name must come back as given from getVideoName.
		MediaStoreHost.add("video", new File(Environment.getExternalStorageDirectory(), "Movies/clip 100%.mp4"),
				new byte[]{4}, null, null);
	}

	public static CustomVideoPlayerActivity openVideo() {
		CustomVideoPlayerActivity v = startVideo();
		BrowserHost.idle(500);
		return v;
	}

	/** The player, its video still being prepared. */
	static CustomVideoPlayerActivity startVideo() {
		LocalResourceActivity l = LocalMediaTest.open();
		GridView videos = LocalMediaTest.findGrid(l, 2);
		videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
		CustomVideoPlayerActivity v = Robolectric.buildActivity(CustomVideoPlayerActivity.class,
				shadowOf(l).getNextStartedActivity()).setup().get();
		BrowserHost.giveSurface(find(v.getWindow().getDecorView(), SurfaceView.class));
		return v;
	}

	public static NormalVideoPlayerUi player(CustomVideoPlayerActivity v) {
		return find(v.getWindow().getDecorView(), NormalVideoPlayerUi.class);
	}


	/** A finger drawn across the video by dx, dy in steps. */
	static void swipe(View v, float dx, float dy) {
		long t = android.os.SystemClock.uptimeMillis();
		// The swipe starts at 200, 300. Thirty moves 20 ms apart each cover a thirtieth of dx and
		// dy, so 300 px sideways is 10 px a step, and the lift comes at 620 ms.
		float x = 200, y = 300;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 30, y + dy * i / 30, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@Test
	public void aVideoPlaysAndItsControlsWork() {
		CustomVideoPlayerActivity v = openVideo();
		NormalVideoPlayerUi player = find(v.getWindow().getDecorView(), NormalVideoPlayerUi.class);
		assertTrue(player.isPlaying());
		assertEquals("clip 100%.mp4", player.getVideoName());
		View controls = (View) player.mControls;

		controls.findViewById(R.id.btnPause).performClick();
		assertFalse(player.isPlaying());
		controls.findViewById(R.id.btnPause).performClick();
		assertTrue(player.isPlaying());

		SurfaceView screen = find(player, SurfaceView.class);
		// A 300 px rightward swipe must move playback past one minute.
		swipe(screen, 300, 0);
		BrowserHost.idle(100);
		assertTrue(player.getCurrentPosition() > 60000);

		SeekBar bar = controls.findViewById(R.id.seekBar);
		// As on the audio bar, the stop-tracking callback is called by hand; half of 600000 is
		// 300000 ms, checked to within a second.
		bar.setProgress(bar.getMax() / 2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		BrowserHost.idle(100);
		assertEquals(LENGTH_MS / 2, player.getCurrentPosition(), 1000);

		AudioManager audio = (AudioManager) v.getSystemService(Context.AUDIO_SERVICE);
		// The volume starts at 2, so an upward swipe can be seen raising it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		swipe(screen, 0, -300);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);

		boolean shown = ((BaseControls) controls).isControlBarShowing();
		long t = android.os.SystemClock.uptimeMillis();
		// A 50 ms tap must flip the control bar, whichever state it was in.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		BrowserHost.idle(400);
		assertEquals(!shown, ((BaseControls) controls).isControlBarShowing());

		// Idling the full length ends the video, and the player closes itself.
		BrowserHost.idle(LENGTH_MS);
		assertTrue(v.isFinishing());
	}

	@Test
	public void aSeekAskedBeforeTheVideoIsReadyIsKept() {
		NormalVideoPlayerUi player = player(startVideo());
		// The seek comes before the video is ready; once it is, playback must start at 120000 ms.
		player.seekTo(120000);
		BrowserHost.idle(500);
		assertTrue(player.isPlaying());
		assertEquals(120000, player.getCurrentPosition(), 1000);
	}

	@Test
	public void backClosesAndAnUnplayableFileShowsTheError() {
		CustomVideoPlayerActivity v = openVideo();
		v.onBackPressed();
		assertTrue(v.isFinishing());

		// Robolectric's player now throws when given this path, so the new player must show an
		// error dialog.
		ShadowMediaPlayer.addException(DataSource.toDataSource(new File(Environment.getExternalStorageDirectory(),
				"Movies/clip 100%.mp4").getPath()), new java.io.IOException("not a video"));
		v = openVideo();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}

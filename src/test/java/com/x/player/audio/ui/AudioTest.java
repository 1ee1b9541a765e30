/*
 * Plays songs through the same path the app uses, starting from the local media browser. setUp
 * puts three tagged songs into the stubbed media store, sets their playing length to three
 * minutes, and points the player's lyrics fetch at a local stub server through the "x.lyrics"
 * property. playFromLocalMedia() opens the browser's song page, waits for the list, taps the first
 * song and builds the player from the intent that tap started. settle() then alternates short real
 * sleeps with looper time. The tests read the player's views, the resource ids of its icons and
 * the shared playlist manager to check playback, the control bar, play modes, the kept playlist
 * and lyrics.
 */
package com.x.player.audio.ui;

import static com.x.phone.BrowserHost.find;
import static com.x.phone.BrowserHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.x.hall.localresource.LocalMediaTest;
import com.x.hall.localresource.LocalResourceActivity;
import com.x.phone.BrowserHost;
import com.x.phone.MediaStoreHost;
import com.x.phone.R;
import com.x.player.audioplayer.playlist.PhonePlayListManagerImpl;
import com.x.player.media.bar.VerticalSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.LyricsServer;

/** The audio player, started as the app starts it, over songs the run puts on the phone. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	/**
	 * Three minutes: the player shows it as "03:00", and a half-way seek lands at "01:30".
	 */
	private static final int LENGTH_MS = 180000;
	private File mMusic;
	private LyricsServer mLyrics;

	@Before
	public void setUp() throws Exception {
		BrowserHost.mediaLasting(LENGTH_MS);
		MediaStoreHost.install();
		mMusic = new File(Environment.getExternalStorageDirectory(), "Music");
		MediaStoreHost.add("audio", new File(mMusic, "song.mp3"), new byte[]{3}, "Song", "Singer");
		MediaStoreHost.add("audio", new File(mMusic, "two.mp3"), new byte[]{4}, "Two", "Band");
		MediaStoreHost.add("audio", new File(mMusic, "three.mp3"), new byte[]{5}, "Three", "Trio");
		mLyrics = new LyricsServer();
		// tearDown clears this property and stops the server, so no later test sees them.
		System.setProperty("x.lyrics", mLyrics.address());
	}

	@After
	public void tearDown() {
		System.clearProperty("x.lyrics");
		mLyrics.stop();
	}

	/** Opens the local media browser from the menu and taps the first song. */
	public static CustomAudioPlayerActivity playFromLocalMedia() throws Exception {
		LocalResourceActivity l = LocalMediaTest.open();
		android.support.v4.view.ViewPager pager = l.findViewById(R.id.viewPager);
		// The song list sits in the pager's second child, inside the first column of its first
		// child.
		pager.setCurrentItem(1);
		BrowserHost.idle(50);
		ViewGroup columns = (ViewGroup) ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
		// the songs are listed by a background task
		BrowserHost.waitFor(() -> ((ViewGroup) columns.getChildAt(0)).getChildCount() > 0);
		((ViewGroup) columns.getChildAt(0)).getChildAt(0).performClick();
		// The tap only records an intent under Robolectric, so the player is built from it by
		// hand.
		CustomAudioPlayerActivity p = Robolectric.buildActivity(CustomAudioPlayerActivity.class,
				shadowOf(l).getNextStartedActivity()).setup().get();
		settle();
		return p;
	}

	/** Lets the tag reader's thread and the player's preparation finish. */
	private static void settle() {
		// Five rounds of 60 ms real sleep, each followed by 300 ms of looper time, so work on
		// other threads can post back and be run; an interrupt becomes a test failure because the
		// helper declares no checked exceptions.
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			BrowserHost.idle(300);
		}
	}

	private static String title(CustomAudioPlayerActivity p) {
		return ((TextView) p.findViewById(R.id.txtTitle)).getText().toString();
	}

	private static int icon(CustomAudioPlayerActivity p, int id) {
		// Compares icons by the drawable resource id Robolectric recorded for the button's image,
		// for example R.drawable.pause while playing.
		return shadowOf(((ImageButton) p.findViewById(id)).getDrawable()).getCreatedFromResId();
	}



	private static PhonePlayListManagerImpl list(Context c) {
		// The process-wide manager the player also uses, so counts and the current song can be
		// read without the UI.
		return PhonePlayListManagerImpl.getInstance(c);
	}

	@Test
	public void aSongChosenInTheLocalMediaBrowserPlays() throws Exception {
		CustomAudioPlayerActivity p = playFromLocalMedia();
		assertEquals("Song", title(p));
		assertEquals("Singer", ((TextView) p.findViewById(R.id.txtArtist)).getText().toString());
		assertEquals("03:00", ((TextView) p.findViewById(R.id.totalTime)).getText().toString());
		assertEquals(R.drawable.pause, icon(p, R.id.btnPause));
		// Two seconds of looper time must move the play-time counter off "00:00".
		BrowserHost.idle(2100);
		assertFalse("00:00".equals(((TextView) p.findViewById(R.id.playTime)).getText().toString()));

		// the song ends with the player's screen, however the screen ends
		android.media.MediaPlayer engine = (android.media.MediaPlayer) field(field(field(p, "mAudioPlayerUi"), "mAudioPlayer"), "mMediaPlayer");
		// onDestroy is protected, so it is called by reflection. The media player, reached three
		// fields deep, must then be in the END state, which means it was released.
		java.lang.reflect.Method destroy = CustomAudioPlayerActivity.class.getDeclaredMethod("onDestroy");
		destroy.setAccessible(true);
		destroy.invoke(p);
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(engine).getState());
	}

	@Test
	public void theBarPausesResumesSeeksStepsAndStops() throws Exception {
		CustomAudioPlayerActivity p = playFromLocalMedia();
		p.findViewById(R.id.btnPause).performClick();
		assertEquals(R.drawable.play, icon(p, R.id.btnPause));
		p.findViewById(R.id.btnPause).performClick();
		assertEquals(R.drawable.pause, icon(p, R.id.btnPause));

		SeekBar bar = p.findViewById(R.id.seekBar);
		// setProgress alone is not a finger drag, so the stop-tracking callback is called as a
		// lift would be; 180000 / 2 = 90000 ms shows as "01:30".
		bar.setProgress(bar.getMax() / 2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		settle();
		assertEquals("01:30", ((TextView) p.findViewById(R.id.playTime)).getText().toString());

		// the whole library came into the list; next and previous walk it
		assertEquals(3, list(p).getListCount());
		// In list order Song, Two, Three: next goes from Song to Two, and previous goes back.
		p.findViewById(R.id.btnNext).performClick();
		settle();
		assertEquals("Two", title(p));
		p.findViewById(R.id.btnPrev).performClick();
		settle();
		assertEquals("Song", title(p));

		p.findViewById(R.id.btnVolume).performClick();
		BrowserHost.idle(50);
		// The vertical volume bar is a private field of the audio controls found in the window.
		VerticalSeekBar volume = (VerticalSeekBar) field(find(p.getWindow().getDecorView(), com.x.player.media.bar.PhoneAudioControls.class), "mVolSeekBar");
		assertTrue(volume.isShown());
		AudioManager audio = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float half = volume.getHeight() / 2f;
		// A press and lift at half the bar's height sets half the stream maximum, rounded; a
		// maximum of 15, for example, would give round(7.5) = 8.
		volume.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, half, 0));
		volume.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, half, 0));
		assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		p.findViewById(R.id.btnStop).performClick();
		// Stop closes the player screen.
		assertTrue(p.isFinishing());
	}

	@Test
	public void theModeCyclesIsKeptAndDecidesWhatFollows() throws Exception {
		CustomAudioPlayerActivity p = playFromLocalMedia();
		assertEquals(R.drawable.playlist_order_loop, icon(p, R.id.btnMode));
		// Idling one second past the song's length lets it end; in the default order-loop mode,
		// Two follows Song.
		BrowserHost.idle(LENGTH_MS + 1000);
		settle();
		assertEquals("Two", title(p));

		// Each tap moves the mode on: order loop, then random loop, then single loop.
		p.findViewById(R.id.btnMode).performClick();
		assertEquals(R.drawable.playlist_random_loop, icon(p, R.id.btnMode));
		p.findViewById(R.id.btnMode).performClick();
		assertEquals(R.drawable.playlist_single_loop, icon(p, R.id.btnMode));
		// Single loop is stored in the default preferences under "playmode" as 0.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(p).getInt("playmode", -1));
		// In single-loop mode the song that ended starts again, so Two stays current.
		BrowserHost.idle(LENGTH_MS + 1000);
		settle();
		assertEquals("Two", title(p));

		p.findViewById(R.id.btnStop).performClick();
		CustomAudioPlayerActivity again = playFromLocalMedia();
		// The reopened player shows the stored mode, not the default.
		assertEquals(R.drawable.playlist_single_loop, icon(again, R.id.btnMode));
	}

	@Test
	public void thePlaylistPageIsKeptPlaysATapAndDeletes() throws Exception {
		CustomAudioPlayerActivity p = playFromLocalMedia();
		// Stopping first means the second open starts a new player over the kept list.
		p.findViewById(R.id.btnStop).performClick();
		// a new process reads the list back from play_list.db
		p = playFromLocalMedia();
		android.support.v4.view.ViewPager pager = p.findViewById(R.id.contentView);
		// Page 0 of the player's pager is the playlist.
		pager.setCurrentItem(0);
		BrowserHost.idle(100);
		ListView songs = p.findViewById(R.id.playListView);
		assertEquals(3, songs.getAdapter().getCount());
		// Row 2 is Three, which becomes the current song.
		songs.performItemClick(songs.getChildAt(2), 2, 2);
		settle();
		assertEquals("Three", list(p).getCurMusicInfo().getMusicTitle());

		// A long press on row 0 opens a menu dialog. Its first entry deletes only that row,
		// leaving two songs with Three still current.
		songs.getOnItemLongClickListener().onItemLongClick(songs, songs.getChildAt(0), 0, 0);
		ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.devListView);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		assertEquals(2, list(p).getListCount());
		assertEquals("Three", list(p).getCurMusicInfo().getMusicTitle());
		BrowserHost.idle(100);

		songs.getOnItemLongClickListener().onItemLongClick(songs, songs.getChildAt(0), 0, 0);
		menu = ShadowDialog.getLatestDialog().findViewById(R.id.devListView);
		// The second entry of the same menu empties the whole list.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		assertEquals(0, list(p).getListCount());
	}

	@Test
	public void lyricsComeFromBesideTheSongOrFromTheSiteOrShowNone() throws Exception {
		File lyricsDir = new File(Environment.getExternalStorageDirectory(), "music/local_lyrics");
		lyricsDir.mkdirs();
		// A local file named "artist - title.lrc" serves the first song. The stub server answers
		// only for Two by Band, and Three has neither.
		FileOutputStream out = new FileOutputStream(new File(lyricsDir, "Singer - Song.lrc"));
		out.write("[00:00.00]first line\n[00:05.00]second line\n".getBytes("UTF-8"));
		out.close();
		mLyrics.lyrics("Two", "Band", "[00:00.50]fetched line\n");

		CustomAudioPlayerActivity p = playFromLocalMedia();
		android.support.v4.view.ViewPager pager = p.findViewById(R.id.contentView);
		pager.setCurrentItem(2);
		LyricView lyrics = find(p.getWindow().getDecorView(), LyricView.class);
		// Six seconds in, past the 5 s tag, the second line (index 1) is current.
		BrowserHost.idle(6000);
		assertEquals(1, lyrics.getCurrentLine());

		p.findViewById(R.id.btnNext).performClick();
		settle();
		// Lyrics fetched from the server are saved beside the local ones under the same naming.
		assertTrue(new File(lyricsDir, "Band - Two.lrc").exists());
		BrowserHost.idle(1000);
		assertEquals(0, lyrics.getCurrentLine());

		p.findViewById(R.id.btnNext).performClick();
		settle();
		// With no lyrics the current line is -1, and the view's hint holds the no-lyrics string.
		assertEquals(-1, lyrics.getCurrentLine());
		assertEquals(p.getString(R.string.MediaPlayer_AudioPlayerNoLyrics), field(lyrics, "mHint"));
	}
}

/*
 * Tests the local media browser over MediaStoreHost, a media store that setUp seeds with two
 * pictures, one song and one video under external storage. open drives the browser menu to start
 * LocalResourceActivity and waits for it to load the lists in CenterConst. findGrid moves the
 * pager to a page and returns the grid shown there. The tests click items to reach the players,
 * delete chosen pictures in manage mode, and share a checked picture.
 */
package com.x.hall.localresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridView;

import com.x.common.CenterConst;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserHost;
import com.x.phone.MediaStoreHost;
import com.x.phone.R;
import com.x.player.audio.ui.CustomAudioPlayerActivity;
import com.x.player.image.ui.CustomPicturePlayerActivity;
import com.x.player.video.ui.CustomVideoPlayerActivity;
import com.x.view.XThreeSlidingViewpager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The local media browser, over a media store that holds the run's files. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

	private File mPic1;
	private File mSong;

	@Before
	public void setUp() throws Exception {
		// The store has to be installed before files are added to it.
		MediaStoreHost.install();
		File dir = Environment.getExternalStorageDirectory();
		mPic1 = MediaStoreHost.add("image", new File(dir, "DCIM/a.png"), new byte[]{1}, null, null);
		MediaStoreHost.add("image", new File(dir, "DCIM/b.png"), new byte[]{2}, null, null);
		// Only the song gets a title and artist; the music list reads the title back as "Song".
		mSong = MediaStoreHost.add("audio", new File(dir, "Music/song.mp3"), new byte[]{3}, "Song", "Singer");
		MediaStoreHost.add("video", new File(dir, "Movies/clip.mp4"), new byte[]{4}, null, null);
	}

	/** The local media browser, opened from the menu as a user opens it. */
	public static LocalResourceActivity open() {
		BrowserActivity a = BrowserHost.start();
		a.findViewById(R.id.bar_menu).performClick();
		// The menu starts the browser for a result, so the intent comes from the for-result
		// record.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		LocalResourceActivity l = Robolectric.buildActivity(LocalResourceActivity.class, intent).setup().get();
		// A longer idle lets the activity's media loading finish before the tests read
		// CenterConst.
		BrowserHost.idle(700);
		return l;
	}

	public static GridView findGrid(LocalResourceActivity l, int page) {
		android.support.v4.view.ViewPager pager = l.findViewById(R.id.viewPager);
		pager.setCurrentItem(page);
		BrowserHost.idle(50);
		// The pager keeps neighbouring pages as children as well, so the grid wanted is the one
		// whose left edge matches the pager's scroll, which is the page on screen.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof GridView && ((GridView) pager.getChildAt(i)).getAdapter() != null
					&& pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (GridView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no grid on page " + page);
	}

	@Test
	public void theThreePagesListTheMediaAndOpenThePlayers() {
		LocalResourceActivity l = open();
		assertEquals(2, CenterConst.localPicList.size());
		// Music entries are maps keyed by name, unlike the picture and video lists, which are only
		// counted.
		assertEquals("Song", CenterConst.localMusicList.get(0).get("title"));
		assertEquals(1, CenterConst.localVideoList.size());

		GridView pics = findGrid(l, 0);
		assertEquals(2, pics.getAdapter().getCount());
		pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
		assertEquals(CustomPicturePlayerActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

		GridView videos = findGrid(l, 2);
		videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
		assertEquals(CustomVideoPlayerActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

		android.support.v4.view.ViewPager pager = l.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		BrowserHost.idle(50);
		com.x.hall.localresource.waterfall.XListView music = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof com.x.hall.localresource.waterfall.XListView) {
				music = (com.x.hall.localresource.waterfall.XListView) pager.getChildAt(i);
			}
		}
		// The music list's first child holds its columns, and the first view in the first column
		// is the song.
		android.view.ViewGroup columns = (android.view.ViewGroup) music.getChildAt(0);
		((android.view.ViewGroup) columns.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(CustomAudioPlayerActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void managingDeletesTheChosenFiles() {
		LocalResourceActivity l = open();
		findGrid(l, 0);
		// Two clicks on txtCenterFir, then txtRight and the confirm, delete both pictures while
		// the song on the music page stays.
		l.findViewById(R.id.txtCenterFir).performClick();
		l.findViewById(R.id.txtCenterFir).performClick();
		l.findViewById(R.id.txtRight).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_dialog_button).performClick();
		assertEquals(0, CenterConst.localPicList.size());
		assertFalse(mPic1.exists());
		assertTrue(mSong.exists());
	}

	@Test
	public void sharingHandsTheChosenPicturesToTheShareWindow() {
		LocalResourceActivity l = open();
		GridView pics = findGrid(l, 0);
		l.findViewById(R.id.txtRight).performClick();
		// Pressing share with nothing chosen only shows the warning toast.
		l.findViewById(R.id.txtRight).performClick();
		assertEquals(l.getString(R.string.LocalResourceActivity_WarnForSelectFiles2Share), ShadowToast.getTextOfLatestToast());
		// the row gives its check box its position for id
		CheckBox first = (CheckBox) ((android.view.ViewGroup) pics.getAdapter().getView(0, null, pics)).getChildAt(1);
		// Checking the first row's box chooses a.png.
		first.performClick();
		l.findViewById(R.id.txtRight).performClick();
		// with no TV about, the share window hands the picture to the apps that share
		Intent chooser = shadowOf(l).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a SEND intent whose stream points at the chosen picture.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a.png"));
	}
}

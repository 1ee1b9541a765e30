/*
 * Checks the audio rules below the UI. le() and guid() build binary tag data, write() saves it to
 * a temporary file, and parse() runs the asynchronous MusicInfoParser. parse() pumps the main
 * looper until the parser's callback fires and fails after about a second. The tag test builds
 * ID3v2.3, ID3v1 and an ASF header served over HTTP. threeSongs() gives each play-mode case a
 * fresh playlist manager holding songs a, b and c.
 */
package com.x.player.audioplayer.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.x.phone.BrowserHost;
import com.x.player.audio.lyrics.LyricsImpl;
import com.x.player.audio.lyrics.Sentence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.server.MakerServer;

/** The rules the audio jobs rest on: tags of each format, LRC timing, play modes, removal. */
@RunWith(RobolectricTestRunner.class)
public class AudioRulesTest {

	/**
	 * Little-endian: byte i holds bits 8i to 8i+7, so le(300, 2) gives 44, 1.
	 */
	private static byte[] le(long value, int bytes) {
		byte[] b = new byte[bytes];
		for (int i = 0; i < bytes; i++) {
			b[i] = (byte) (value >> (8 * i));
		}
		return b;
	}

	/**
	 * Each int is cut to its low byte, so table values above 127 come out as negative bytes with
	 * the same bits.
	 */
	private static byte[] guid(int[] g) {
		byte[] b = new byte[16];
		for (int i = 0; i < 16; i++) {
			b[i] = (byte) g[i];
		}
		return b;
	}

	private static MusicInfo parse(String path) throws Exception {
		// A one-slot array lets the anonymous callback hand its result out.
		final MusicInfo[] done = new MusicInfo[1];
		new MusicInfoParser().getMusicInfo(new MusicInfo(path, "", ""), new MusicInfoParser.OnParseMusicComplete() {
			@Override
			public void OnParseComplete(MusicInfo musicInfo) {
				done[0] = musicInfo;
			}
		});
		// Up to 50 rounds of 20 ms sleep plus a looper idle, about one second in all;
		// assertNotNull then fails if the callback never ran.
		for (int i = 0; i < 50 && done[0] == null; i++) {
			Thread.sleep(20);
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(done[0]);
		return done[0];
	}

	private static File write(String name, byte[] content) throws Exception {
		File f = new File(System.getProperty("java.io.tmpdir"), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(content);
		out.close();
		return f;
	}

	@Test
	public void eachTagFormatGivesTitleAndArtist() throws Exception {
		// ID3v2.3: text frames after a ten-byte header with a synchsafe size
		ByteArrayOutputStream v2 = new ByteArrayOutputStream();
		for (String[] frame : new String[][]{{"TIT2", "Rain"}, {"TPE1", "Clouds"}}) {
			v2.write(frame[0].getBytes("ISO-8859-1"));
			// After the four-letter frame id come a four-byte big-endian size, two flag bytes and
			// the encoding byte 0 (ISO-8859-1). The size covers the text plus that encoding byte,
			// so "Rain" gives 5.
			v2.write(new byte[]{0, 0, 0, (byte) (frame[1].length() + 1), 0, 0, 0});
			v2.write(frame[1].getBytes("ISO-8859-1"));
		}
		byte[] frames = v2.toByteArray();
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		// "ID3", version 3, revision 0 and no flags come first, then a four-byte synchsafe size.
		// Only its low byte is set, which is enough while the frames stay under 128 bytes: here 15
		// for Rain plus 17 for Clouds, 32 in all.
		mp3.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) frames.length});
		mp3.write(frames);
		mp3.write(new byte[64]);
		MusicInfo info = parse(write("v2.mp3", mp3.toByteArray()).getPath());
		assertEquals("Rain", info.getMusicTitle());
		assertEquals("Clouds", info.getMusicArtist());
		assertTrue(info.isParsed());

		// ID3v1: the last 128 bytes, fixed fields
		byte[] v1 = new byte[300];
		byte[] tag = new byte[128];
		System.arraycopy("TAGSnow".getBytes("ISO-8859-1"), 0, tag, 0, 7);
		System.arraycopy("Winter".getBytes("ISO-8859-1"), 0, tag, 33, 6);
		System.arraycopy(tag, 0, v1, 172, 128);
		info = parse(write("v1.mp3", v1).getPath());
		assertEquals("Snow", info.getMusicTitle());
		assertEquals("Winter", info.getMusicArtist());

		// WMA on a server: the ASF header object, then the content and extended content descriptions
		Charset utf16 = Charset.forName("UTF-16LE");
		// Both strings end in a UTF-16 null, so "Wind" takes 10 bytes and "Storm" 12.
		byte[] title = "Wind\0".getBytes(utf16);
		byte[] author = "Storm\0".getBytes(utf16);
		ByteArrayOutputStream cdo = new ByteArrayOutputStream();
		cdo.write(guid(AudioConstantDefine.StandardHead));
		// Object size: 24 for the GUID and size field, 10 for five two-byte lengths, then both
		// strings, so 24 + 10 + 10 + 12 = 56.
		cdo.write(le(24 + 10 + title.length + author.length, 8));
		cdo.write(le(title.length, 2));
		cdo.write(le(author.length, 2));
		// The last three lengths are zero, so those strings are empty.
		cdo.write(new byte[6]);
		cdo.write(title);
		cdo.write(author);
		ByteArrayOutputStream wma = new ByteArrayOutputStream();
		wma.write(guid(AudioConstantDefine.WMAHead));
		// The header object's size is its own 30-byte header, plus the content description, plus
		// the 26-byte extended object. The count then says two objects follow, and two reserved
		// bytes come after it.
		wma.write(le(30 + cdo.size() + 26, 8));
		wma.write(le(2, 4));
		wma.write(new byte[]{1, 2});
		wma.write(cdo.toByteArray());
		wma.write(guid(AudioConstantDefine.ExtendHead));
		// With no descriptors, the extended object is just its GUID, size and a zero count: 16 + 8
		// + 2 = 26.
		wma.write(le(26, 8));
		wma.write(le(0, 2));
		wma.write(new byte[100]);
		MakerServer server = new MakerServer();
		try {
			server.file("/song.wma", wma.toByteArray());
			// The parser is given a URL here, so it reads the tag over HTTP from the stub server.
			info = parse(server.address() + "/song.wma");
			assertEquals("Wind", info.getMusicTitle());
			assertEquals("Storm", info.getMusicArtist());
		} finally {
			server.stop();
		}
	}

	@Test
	public void lrcTimesTakeOffsetsAndSeveralTagsOnALine() throws Exception {
		// Hello carries two tags, 1 s and 5.5 s. The offset line sits between them and World,
		// [01:00.00] has no text, and [ti:] is metadata.
		File lrc = write("timing.lrc", ("[ti:Title]\n[00:01.00][00:05.50]Hello\n[offset:500]\n[00:03]World\n[01:00.00]\n")
				.getBytes("UTF-8"));
		LyricsImpl lyrics = new LyricsImpl(BrowserHost.app());
		lyrics.buildLyrics(lrc, 0, new MusicInfo("/sdcard/Music/t.mp3", "T", "A"));
		List<Sentence> lines = lyrics.getAllSentences();
		// Three lines in time order: Hello at 1000, World, then Hello at 5500; the empty line at
		// one minute yields none.
		assertEquals(3, lines.size());
		assertEquals(1000, lines.get(0).getStartTime());
		// The first line ends 800 ms before World starts. 3500 is World's 3000 ms tag with the 500
		// ms offset added, while the tags above the offset line keep their times.
		assertEquals(3500 - 800, lines.get(0).getEndTime());
		assertEquals("World", lines.get(1).getContent());
		assertEquals(5500, lines.get(2).getStartTime());
		// The last line has no successor, so it lasts to Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, lines.get(2).getEndTime());
		// 500 ms is before the first line, and 4000 falls within World. 5000 falls in the gap
		// between World's end at 4700 and the 5500 start, so it gives -1.
		assertEquals(-1, lyrics.getCurrSentenceIndex(500));
		assertEquals(1, lyrics.getCurrSentenceIndex(4000));
		assertEquals(-1, lyrics.getCurrSentenceIndex(5000));
	}

	private static PhonePlayListManagerImpl threeSongs(PlayListMode mode) {
		// A fresh process drops the singleton, and clearPlayList empties any list kept from
		// earlier tests, so each case starts with a, b and c in the chosen mode.
		BrowserHost.freshProcess();
		PhonePlayListManagerImpl list = PhonePlayListManagerImpl.getInstance(BrowserHost.app());
		list.clearPlayList();
		list.setMode(mode);
		list.add2Playlist(new MusicInfo[]{new MusicInfo("/a.mp3", "A", ""), new MusicInfo("/b.mp3", "B", ""),
				new MusicInfo("/c.mp3", "C", "")}, true);
		list.switchMusic(0);
		return list;
	}

	@Test
	public void modesStepInOrderOrShuffledAndWrapAround() {
		PhonePlayListManagerImpl list = threeSongs(PlayListMode.PLAYMODE_PLAYLIST_ORDER_LOOP);
		// Starting from a, -4 gives c, then -3 gives a and then b, so the steps wrap around both
		// ends of the list.
		assertEquals("/c.mp3", list.switchMusic(-4));
		assertEquals("/a.mp3", list.switchMusic(-3));
		assertEquals("/b.mp3", list.switchMusic(-3));

		list = threeSongs(PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP);
		// In random mode one round visits each of the three songs once, counting the song it
		// starts on.
		Set<String> round = new HashSet<String>();
		round.add(list.getCurUrl());
		round.add(list.switchMusic(-3));
		round.add(list.switchMusic(-3));
		assertEquals(3, round.size());
		// past the end a new round starts, again over the whole list
		round.clear();
		for (int i = 0; i < 3; i++) {
			round.add(list.switchMusic(-3));
		}
		assertEquals(3, round.size());
	}

	@Test
	public void removingTheCurrentSongGoesToTheOneBeforeIt() {
		PhonePlayListManagerImpl list = threeSongs(PlayListMode.PLAYMODE_PLAYLIST_ORDER_LOOP);
		// b becomes current; removing it makes a, the song before it, current.
		list.switchMusic(1);
		list.removeMusics(1);
		assertEquals("/a.mp3", list.getCurUrl());

		list = threeSongs(PlayListMode.PLAYMODE_PLAYLIST_RANDOM_LOOP);
		String first = list.switchMusic(0);
		String second = list.switchMusic(1);
		list.switchMusic(1);
		// The song returned as the second step is removed, and the current song must be the one
		// returned before it.
		list.removeMusics(list.getPosInList(second));
		assertEquals(first, list.getCurUrl());
		// the first step of a round has the last one before it
		list.switchMusic(0);
		String current = list.getCurUrl();
		// Removing this song leaves one of the three, and a current song must still be set.
		list.removeMusics(list.getPosInList(current));
		assertEquals(1, list.getListCount());
		assertNotNull(list.getCurUrl());
	}
}

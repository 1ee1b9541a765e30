package com.x.player.audioplayer.playlist;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads a song's tags (title, artist, album, length, cover) off the UI thread: ID3v2 and ID3v1
 * of MP3 files, the content descriptions of WMA, from a file or from the tag bytes that
 * {@link HttpRequester} fetches of an address. The answer always comes on the UI thread, parsed,
 * with the same full path; a tag that is missing keeps the known value.
 */
public class MusicInfoParser {

	public interface OnParseMusicComplete {
		void OnParseComplete(MusicInfo musicInfo);
	}

	private static final int TYPE_WMA = 21;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void getMusicInfo(final MusicInfo info, final OnParseMusicComplete callback) {
		final MusicInfo parsed = new MusicInfo(info.getFullPath(), info.getMusicTitle(), info.getMusicArtist());
		parsed.setSongId(info.getSongId());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (info.isLocalFile()) {
						parseFile(parsed);
					} else {
						HttpRequester requester = new HttpRequester();
						HttpRespons respons = requester.sendGet(info.getFullPath());
						byte[] data = respons.getContent();
						if (data != null) {
							if (requester.getAudioType() == TYPE_WMA) {
								parseAsf(data, parsed);
							} else if (data.length == 128 && data[0] == 'T' && data[1] == 'A' && data[2] == 'G') {
								parseId3v1(data, parsed);
							} else {
								parseId3v2Frames(data, 0, data.length, 3, parsed);
							}
						}
						if (requester.getDuration() > 0) {
							parsed.setDuration(requester.getDuration());
						}
					}
				} catch (Exception e) {
					// a song without readable tags keeps what was known of it
				}
				parsed.setParsed(true);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.OnParseComplete(parsed);
					}
				});
			}
		}).start();
	}

	private static void parseFile(MusicInfo info) throws IOException {
		File file = new File(info.getFullPath());
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			byte[] header = new byte[10];
			if (raf.read(header) == 10 && header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
				int size = synchsafe(header, 6);
				byte[] tag = new byte[(int) Math.min(size, raf.length() - 10)];
				raf.readFully(tag);
				parseId3v2Frames(tag, 0, tag.length, header[3], info);
			} else if (raf.length() >= 128) {
				byte[] tail = new byte[128];
				raf.seek(raf.length() - 128);
				raf.readFully(tail);
				if (tail[0] == 'T' && tail[1] == 'A' && tail[2] == 'G') {
					parseId3v1(tail, info);
				}
			}
		} finally {
			raf.close();
		}
	}

	/** The 128-byte ID3v1 tag: title, artist and album, 30 bytes each after "TAG". */
	private static void parseId3v1(byte[] tag, MusicInfo info) {
		setIfAny(info, 0, decode(tag, 3, 30, 0));
		setIfAny(info, 1, decode(tag, 33, 30, 0));
		setIfAny(info, 2, decode(tag, 63, 30, 0));
	}

	/** The frames of an ID3v2 tag (version 3 or 4) from start to end. */
	static void parseId3v2Frames(byte[] tag, int start, int end, int version, MusicInfo info) {
		int pos = start;
		while (pos + 10 <= end && tag[pos] != 0) {
			String id = new String(tag, pos, 4, Charset.forName("ISO-8859-1"));
			int size = version >= 4 ? synchsafe(tag, pos + 4) : bigEndian(tag, pos + 4);
			int data = pos + 10;
			if (size <= 0 || data + size > end) {
				break;
			}
			if ("TIT2".equals(id)) {
				setIfAny(info, 0, text(tag, data, size));
			} else if ("TPE1".equals(id)) {
				setIfAny(info, 1, text(tag, data, size));
			} else if ("TALB".equals(id)) {
				setIfAny(info, 2, text(tag, data, size));
			} else if ("TLEN".equals(id)) {
				try {
					info.setDuration(Integer.parseInt(text(tag, data, size).trim()));
				} catch (NumberFormatException e) {
					// no length then
				}
			} else if ("APIC".equals(id)) {
				parsePicture(tag, data, size, info);
			}
			pos = data + size;
		}
	}

	/** APIC: encoding, MIME type, picture type, description, then the picture. */
	private static void parsePicture(byte[] tag, int data, int size, MusicInfo info) {
		int end = data + size;
		int encoding = tag[data];
		int p = data + 1;
		while (p < end && tag[p] != 0) {
			p++;
		}
		p += 2;
		p = skipString(tag, p, end, encoding);
		if (p < end) {
			info.setBitmap(BitmapFactory.decodeByteArray(tag, p, end - p));
		}
	}

	private static int skipString(byte[] b, int p, int end, int encoding) {
		if (encoding == 1 || encoding == 2) {
			while (p + 1 < end && (b[p] != 0 || b[p + 1] != 0)) {
				p += 2;
			}
			return p + 2;
		}
		while (p < end && b[p] != 0) {
			p++;
		}
		return p + 1;
	}

	/** A text frame: its encoding byte, then the text. */
	private static String text(byte[] b, int data, int size) {
		return decode(b, data + 1, size - 1, b[data]);
	}

	private static String decode(byte[] b, int off, int len, int encoding) {
		String charset;
		switch (encoding) {
			case 1:
				charset = "UTF-16";
				break;
			case 2:
				charset = "UTF-16BE";
				break;
			case 3:
				charset = "UTF-8";
				break;
			default:
				charset = detect(b, off, len);
				break;
		}
		return new String(b, off, len, Charset.forName(charset)).replace("\u0000", "").trim();
	}

	/** Latin-1 text is often GBK in fact: the detector tells. */
	private static String detect(byte[] b, int off, int len) {
		UniversalDetector detector = new UniversalDetector(null);
		detector.handleData(b, off, len);
		detector.dataEnd();
		String charset = detector.getDetectedCharset();
		return charset != null && Charset.isSupported(charset) ? charset : "ISO-8859-1";
	}

	/** The content descriptions that HttpRequester keeps of a WMA header. */
	static void parseAsf(byte[] data, MusicInfo info) {
		int pos = 0;
		while (pos + 24 <= data.length) {
			int[] guid = new int[16];
			for (int i = 0; i < 16; i++) {
				guid[i] = data[pos + i] & 0xff;
			}
			int size = (int) littleEndian(data, pos + 16, 8);
			if (size < 24 || pos + size > data.length) {
				break;
			}
			if (java.util.Arrays.equals(guid, AudioConstantDefine.StandardHead)) {
				int p = pos + 24;
				int titleLen = (int) littleEndian(data, p, 2);
				int authorLen = (int) littleEndian(data, p + 2, 2);
				p += 10;
				setIfAny(info, 0, utf16le(data, p, titleLen));
				setIfAny(info, 1, utf16le(data, p + titleLen, authorLen));
			} else if (java.util.Arrays.equals(guid, AudioConstantDefine.ExtendHead)) {
				int count = (int) littleEndian(data, pos + 24, 2);
				int p = pos + 26;
				for (int i = 0; i < count && p + 6 <= pos + size; i++) {
					int nameLen = (int) littleEndian(data, p, 2);
					String name = utf16le(data, p + 2, nameLen);
					int type = (int) littleEndian(data, p + 2 + nameLen, 2);
					int valueLen = (int) littleEndian(data, p + 4 + nameLen, 2);
					if (type == 0 && "WM/AlbumTitle".equals(name)) {
						setIfAny(info, 2, utf16le(data, p + 6 + nameLen, valueLen));
					}
					p += 6 + nameLen + valueLen;
				}
			}
			pos += size;
		}
	}

	private static String utf16le(byte[] b, int off, int len) {
		return new String(b, off, len, Charset.forName("UTF-16LE")).replace("\u0000", "").trim();
	}

	/** 0 title, 1 artist, 2 album; an empty value leaves the field. */
	private static void setIfAny(MusicInfo info, int field, String value) {
		if (value == null || value.isEmpty()) {
			return;
		}
		if (field == 0) {
			info.setMusicTitle(value);
		} else if (field == 1) {
			info.setMusicArtist(value);
		} else {
			info.setMusicAlbum(value);
		}
	}

	private static int synchsafe(byte[] b, int off) {
		return (b[off] & 0x7f) << 21 | (b[off + 1] & 0x7f) << 14 | (b[off + 2] & 0x7f) << 7 | (b[off + 3] & 0x7f);
	}

	private static int bigEndian(byte[] b, int off) {
		return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
	}

	private static long littleEndian(byte[] b, int off, int len) {
		long v = 0;
		for (int i = len - 1; i >= 0; i--) {
			v = v << 8 | (b[off + i] & 0xff);
		}
		return v;
	}
}

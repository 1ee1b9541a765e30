/*
 * Stand-in for the lyrics site, which can't be reached from here. It keeps the lyrics a run gives
 * it, answers a search with a result page that links each song whose title the key holds, and
 * serves each song's .lrc at its link.
 * A run points the app at it with the setting "x.lyrics" (see com.x.player.audio.lyrics.LyricsDownloader).
 */
package stub.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

public class LyricsServer extends NanoHTTPD {

	private final List<String[]> mSongs = new ArrayList<String[]>();

	/** Serves on a free port of this machine's loopback address. */
	public LyricsServer() throws IOException {
		super("127.0.0.1", 0);
		start(SOCKET_READ_TIMEOUT, true);
	}

	/** "http://127.0.0.1:port", the value for the setting x.lyrics. */
	public String address() {
		return "http://127.0.0.1:" + getListeningPort();
	}

	public synchronized void lyrics(String title, String artist, String lrc) {
		mSongs.add(new String[]{title, artist, lrc});
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		String path = session.getUri();
		if (path.equals("/search/lrc")) {
			String key = session.getParms().get("key");
			StringBuilder page = new StringBuilder("<html><body>");
			for (int i = 0; key != null && i < mSongs.size(); i++) {
				if (key.toLowerCase().contains(mSongs.get(i)[0].toLowerCase())) {
					page.append("<li><span class=\"song-title\" title=\"").append(mSongs.get(i)[0]).append("\">")
							.append("<a class=\"down-lrc-btn { 'href':'/lrc/").append(i)
							.append(".lrc' }\" href=\"#\">下载LRC歌词</a></li>");
				}
			}
			return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", page.append("</body></html>").toString());
		}
		if (path.startsWith("/lrc/") && path.endsWith(".lrc")) {
			int i = Integer.parseInt(path.substring(5, path.length() - 4));
			if (i < mSongs.size()) {
				return newFixedLengthResponse(Response.Status.OK, "text/plain; charset=utf-8", mSongs.get(i)[2]);
			}
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not here");
	}
}

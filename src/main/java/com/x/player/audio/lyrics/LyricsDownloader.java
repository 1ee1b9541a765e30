package com.x.player.audio.lyrics;

import com.x.utils.Utils;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Fetches the lyrics search page and the lyrics file. Both answer null when nothing comes.
 */
public class LyricsDownloader {

	public static String recvPageHtmlByGet(String url) {
		return get(url);
	}

	public static String recvLyricStringByGet(String url) {
		return get(url);
	}

	/**
	 * The text at the address, in the charset the server names, else the one the bytes show. The
	 * setting "x.lyrics" puts another site (scheme and host) in place of the lyrics site's.
	 */
	private static String get(String url) {
		HttpURLConnection conn = null;
		try {
			String site = System.getProperty("x.lyrics");
			if (site != null) {
				url = url.replaceFirst("^https?://[^/]+", site);
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			byte[] bytes = Utils.readAll(conn.getInputStream());
			return new String(bytes, charset(conn.getContentType(), bytes));
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static Charset charset(String contentType, byte[] bytes) {
		if (contentType != null && contentType.toLowerCase().contains("charset=")) {
			String name = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim().replace("\"", "").replace("'", "").trim();
			if (Charset.isSupported(name)) {
				return Charset.forName(name);
			}
		}
		UniversalDetector detector = new UniversalDetector(null);
		detector.handleData(bytes, 0, bytes.length);
		detector.dataEnd();
		String detected = detector.getDetectedCharset();
		return detected != null && Charset.isSupported(detected) ? Charset.forName(detected) : Charset.forName("GBK");
	}
}

/*
 * Stand-in for a site parser of the maker's parser plug-in, which can't be had: the plug-in jar that
 * stub.server.ParserPlugin builds (and stub.server.MakerServer serves) names this class in its index.
 * It reads the play page and answers the stream address that the page's <source> tags give for each
 * definition ("super", "high", "middle").
 */
package cn.ralteza.sdk.video.impl;

import android.content.Context;

import cn.ralteza.sdk.video.IVideoParser;
import cn.ralteza.sdk.video.VideoParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayPageParser implements IVideoParser {

	private static final Pattern SOURCE = Pattern.compile("<source\\s+src=\"([^\"]+)\"\\s+label=\"(super|high|middle)\"");

	@Override
	public void setAndroidContext(Context context) {
	}

	@Override
	public Map<String, String> parse(String playPage) throws VideoParseException {
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		try (InputStream in = new URL(playPage).openStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				page.write(buf, 0, n);
			}
		} catch (IOException e) {
			throw new VideoParseException(e.getMessage());
		}
		Map<String, String> streams = new HashMap<String, String>();
		Matcher m = SOURCE.matcher(new String(page.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
		while (m.find()) {
			streams.put(m.group(2), m.group(1));
		}
		if (streams.isEmpty()) {
			throw new VideoParseException("no stream on " + playPage);
		}
		return streams;
	}
}

/*
 * Stand-in for the maker's servers (update, ad list, feedback, usage logs, parser plug-in), which
 * can't be reached from here. It serves on this machine what a run gives it: a file for each path
 * that is asked for (a byte range of it, for a ranged request), and an answer for each path that
 * is posted to, keeping every post it gets.
 * A run points the app at it with the setting "x.server" (see com.x.config.XConfig.server).
 */
package stub.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class MakerServer extends NanoHTTPD {

	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	private final Map<String, String> mReplies = new HashMap<String, String>();
	private final Map<String, List<String>> mPosts = new HashMap<String, List<String>>();

	/** Serves on a free port of this machine's loopback address. */
	public MakerServer() throws IOException {
		super("127.0.0.1", 0);
		start(SOCKET_READ_TIMEOUT, true);
	}

	/** "http://127.0.0.1:port", the value for the setting x.server. */
	public String address() {
		return "http://127.0.0.1:" + getListeningPort();
	}

	public synchronized void file(String path, byte[] content) {
		mFiles.put(path, content);
	}

	/** What a post to the path is answered with. */
	public synchronized void reply(String path, String answer) {
		mReplies.put(path, answer);
	}

	/** The bodies posted to the path, in order. */
	public synchronized List<String> posts(String path) {
		List<String> posts = mPosts.get(path);
		return posts == null ? new ArrayList<String>() : new ArrayList<String>(posts);
	}

	@Override
	public Response serve(IHTTPSession session) {
		String path = session.getUri();
		if (Method.POST.equals(session.getMethod())) {
			Map<String, String> body = new HashMap<String, String>();
			try {
				session.parseBody(body);
			} catch (IOException | ResponseException e) {
				return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "bad body");
			}
			String posted = body.containsKey("postData") ? body.get("postData") : session.getQueryParameterString();
			synchronized (this) {
				if (!mPosts.containsKey(path)) {
					mPosts.put(path, new ArrayList<String>());
				}
				mPosts.get(path).add(posted == null ? "" : posted);
				String reply = mReplies.get(path);
				return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, reply == null ? "" : reply);
			}
		}
		byte[] file;
		synchronized (this) {
			file = mFiles.get(path);
		}
		if (file == null) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not here");
		}
		String range = session.getHeaders().get("range");
		if (range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] ends = range.substring(6).split("-", -1);
			int from = Math.min(Integer.parseInt(ends[0]), file.length);
			int to = ends[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(ends[1]), file.length - 1);
			int length = Math.max(0, to - from + 1);
			Response partial = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, "application/octet-stream",
					new java.io.ByteArrayInputStream(file, from, length), length);
			partial.addHeader("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
			return partial;
		}
		return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
				new java.io.ByteArrayInputStream(file), file.length);
	}
}

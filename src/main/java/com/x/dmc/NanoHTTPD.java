package com.x.dmc;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import fi.iki.elonen.SimpleWebServer;

/**
 * The phone's small web server: it serves the files that were pushed to the TVs (the phone's media,
 * by their paths under the root folder), with ranges for seeking, and no other file. It serves from
 * the moment it is made.
 */
public class NanoHTTPD {

	/** The paths handed to the TVs, as java.io.File writes them. */
	private static final Set<String> sShared = Collections.synchronizedSet(new HashSet<String>());

	private final SimpleWebServer mServer;

	public NanoHTTPD(int port, File wwwroot) throws IOException {
		mServer = new SimpleWebServer(null, port, wwwroot, true) {
			@Override
			public Response serve(IHTTPSession session) {
				if (!sShared.contains(new File(session.getUri()).getPath())) {
					return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
				}
				return super.serve(session);
			}
		};
		mServer.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
	}

	/** Lets the TVs fetch the file at this path. */
	public static void share(String path) {
		sShared.add(new File("/", path).getPath());
	}

	public void stop() {
		mServer.stop();
	}
}

package com.x.dmc;

import java.io.File;
import java.io.IOException;

import fi.iki.elonen.SimpleWebServer;

/**
 * The phone's small web server: it serves the files under the root folder (the phone's media,
 * by their paths) to the TVs they are pushed to, with ranges for seeking. It serves from the
 * moment it is made.
 */
public class NanoHTTPD {

	private final SimpleWebServer mServer;

	public NanoHTTPD(int port, File wwwroot) throws IOException {
		mServer = new SimpleWebServer(null, port, wwwroot, true);
		mServer.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
	}

	public void stop() {
		mServer.stop();
	}
}

package com.x.dmc;

import static org.junit.Assert.assertTrue;

import org.cybergarage.upnp.std.av.renderer.MediaRenderer;

import java.io.IOException;
import java.net.DatagramSocket;

/** Stand-in TVs on this machine, which the app's TV stack finds through the settings. */
public final class TvHost {

	/** The next TV started serves on the address, answering searches on a free port the stack also searches. */
	public static void serveOn(String host) throws IOException {
		DatagramSocket free = new DatagramSocket(0);
		int port = free.getLocalPort();
		free.close();
		String search = System.getProperty("x.upnp.search");
		System.setProperty("x.upnp.host", host);
		System.setProperty("x.upnp.ssdp.port", String.valueOf(port));
		System.setProperty("x.upnp.search", (search == null ? "" : search + ",") + host + ":" + port);
	}

	/** A TV of the name, started. */
	public static MediaRenderer start(String name) {
		MediaRenderer tv = new MediaRenderer();
		tv.setFriendlyName(name);
		assertTrue(tv.start());
		return tv;
	}

	/** The context's TV stack, once it has found a TV. */
	public static IUpnpController found(android.content.Context context) throws Exception {
		final IUpnpController stack = CworldUpnpLruCache.getInstance(context).getUpnpController();
		com.x.phone.BrowserHost.waitFor(() -> stack.getDmrDevice(null) != null && !stack.getDmrDevice(null).isEmpty());
		return stack;
	}

	public static void clear() {
		System.clearProperty("x.upnp.host");
		System.clearProperty("x.upnp.ssdp.port");
		System.clearProperty("x.upnp.search");
	}

	private TvHost() {
	}
}

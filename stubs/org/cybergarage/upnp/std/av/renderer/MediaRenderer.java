/*
 * Stand-in for the CyberLink UPnP stack's media renderer (org.cybergarage), which no registry
 * serves. Started, it is a plain TV on this machine: on the address of the system property
 * "x.upnp.host" (127.0.0.1 by default) it answers SSDP searches (on the UDP port of the system
 * property "x.upnp.ssdp.port", 1900 by default; it joins no multicast group), serves its
 * description, and takes AVTransport actions over HTTP, keeping what it was told to play and answering with that state.
 * It plays nothing: a video "lasts" the time of the property "x.tv.duration.ms" (10 minutes).
 * It also keeps the remote mouse's datagrams that reach its UDP port 9010.
 */
package org.cybergarage.upnp.std.av.renderer;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.UpnpController;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class MediaRenderer extends Device {

	protected IRendererActionListener mActionCallback;

	private NanoHTTPD mServer;
	private DatagramSocket mSsdp;
	private String mUri = "";
	private String mState = "NO_MEDIA_PRESENT";
	private long mPositionMs;
	private long mPlayingSince;
	private int mVolume = 50;
	private final List<String[]> mMessages = new ArrayList<String[]>();
	private DatagramSocket mMouse;
	private final List<String> mMouseMessages = new ArrayList<String>();

	public MediaRenderer() {
	}

	@Override
	public boolean start() {
		final String host = HostInterface.getIPv4Address();
		try {
			mServer = new NanoHTTPD(host, 0) {
				@Override
				public Response serve(IHTTPSession session) {
					return answer(session);
				}
			};
			mServer.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			int port = Integer.parseInt(System.getProperty("x.upnp.ssdp.port", "1900"));
			mSsdp = new DatagramSocket(new InetSocketAddress(host, port));
			final String location = "http://" + host + ":" + mServer.getListeningPort() + "/description.xml";
			Thread responder = new Thread("ssdp " + getFriendlyName()) {
				@Override
				public void run() {
					respond(location, host);
				}
			};
			responder.setDaemon(true);
			responder.start();
			try {
				mMouse = new DatagramSocket(new InetSocketAddress(host, 9010));
				Thread mouse = new Thread("mouse " + getFriendlyName()) {
					@Override
					public void run() {
						receiveMouse(mMouse);
					}
				};
				mouse.setDaemon(true);
				mouse.start();
			} catch (IOException e) {
				mMouse = null; // another TV on this address has the port
			}
			return true;
		} catch (IOException e) {
			stop();
			return false;
		}
	}

	@Override
	public boolean stop() {
		if (mServer != null) {
			mServer.stop();
			mServer = null;
		}
		if (mSsdp != null) {
			mSsdp.close();
			mSsdp = null;
		}
		if (mMouse != null) {
			mMouse.close();
			mMouse = null;
		}
		return true;
	}

	private void receiveMouse(DatagramSocket socket) {
		byte[] buffer = new byte[512];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				synchronized (this) {
					mMouseMessages.add(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Answers searches from the address it serves on, as a TV answers from its own. */
	private void respond(String location, String host) {
		byte[] buffer = new byte[2048];
		DatagramSocket socket = mSsdp;
		while (socket != null && !socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String search = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
				if (search.startsWith("M-SEARCH") && (search.contains(UpnpController.DEVICE_TYPE)
						|| search.contains("ssdp:all"))) {
					byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: " + UpnpController.DEVICE_TYPE
							+ "\r\nUSN: uuid:" + getUDN() + "::" + UpnpController.DEVICE_TYPE + "\r\nLOCATION: "
							+ location + "\r\n\r\n").getBytes("UTF-8");
					DatagramSocket from = new DatagramSocket(0, InetAddress.getByName(host));
					from.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
					from.close();
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private NanoHTTPD.Response answer(NanoHTTPD.IHTTPSession session) {
		if (session.getUri().endsWith("/description.xml")) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/xml",
					"<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><deviceType>"
							+ UpnpController.DEVICE_TYPE + "</deviceType><friendlyName>" + getFriendlyName()
							+ "</friendlyName><UDN>" + getUDN() + "</UDN><serviceList><service><serviceType>"
							+ UpnpController.SERVICE + "</serviceType><controlURL>/control</controlURL>"
							+ "</service></serviceList></device></root>");
		}
		Map<String, String> files = new HashMap<String, String>();
		try {
			session.parseBody(files);
		} catch (IOException | NanoHTTPD.ResponseException e) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "text/plain", "bad body");
		}
		String soapAction = session.getHeaders().get("soapaction");
		String sa = soapAction == null ? "#" : soapAction.replace("\"", "");
		String action = sa.substring(sa.indexOf('#') + 1);
		String out = act(action, files.get("postData") == null ? "" : files.get("postData"));
		if (out == null) {
			return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/xml", "<UPnPError/>");
		}
		return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/xml; charset=\"utf-8\"",
				"<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:"
						+ action + "Response xmlns:u=\"" + UpnpController.SERVICE + "\">" + out + "</u:" + action
						+ "Response></s:Body></s:Envelope>");
	}

	/** Does the action; what the answer holds, or null for an action it does not know. */
	private synchronized String act(String action, String body) {
		if ("SetAVTransportURI".equals(action)) {
			mUri = UpnpController.tag(body, "CurrentURI").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
			mState = "STOPPED";
			mPositionMs = 0;
		} else if ("Play".equals(action)) {
			if (!"PLAYING".equals(mState)) {
				mPlayingSince = System.currentTimeMillis();
			}
			mState = "PLAYING";
		} else if ("Pause".equals(action)) {
			mPositionMs = position();
			mState = "PAUSED_PLAYBACK";
		} else if ("Stop".equals(action)) {
			mPositionMs = 0;
			mState = "STOPPED";
		} else if ("Seek".equals(action)) {
			mPositionMs = UpnpController.micros(UpnpController.tag(body, "Target")) / 1000;
			mPlayingSince = System.currentTimeMillis();
		} else if ("SetVolume".equals(action)) {
			mVolume = Integer.parseInt(UpnpController.tag(body, "DesiredVolume"));
		} else if ("X_SetMessage".equals(action)) {
			mMessages.add(new String[]{UpnpController.tag(body, "Code"), UpnpController.tag(body, "Message")});
		} else if ("GetPositionInfo".equals(action)) {
			return "<Track>1</Track><TrackDuration>" + time(duration()) + "</TrackDuration><TrackURI>" + mUri
					+ "</TrackURI><RelTime>" + time(position()) + "</RelTime>";
		} else if ("GetTransportInfo".equals(action)) {
			return "<CurrentTransportState>" + mState + "</CurrentTransportState><CurrentTransportStatus>OK"
					+ "</CurrentTransportStatus>";
		} else if ("GetMediaInfo".equals(action)) {
			return "<NrTracks>1</NrTracks><MediaDuration>" + time(duration()) + "</MediaDuration><CurrentURI>"
					+ mUri + "</CurrentURI>";
		} else if (!"Next".equals(action) && !"Previous".equals(action) && !"SetPlayMode".equals(action)) {
			return null;
		}
		return "";
	}

	private long duration() {
		return mUri.isEmpty() ? 0 : Long.parseLong(System.getProperty("x.tv.duration.ms", "600000"));
	}

	/** Where the media is now: it moves on while playing, up to its end. */
	private long position() {
		if (!"PLAYING".equals(mState)) {
			return mPositionMs;
		}
		return Math.min(duration(), mPositionMs + System.currentTimeMillis() - mPlayingSince);
	}

	private static String time(long ms) {
		long s = ms / 1000;
		return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** What it was told to play. */
	public synchronized String getCurrentUri() {
		return mUri;
	}

	/** PLAYING, PAUSED_PLAYBACK, STOPPED or NO_MEDIA_PRESENT. */
	public synchronized String getTransportState() {
		return mState;
	}

	/** Where the media is now, in milliseconds. */
	public synchronized long getPositionMs() {
		return position();
	}

	public synchronized int getVolume() {
		return mVolume;
	}

	/** The remote mouse's datagrams, "code;payload" each. */
	public synchronized List<String> getMouseMessages() {
		return new ArrayList<String>(mMouseMessages);
	}

	/** The app's messages it was sent, [code, text] each. */
	public synchronized List<String[]> getMessages() {
		return new ArrayList<String[]>(mMessages);
	}
}

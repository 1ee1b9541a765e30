/*
 * Stand-in for the CyberLink UPnP stack's media controller (org.cybergarage), which no registry
 * serves. It is a small working control point: it finds media renderers with SSDP (a search sent
 * to each "host:port" of the system property "x.upnp.search", which a run uses to point it at a
 * renderer on this machine; none goes to a multicast group), reads their descriptions, and sends
 * them AVTransport actions as SOAP requests. Each action's answer comes to the listener on the
 * controller's own worker thread.
 */
package org.cybergarage.upnp.std.av.controller;

import android.content.Context;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.upnp.std.av.player.ConstantData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpnpController {

	public static final String SERVICE = "urn:schemas-upnp-org:service:AVTransport:1";
	public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
	private static final int SEARCH_MS = 1500;

	private final DeviceList mDevices = new DeviceList();
	private ExecutorService mWorker;
	private IUpnpControllerInterface mListener;
	private Device mCurrent;
	private boolean mStarted;

	public void setContext(Context context) {
	}

	public boolean initUpnpProtocolControllerStack(IUpnpControllerInterface listener) {
		mListener = listener;
		mWorker = Executors.newSingleThreadExecutor();
		mStarted = true;
		restartSearch();
		return true;
	}

	public void deinitUpnpProtocolControllerStack() {
		mStarted = false;
		if (mWorker != null) {
			mWorker.shutdownNow();
		}
	}

	public boolean getIsStartedOK() {
		return mStarted;
	}

	/** Looks for renderers again; the ones that no longer answer are dropped. */
	public void restartSearch() {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				search();
			}
		});
	}

	private void search() {
		DeviceList found = new DeviceList();
		Set<String> locations = new HashSet<String>();
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(300);
			for (String target : System.getProperty("x.upnp.search", "").split(",")) {
				if (target.contains(":")) {
					String[] hostPort = target.trim().split(":");
					byte[] msearch = ("M-SEARCH * HTTP/1.1\r\nHOST: " + target.trim() + "\r\nMAN: \"ssdp:discover\"\r\nMX: 1"
							+ "\r\nST: " + DEVICE_TYPE + "\r\n\r\n").getBytes("UTF-8");
					send(socket, msearch, new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])));
				}
			}
			long end = System.currentTimeMillis() + SEARCH_MS;
			byte[] buffer = new byte[2048];
			while (System.currentTimeMillis() < end) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(packet);
				} catch (SocketTimeoutException e) {
					continue;
				}
				String answer = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
				String location = header(answer, "LOCATION");
				if (location != null && locations.add(location)) {
					Device device = describe(location, packet.getAddress());
					if (device != null) {
						found.add(device);
					}
				}
			}
		} catch (IOException e) {
			// no network: nothing found
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		Set<String> before;
		Set<String> after = names(found);
		synchronized (mDevices) {
			before = names(mDevices);
			mDevices.clear();
			mDevices.addAll(found);
		}
		if (!before.containsAll(after)) {
			mListener.OnRenderDeviceAdded();
		} else if (!after.containsAll(before)) {
			mListener.OnRenderDeviceRemoved();
		}
	}

	private static Set<String> names(List<Device> devices) {
		Set<String> names = new HashSet<String>();
		for (Device d : devices) {
			names.add(d.getUDN());
		}
		return names;
	}

	private static void send(DatagramSocket socket, byte[] data, InetSocketAddress to) {
		try {
			socket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			// that way is closed: the others may answer
		}
	}

	private static String header(String message, String name) {
		for (String line : message.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}

	/** The device the description at the address tells of, or null. */
	private static Device describe(String location, InetAddress from) {
		try {
			String xml = http(location, null, null);
			Device device = new Device();
			device.setFriendlyName(tag(xml, "friendlyName"));
			device.setUDN(tag(xml, "UDN"));
			device.setSSDPPacket(new SSDPPacket(from.getHostAddress()));
			device.setControlURL(new URL(new URL(location), tag(xml, "controlURL")).toString());
			return device;
		} catch (IOException e) {
			return null;
		}
	}

	public DeviceList GetMR(Context context) {
		synchronized (mDevices) {
			DeviceList list = new DeviceList();
			list.addAll(mDevices);
			return list;
		}
	}

	public void SetMR(Device device) {
		mCurrent = device;
	}

	public Device GetCurMR() {
		return mCurrent;
	}

	// ---- actions ----

	private interface Answer {
		void tell(int result, String response);
	}

	/** Sends the action to the current renderer on the worker; false when there is none. */
	private boolean action(final String name, final String args, final Answer answer) {
		final Device device = mCurrent;
		if (device == null || !mStarted) {
			return false;
		}
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				String body = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
						+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + name
						+ " xmlns:u=\"" + SERVICE + "\"><InstanceID>0</InstanceID>" + args + "</u:" + name
						+ "></s:Body></s:Envelope>";
				String response;
				try {
					response = http(device.getControlURL(), body, "\"" + SERVICE + "#" + name + "\"");
				} catch (IOException e) {
					answer.tell(-1, null);
					return;
				}
				answer.tell(0, response);
			}
		});
		return true;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public boolean SetAVTransportURI(String url) {
		return action("SetAVTransportURI", "<CurrentURI>" + escape(url) + "</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>",
				new Answer() {
					public void tell(int result, String response) {
						mListener.OnSetAVTransportURIResult(result, mCurrent);
					}
				});
	}

	public boolean Play() {
		return action("Play", "<Speed>1</Speed>", new Answer() {
			public void tell(int result, String response) {
				mListener.OnPlayResult(result, mCurrent);
			}
		});
	}

	public boolean Pause() {
		return action("Pause", "", new Answer() {
			public void tell(int result, String response) {
				mListener.OnPauseResult(result, mCurrent);
			}
		});
	}

	public boolean Stop() {
		return action("Stop", "", new Answer() {
			public void tell(int result, String response) {
				mListener.OnStopResult(result, mCurrent);
			}
		});
	}

	public boolean Next() {
		return action("Next", "", new Answer() {
			public void tell(int result, String response) {
				mListener.OnNextResult(result, mCurrent);
			}
		});
	}

	public boolean Previous() {
		return action("Previous", "", new Answer() {
			public void tell(int result, String response) {
				mListener.OnPreviousResult(result, mCurrent);
			}
		});
	}

	/** target: "HH:MM:SS". */
	public boolean Seek(String target) {
		return action("Seek", "<Unit>REL_TIME</Unit><Target>" + target + "</Target>", new Answer() {
			public void tell(int result, String response) {
				mListener.OnSeekResult(result, mCurrent);
			}
		});
	}

	public boolean SetVolume(int volume) {
		return action("SetVolume", "<Channel>Master</Channel><DesiredVolume>" + volume + "</DesiredVolume>",
				new Answer() {
					public void tell(int result, String response) {
					}
				});
	}

	public boolean SetPlayMode(String mode) {
		return action("SetPlayMode", "<NewPlayMode>" + escape(mode) + "</NewPlayMode>", new Answer() {
			public void tell(int result, String response) {
			}
		});
	}

	public boolean GetPositionInfo() {
		return action("GetPositionInfo", "", new Answer() {
			public void tell(int result, String response) {
				UpnpPositionInfo info = new UpnpPositionInfo();
				if (result == 0) {
					info.rel_time = micros(tag(response, "RelTime"));
					info.track_duration = micros(tag(response, "TrackDuration"));
				}
				mListener.OnGetPositionInfoResult(result, mCurrent, info);
			}
		});
	}

	public boolean GetDMRStatus() {
		return action("GetTransportInfo", "", new Answer() {
			public void tell(int result, String response) {
				ConstantData.PLAYER_STATE state = ConstantData.PLAYER_STATE.IDLE;
				if (result == 0) {
					String s = tag(response, "CurrentTransportState");
					if ("PLAYING".equals(s)) {
						state = ConstantData.PLAYER_STATE.PLAYING;
					} else if ("PAUSED_PLAYBACK".equals(s)) {
						state = ConstantData.PLAYER_STATE.PAUSED;
					} else if ("STOPPED".equals(s)) {
						state = ConstantData.PLAYER_STATE.STOPPED;
					}
				}
				mListener.OnDmrStatusResult(result, mCurrent, state);
			}
		});
	}

	public boolean GetDmrMediaDuration() {
		return action("GetMediaInfo", "", new Answer() {
			public void tell(int result, String response) {
				mListener.OnDmrMediaInfoResult(result, mCurrent, result == 0 ? micros(tag(response, "MediaDuration")) : 0);
			}
		});
	}

	/** A message of the app's own for a TV running it: [code, text]. */
	public boolean SetMessage(List<String> message) {
		return action("X_SetMessage", "<Code>" + escape(message.get(0)) + "</Code><Message>"
				+ escape(message.size() > 1 ? message.get(1) : "") + "</Message>", new Answer() {
			public void tell(int result, String response) {
				mListener.OnSetMessageResult(result, mCurrent);
			}
		});
	}

	// ---- the wire ----

	/** GET (body null) or a SOAP POST; the answer's text. */
	static String http(String url, String body, String soapAction) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(3000);
		conn.setReadTimeout(5000);
		try {
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
				conn.setRequestProperty("SOAPACTION", soapAction);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** The text of the first element of the name, or "". */
	public static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">",
				Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	/** "H:MM:SS" in microseconds. */
	public static long micros(String time) {
		String[] parts = time.split(":");
		if (parts.length != 3) {
			return 0;
		}
		try {
			return (Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60
					+ (long) Double.parseDouble(parts[2])) * 1000000L;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

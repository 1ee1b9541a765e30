/*
 * Wraps a cybergarage UpnpController as a DLNA control point. Construction acquires a Wi-Fi
 * multicast lock, waits for a local IP and starts the controller stack with retries, and later
 * startDMC repeats this when the stack is down. Transport commands forward to the controller and
 * return false while it is null. The inner UpnpListener passes asynchronous results to the current
 * DmcMediaPlayer, and on renderer add or remove it hands a freshly filtered table from
 * getDmrDevice to the registered IupdateDeviceIntf. One shared instance comes from getInstance,
 * and destroy can clear it so the next call builds a new one.
 */
package com.x.dmc;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.x.common.CommonConstantDefine;
import com.x.common.CworldLog;
import com.x.data.ConstantDefine;
import com.x.dmc.media.DmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.phone.R;
import com.x.player.audioplayer.utils.ATest;
import com.x.player.media.bar.PhoneVideoControls;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.std.av.controller.IUpnpControllerInterface;
import org.cybergarage.upnp.std.av.controller.UpnpController;
import org.cybergarage.upnp.std.av.controller.UpnpPositionInfo;
import org.cybergarage.upnp.std.av.player.ConstantData;

public class CworldUpnpControl implements IUpnpController {

	/**
	 * Created lazily by getInstance and reset to null by destroyUPNP, so the next getInstance runs
	 * the full init again.
	 */
	private static CworldUpnpControl cworldUpnpControl = null;
	/**
	 * Null whenever stack init failed or teardown ran; every command checks it and returns false
	 * or does nothing instead of throwing.
	 */
	private UpnpController upnpController;
	private Context mContext;
	/**
	 * Never null once init has run (an unresolved address becomes ""); getDmrDevice compares it
	 * with SSDP remote addresses to drop renderers on this host.
	 */
	private String mHostIp = null;
	/**
	 * Set true only when initUpnpProtocolControllerStack succeeds; stopDMC can clear it while the
	 * controller keeps running, which makes the next startDMC re-initialise.
	 */
	private boolean mUpnpStatus = false;
	/**
	 * Guards the controller teardown in destroyUPNP.
	 */
	private Object locker = new Object();
	/**
	 * Serialises the mouse-move sender threads, so only one at a time binds local UDP port 3000.
	 */
	private final Object mouseLock = new Object();
	/**
	 * Receives every forwarded listener callback; replaced by sendMsg2Dmr(list, player) and
	 * setDmrMediaPlayer.
	 */
	private DmcMediaPlayer mDmcMediaPlayer;
	/**
	 * The player that was current at the last play(); sendMsg2Dmr(list, player) detaches its
	 * controls before switching.
	 */
	private DmcMediaPlayer lastDmcMediaPlayer = null;
	/**
	 * First list item of the last sendMsg2Dmr, parsed as an int; stays -1 until a numeric item is
	 * sent and keeps its old value when parsing fails.
	 */
	private int mSetMessageType = -1;
	private WifiManager mWifiManager = null;
	private WifiManager.MulticastLock multicastLock = null;
	private Handler mHandler;
	/**
	 * Set only by getDmrDevice with a non-null argument and never cleared, so the latest listener
	 * keeps getting add and remove updates.
	 */
	private IupdateDeviceIntf upDeviceIntf;

	/**
	 * Runs the whole init on the calling thread, which can block for about 3 s: up to 2.5 s
	 * waiting for an IP and up to 0.5 s of stack retries.
	 */
	public CworldUpnpControl(Context mContext) {
		super();
		this.mContext = mContext;
		initUpnpControl();
	}

	/**
	 * Only the context from the first call is kept; later contexts are ignored until destroy
	 * clears the instance.
	 */
	public static CworldUpnpControl getInstance(Context context) {
		if (null == cworldUpnpControl) {
			cworldUpnpControl = new CworldUpnpControl(context);
		}
		return cworldUpnpControl;
	}

	/**
	 * dmc init
	 */
	private void initUpnpControl() {
		// multicast start
		mWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// A lock held from an earlier init (startDMC re-entry) is released first, so repeated
		// inits never leave an old lock held.
		if (null != multicastLock && multicastLock.isHeld()) {
			multicastLock.release();
		}
		// Holding a multicast lock lets Android's Wi-Fi stack deliver multicast SSDP discovery
		// traffic to this app.
		multicastLock = mWifiManager.createMulticastLock("multicast.test");
		multicastLock.acquire();

		int readIpCount = 0;
		mHostIp = SystemMethodConstant.getLocalIpAddress(mContext);
		while (mHostIp == null || mHostIp.equals("")
				|| mHostIp.equals("0.0.0.0")) {
			mHostIp = SystemMethodConstant.getLocalIpAddress(mContext);
			readIpCount++;
			if (readIpCount > 5)
				break;
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mHostIp = mHostIp == null ? "" : mHostIp;

		// Any previous stack is stopped and de-initialised before a new one is built, so two
		// stacks never run side by side.
		if (null != upnpController) {
			upnpController.Stop();
			upnpController.deinitUpnpProtocolControllerStack();
			upnpController = null;
		}

		if (null == upnpController) {
			upnpController = new UpnpController();
			upnpController.setContext(mContext);
			boolean initResult = false;
			int initTimes = 0;
			// Up to six init attempts, each of the first five followed by a 100 ms sleep (also
			// after a success). Every attempt gets a new UpnpListener.
			while (!initResult) {
				initResult = upnpController
						.initUpnpProtocolControllerStack(new UpnpListener());
				initTimes++;
				if (initTimes > 5)
					break;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			// Reports the outcome as what=101 on success or 102 on failure, only when mHandler is
			// set; on failure the controller is dropped so all commands return false.
			Message msg = new Message();
			if (!initResult) {
				msg.what = 102;
				upnpController = null;
				mUpnpStatus = false;
			} else {
				mUpnpStatus = true;
				msg.what = 101;
			}
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
			return;
		}
	}

	@Override
	public void startDMC() {
		// Re-initialises only when the status flag is false, the controller is missing, or it
		// reports not started; otherwise this call does nothing.
		if (!mUpnpStatus || upnpController == null
				|| !upnpController.getIsStartedOK()) {
			CworldLog.v("start dmc");
			mHostIp = SystemMethodConstant.getLocalIpAddress(mContext);
			mHostIp = mHostIp == null ? "" : mHostIp;
			initUpnpControl();
		}
	}

	/**
	 * The multicast lock is released even when the stack was never up; when mUpnpStatus is false
	 * the early return also leaves the static instance in place.
	 */
	private void destroyUPNP() {
		if (null != multicastLock) {
			multicastLock.release();
			multicastLock = null;
		}
		synchronized (locker) {
			if (!mUpnpStatus) {
				return;
			}
			if (null != upnpController) {
				upnpController.deinitUpnpProtocolControllerStack();
				upnpController = null;
			}
		}
		cworldUpnpControl = null;
	}

	@Override
	public boolean play() {
		if (null == upnpController) {
			return false;
		}
		// Recorded so that the next sendMsg2Dmr(list, player) can reset and remove this player's
		// controls.
		lastDmcMediaPlayer = mDmcMediaPlayer;
		return upnpController.Play();
	}

	@Override
	public boolean pause() {
		if (null == upnpController) {
			return false;
		}
		return upnpController.Pause();
	}

	@Override
	public boolean seekTo(int time) {
		if (null == upnpController) {
			return false;
		}
		// ConstantDefine.converTimType turns the integer into the string form that Seek sends.
		String data = ConstantDefine.converTimType(time);
		CworldLog.d("time::" + data);
		return upnpController.Seek(data);
	}

	@Override
	public boolean stop() {
		if (null == upnpController) {
			return false;
		}
		return upnpController.Stop();
	}

	@Override
	public boolean next() {
		if (null == upnpController) {
			return false;
		}
		return upnpController.Next();
	}

	@Override
	public boolean previous() {
		if (null == upnpController) {
			return false;
		}
		return upnpController.Previous();
	}

	@Override
	public Hashtable<String, Device> getDmrDevice(
			IupdateDeviceIntf updateDeviceIntf) {
		// Shows a "waiting for init" toast and returns null rather than an empty table, so callers
		// must handle null.
		if (upnpController == null) {
			Toast.makeText(
					mContext.getApplicationContext(),
					mContext.getApplicationContext().getResources()
							.getString(R.string.DeviceShare_DeviceWaitInit),
					Toast.LENGTH_LONG).show();
			return null;
		}
		// A null argument keeps the listener already registered; the listener's own add and remove
		// callbacks pass null for this reason.
		if (updateDeviceIntf != null) {
			upDeviceIntf = updateDeviceIntf;
		}
		DeviceList deviceDatas = upnpController.GetMR(mContext);
		// Keyed by friendly name, so two renderers sharing a name leave only the later one.
		Hashtable<String, Device> mDmrDevs = new Hashtable<String, Device>();
		boolean hasTwoDmrInOneDevice = false;
		boolean hasXBrowser = false;
		if (deviceDatas != null) {
			for (int i = 0; i < deviceDatas.size(); i++) {
				Device dlnaDeviceData = deviceDatas.getDevice(i);
				String name = dlnaDeviceData.getFriendlyName();
				// Renderers announced from the same SSDP address are merged. If the entry already
				// kept there has the special name prefix, the new one is skipped unless it also
				// has it; otherwise the kept entry is removed. Example: "TV" then "XBrowser-TV"
				// from one host keeps "XBrowser-TV"; the reverse order also keeps "XBrowser-TV".
				hasTwoDmrInOneDevice = false;
				Enumeration<Device> sEnumeration = mDmrDevs.elements();
				while (sEnumeration.hasMoreElements()) {
					Device dmrDevice = sEnumeration.nextElement();
					if (dmrDevice
							.getSSDPPacket()
							.getRemoteAddress()
							.equals(dlnaDeviceData.getSSDPPacket()
									.getRemoteAddress())) {
						if (dmrDevice.getFriendlyName().startsWith("XBrowser-")) {
							hasTwoDmrInOneDevice = true;
							break;
						} else {
							mDmrDevs.remove(dmrDevice.getFriendlyName());
						}
					}
				}
				if (hasTwoDmrInOneDevice
						&& !dlnaDeviceData.getFriendlyName().startsWith(
								"XBrowser-")) {
					continue;
				}
				// skip renderers running on this host
				if (dlnaDeviceData.getSSDPPacket().getRemoteAddress() != null
						&& dlnaDeviceData.getSSDPPacket().getRemoteAddress()
								.equals(mHostIp)) {
					continue;
				}
				if (dlnaDeviceData.getFriendlyName().startsWith("XBrowser-")) {
					hasXBrowser = true;
				}
				mDmrDevs.put(name, dlnaDeviceData);
			}

			// Once any prefixed renderer survives, every unprefixed entry is removed, so the table
			// then holds only prefixed names.
			if (hasXBrowser) {
				Iterator<Map.Entry<String, Device>> iter = mDmrDevs.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Device> entry = iter.next();
					if (!entry.getKey().startsWith("XBrowser-")) {
						iter.remove();
					}
				}
			}
		}
		return mDmrDevs;
	}

	@Override
	public void destroy() {
		CworldLog.d("destroyUPNP");
		destroyUPNP();
	}

	/**
	 * Forwards each transport result to mDmcMediaPlayer when one is set; seek and mouse results
	 * are dropped. Renderer add and remove rebuild the table through getDmrDevice(null), which may
	 * be null if the controller is gone.
	 */
	class UpnpListener implements IUpnpControllerInterface {

		@Override
		public void OnSetMouseResult(int result, Device dmr) {
		}

		@Override
		public void OnSetMessageResult(int result, Device dmr) {
			// Set-message results are withheld when the last message's first item parsed to 204.
			if (mSetMessageType != 204
					&& mDmcMediaPlayer != null) {
				mDmcMediaPlayer.OnSetMessageResult(result, dmr);
			}
		}

		@Override
		public void OnGetPositionInfoResult(int result, Device dmr,
				UpnpPositionInfo upnpPositionInfo) {
			if (mDmcMediaPlayer != null) {
				mDmcMediaPlayer.OnGetPositionInfoResult(result, dmr,
						upnpPositionInfo);
			}
		}

		@Override
		public void OnNextResult(int result, Device dmr) {
			if (mDmcMediaPlayer != null) {
				mDmcMediaPlayer.OnNextResult(result, dmr);
			}
		}

		@Override
		public void OnPauseResult(int result, Device dmr) {
			if (mDmcMediaPlayer != null) {
				mDmcMediaPlayer.OnPauseResult(result, dmr);
			}
		}

		@Override
		public void OnPlayResult(int result, Device dmr) {
			if (mDmcMediaPlayer != null) {
				mDmcMediaPlayer.OnPlayResult(result, dmr);
			}
		}

		@Override
		public void OnPreviousResult(int result, Device dmr) {
			if (mDmcMediaPlayer != null) {
				mDmcMediaPlayer.OnPreviousResult(result, dmr);
			}
		}

		@Override
		public void OnSeekResult(int result, Device dmr) {
		}

		@Override
		public void OnSetAVTransportURIResult(int result, Device dmr) {
			if (mDmcMediaPlayer != null) {
				mDmcMediaPlayer.OnSetAVTransportURIResult(result, dmr);
			}
		}

		@Override
		public void OnStopResult(int result, Device dmr) {
			if (mDmcMediaPlayer != null) {
				mDmcMediaPlayer.OnStopResult(result, dmr);
			}
		}

		@Override
		public void OnDmrStatusResult(int result, Device dmr,
				ConstantData.PLAYER_STATE playerState) {
			if (mDmcMediaPlayer != null) {
				mDmcMediaPlayer.OnDmrStatusResult(result, dmr, playerState);
			}
		}

		@Override
		public void OnDmrMediaInfoResult(int result, Device dmr,
				long mediaDuration) {
			if (mDmcMediaPlayer != null) {
				mDmcMediaPlayer.OnDmrMediaInfoResult(result, dmr, mediaDuration);
			}
		}

		@Override
		public void OnRenderDeviceAdded() {
			if (upDeviceIntf != null) {
				upDeviceIntf.deviceAdded(getDmrDevice(null));
			}
		}

		@Override
		public void OnRenderDeviceRemoved() {
			if (upDeviceIntf != null) {
				upDeviceIntf.deviceRemoved(getDmrDevice(null));
			}
		}

	}

	@Override
	public void sendMsg2Dmr(List<String> listObj, DmcMediaPlayer dmcMediaPlayer) {
		// If the previous player was video, its episode info is reset unless the new player is
		// also video and those controls already searched its URL. The previous player's controls
		// are removed in every case, before the new player takes over.
		if (lastDmcMediaPlayer != null) {
			if (lastDmcMediaPlayer instanceof VideoDmcMediaPlayer) {
				PhoneVideoControls mControls = (PhoneVideoControls) lastDmcMediaPlayer
						.getControls();
				if (dmcMediaPlayer instanceof VideoDmcMediaPlayer) {
					String url = ((VideoDmcMediaPlayer) dmcMediaPlayer)
							.getVideoUrl();
					if (mControls != null && !mControls.isSearchedUrl(url)) {
						mControls.resetEpisodesInfo();
					}
				} else {
					if (mControls != null) {
						mControls.resetEpisodesInfo();
					}
				}
			}
			lastDmcMediaPlayer.removeControls();
		}
		mDmcMediaPlayer = dmcMediaPlayer;
		sendMsg2Dmr(listObj);
	}

	@Override
	public void sendVoiceMsg2Dmr(List<String> listObj) {
		sendMsg2Dmr(listObj);
	}

	@Override
	public boolean setUrl2Dmr(String sourceUrl) {
		if (upnpController == null) {
			return false;
		}
		boolean result = upnpController.SetAVTransportURI(sourceUrl);
		// The URL is stored in ATest.sharedUrl even when SetAVTransportURI fails.
		ATest.sharedUrl = sourceUrl;
		return result;
	}

	@Override
	public boolean getPositionInfo() {
		if (upnpController == null) {
			return false;
		} else {
			// True only means the request was issued; the position arrives later through
			// OnGetPositionInfoResult.
			upnpController.GetPositionInfo();
			return true;
		}
	}

	@Override
	public void getDmrStatus() {
		if (upnpController != null) {
			upnpController.GetDMRStatus();
		}
	}

	@Override
	public boolean getUpnpStatus() {
		return mUpnpStatus;
	}

	@Override
	public void stopDMC() {
		// Clears the status flag only when a player is set and leaves the controller running; the
		// next startDMC will then re-initialise.
		if (mDmcMediaPlayer != null) {
			mUpnpStatus = false;
		}
	}

	@Override
	public boolean setVolume(int volume) {
		if (upnpController == null) {
			return false;
		}
		return upnpController.SetVolume(volume);
	}

	@Override
	public String getHostIp() {
		return mHostIp;
	}

	@Override
	public boolean rotateImage() {
		return false;
	}

	/**
	 * True when the current renderer's name starts with the prefix, with or without a space before
	 * the dash; sendMsg2Dmr sends only to such renderers.
	 */
	private boolean isCworldDmr() {
		Device deviceData = getCurDmr();
		if (deviceData == null)
			return false;
		if (deviceData.getFriendlyName().startsWith("XBrowser-")
				|| deviceData.getFriendlyName().startsWith("XBrowser -")) {
			return true;
		}
		return false;
	}

	@Override
	public Device getCurDmr() {
		if (upnpController == null) {
			return null;
		} else {
			return upnpController.GetCurMR();
		}
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public boolean setPlayMode(String string) {
		if (upnpController == null) {
			return false;
		}
		return upnpController.SetPlayMode(string);
	}

	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public void setDmrMediaPlayer(DmcMediaPlayer dmrMediaPlayer) {
		this.mDmcMediaPlayer = dmrMediaPlayer;
	}

	@Override
	public void setDmrDevice(Device device) {
		if (upnpController != null) {
			upnpController.SetMR(device);
		}
	}

	@Override
	public void sendMsg2Dmr(List<String> listObj) {
		// A null or empty list is ignored; the first item's numeric value feeds the result filter
		// in OnSetMessageResult.
		if (upnpController == null || listObj == null || listObj.isEmpty()) {
			return;
		}
		try {
			mSetMessageType = Integer.valueOf(listObj.get(0));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Renderers without the prefix receive nothing, and the caller gets no signal.
		if (isCworldDmr())
			upnpController.SetMessage(listObj);
	}

	@Override
	public void getDmrDuration() {
		if (upnpController != null) {
			upnpController.GetDmrMediaDuration();
		}
	}

	@Override
	public boolean isUpnpControllerOK() {
		if (upnpController == null) {
			return false;
		} else {
			return upnpController.getIsStartedOK();
		}
	}

	@Override
	public void sendMouseMove(List<String> listObj) {
		// Needs at least two items. For example, ["12","-5"] becomes "12;-5", sent as one UDP
		// datagram to the renderer's SSDP address at REMOTE_MOUSE_PORT. A new thread is used for
		// each call so the caller never waits on the network.
		final Device dmrDevice = getCurDmr();
		if (dmrDevice == null || listObj.size() < 2)
			return;
		final String combString = listObj.get(0) + ";" + listObj.get(1);
		Thread sendThread = new Thread() {
			@Override
			public void run() {
				synchronized (mouseLock) {
					DatagramSocket dsDatagramSocket = null;

					// If port 3000 cannot be bound, for instance while another socket holds it,
					// the packet is still built but is not sent.
					try {
						dsDatagramSocket = new DatagramSocket(3000);
					} catch (SocketException e1) {
						dsDatagramSocket = null;
						e1.printStackTrace();
					}
					try {
						DatagramPacket dp = new DatagramPacket(
								combString.getBytes(),
								combString.length(),
								InetAddress.getByName(dmrDevice.getSSDPPacket()
										.getRemoteAddress()),
								CommonConstantDefine.REMOTE_MOUSE_PORT);
						if (dsDatagramSocket != null)
							try {
								dsDatagramSocket.send(dp);
							} catch (IOException e) {
								e.printStackTrace();
							}
					} catch (UnknownHostException e1) {
						e1.printStackTrace();
					}
					// Closing frees port 3000 for the next thread waiting on mouseLock.
					if (dsDatagramSocket != null)
						dsDatagramSocket.close();
				}
			}
		};
		sendThread.start();
	}

	@Override
	public void restartSearch() {
		String curIPString = SystemMethodConstant
				.getLocalIpAddress(mContext);
		if (curIPString == null) {
			curIPString = mHostIp == null ? "" : mHostIp;
		}
		mHostIp = curIPString;
		if (upnpController != null)
			upnpController.restartSearch();

	}
}

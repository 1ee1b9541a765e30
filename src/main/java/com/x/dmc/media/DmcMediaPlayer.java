/*
 * Base for players that push local media to a UPnP renderer through an IUpnpController, and that
 * turn the controller's asynchronous On...Result callbacks into player state. Each transport
 * method (play, pause, next, previous, stop, seekTo) first checks that a controller exists and
 * that getUpnpStatus reports it ready. It then forwards the request and shows a toast if the call
 * returns false. Subclasses update the renderer's state in mDmrState from their callbacks, and
 * isPlaying and isInShareMode read it. generateHttpUrl turns local paths into URLs on the embedded
 * HTTP server, and two broadcast methods send failures and status to the remote callbacks
 * registered in DmcService.mCallbacks.
 */
package com.x.dmc.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.widget.Toast;

import com.x.dmc.DmcService;
import com.x.dmc.IDMCCallback;
import com.x.dmc.IUpnpController;
import com.x.dmc.NanoHTTPD;
import com.x.phone.R;
import com.x.player.IBasePlayer;
import com.x.player.media.bar.IBaseControls;
import com.x.utils.XLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.UpnpPositionInfo;
import org.cybergarage.upnp.std.av.player.ConstantData;

public abstract class DmcMediaPlayer implements  IBasePlayer{

	/**
	 * Created only when the given context implements Handler.Callback, so it stays null otherwise
	 * and callers must check it before use.
	 */
	protected Handler dmcHandler;
	protected String sourceUri = null;
	protected IUpnpController upnpController;
	protected Context mContext;
	protected Context appContext;
	protected ProgressDialog mLoadVideoDialog;
	
	/**
	 * 标记DMR当前播放时间的进度是否已被重置
	 */
	protected boolean mDmrPositionHasReset = false;
	/**
	 * Gates the subclass polling loop; stop and notifyDmrResetPosition clear it, so clearing it
	 * ends position polling.
	 */
	protected boolean isInShareMode = false;
	
	protected Thread getPositionThread ;
	
	protected List<String> mShareObjIds;
	protected List<String> mSdcardPaths;
	
	//当前图片索引
	protected int mCurIndex;
	/**
	 * Taken from DmcService.mCallbacks at construction; when it is null, both broadcast methods do
	 * nothing.
	 */
	private RemoteCallbackList<IDMCCallback> callbackList;

	/**
	 * Last state reported by the renderer, starting at IDLE; lastDmrState holds the state at the
	 * last UI refresh, so a repeated report does not redraw.
	 */
	protected ConstantData.PLAYER_STATE  mDmrState = ConstantData.PLAYER_STATE.IDLE ;
	protected ConstantData.PLAYER_STATE lastDmrState = ConstantData.PLAYER_STATE.IDLE;
	/**
	 * Code of the last message sent to the renderer, or -1 after a URI was accepted;
	 * OnSetMessageResult uses it to tell which request a reply belongs to.
	 */
	protected int mCurrentState = 0;
	
	protected List<String> mRotates;

	protected Thread waitResetThread;
	
	/**
	 * Stays -1 until setMediaType is called.
	 */
	protected int mediaType = -1;

	protected IBaseControls mControls;

	public DmcMediaPlayer(Context context, IUpnpController upnpController,
			String Uri) {
		this.mContext = context;
		if (context instanceof Handler.Callback){
			dmcHandler = new Handler((Handler.Callback) context);
		}
		this.appContext = context.getApplicationContext();
		this.upnpController = upnpController;
		this.sourceUri = Uri;
		mLoadVideoDialog = new ProgressDialog(context);
		callbackList = DmcService.mCallbacks;
	}
	
	/**
	 * @param type 媒体类型
	 */
	public void setMediaType(int type){
		mediaType = type;
	}
	
	/**
	 * @return 媒体类型
	 */
	public int getCurrentPlayerType(){
		return mediaType;
	}
	
	public abstract void OnPlayResult(int arg0, Device arg1);

	public abstract void OnStopResult(int arg0, Device arg1);

	public abstract void OnGetPositionInfoResult(int arg0, Device arg1,
			UpnpPositionInfo arg2);

	public abstract void OnSetMessageResult(int arg0, Device arg1);
	
	public abstract void removeControls();
	
	public abstract void OnDmrStatusResult(int ret , Device device, ConstantData.PLAYER_STATE state);
	
	public abstract void OnDmrMediaInfoResult(int res, Device device, long info);

	/**
	 * beginBroadcast must always be paired with finishBroadcast, so on a RemoteException the loop
	 * breaks rather than returns; callbacks after the failing one are not notified.
	 */
	public void upnpinitFail() {
		if (callbackList != null) {
			int n = callbackList.beginBroadcast();
			int i = 0;
			for (; i < n; i++) {
				try {
					callbackList.getBroadcastItem(i).upnpInitFail();
				} catch (RemoteException e) {
					break;
				}
			}
			callbackList.finishBroadcast();
		}
	}

	/**
	 * msgType is a string resource id in the shown callers; any Exception, not only
	 * RemoteException, stops the loop at that callback.
	 */
	public void sendMsg(int msgType) {
		if (callbackList != null) {
			int num = callbackList.beginBroadcast();
			int i = 0;
			for (; i < num; i++) {
				try {
					callbackList.getBroadcastItem(i).sendMsg(msgType);
				} catch (Exception e) {
					break;
				}
			}
			callbackList.finishBroadcast();
		}
	}
	
	public void setShareObjIds(List<String> objidArray) {
		this.mShareObjIds = objidArray;
	}


	public void setSdcardPaths(List<String> sdcardPaths) {
		this.mSdcardPaths = sdcardPaths;
	}
	
	public void setCurIndex(int position){
		mCurIndex = position;
		
	}

	/**
	 * 开始播放
	 */
	@Override
	public void play() {
		// Every transport method below follows this pattern: do nothing when there is no
		// controller or it is not ready, otherwise show a toast when the call returns false.
		if (upnpController != null) {
			if (upnpController.getUpnpStatus()) {
				if (!upnpController.play()) {
					Toast.makeText(appContext, R.string.DeviceShare_PlayFailure,Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void pause() {
		// For renderers not matched by isCworldDmr this acts as a toggle, sending play when
		// mDmrState is PAUSED; renderers that isCworldDmr matches always get pause.
		XLog.i("picture", "dmc暂停dmr");
		if (upnpController != null) {
			if (upnpController.getUpnpStatus()) { 
				//如果dmr不是被branwser代理
				if (!isCworldDmr()) {
					//如果dmr为暂停状态
					if (mDmrState == ConstantData.PLAYER_STATE.PAUSED) {
						if (!upnpController.play()) {
							Toast.makeText(appContext,R.string.DeviceShare_PlayFailure, Toast.LENGTH_LONG).show();
						}
					} else {
						if (!upnpController.pause()) {
							Toast.makeText(appContext,R.string.DeviceShare_PauseFailure, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					if (!upnpController.pause()) {
						Toast.makeText(appContext,R.string.DeviceShare_PauseFailure, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public void next() {
		if (upnpController != null) {
			if (upnpController.getUpnpStatus()) { // 如果交互没有就绪，那么不能够执行操作
				if (!upnpController.next()) {
					Toast.makeText(appContext, R.string.DeviceShare_NextFailure,Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void previous() {
		if (upnpController != null) {
			if (upnpController.getUpnpStatus()) { // 如果交互没有就绪，那么不能够执行操作
				if (!upnpController.previous()) {
					Toast.makeText(appContext, R.string.DeviceShare_PreviousFailure, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 动作Action stop请求
	 * 
	 * 描述为： 停止播放
	 */
	@Override
	public void stop() {
		// Cleared before the ready check, so the polling loop exits even when the controller
		// cannot take the request.
		isInShareMode = false;
		if (upnpController != null) {
			if (upnpController.getUpnpStatus()) {
				if (!upnpController.stop()) {
					Toast.makeText(appContext, R.string.DeviceShare_StopFailure, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void seekTo(int miliSeconds) {
		if (upnpController != null) {
			if (upnpController.getUpnpStatus()) {
				if (!upnpController.seekTo(miliSeconds)) {
					Toast.makeText(appContext, R.string.DeviceShare_SeekFailure, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public boolean isPlaying() {
		return mDmrState == ConstantData.PLAYER_STATE.PLAYING;
	}

	public boolean isInShareMode() {
		// True for any state other than IDLE or STOPPED, such as PLAYING or PAUSED; it reads
		// renderer state, not the isInShareMode field.
		if (mDmrState != ConstantData.PLAYER_STATE.IDLE && mDmrState != ConstantData.PLAYER_STATE.STOPPED) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * As soon as the renderer has accepted the URI, playback is requested; -1 marks that no custom
	 * message is waiting for a reply.
	 */
	public void OnSetAVTransportURIResult(int arg0, Device arg1) {
		//设置URL成功后，即可播放
		play();
		mCurrentState = -1;
	}
	
	/**[判断是否为Cworld控制的dmr]
	 * 根据当前dmr的设备名称判断其是否由Cworld控制。
	 */
	public boolean isCworldDmr(){
		// Needs a non-null upnpController; the friendly name is matched against two prefixes that
		// differ only by a space.
		Device deviceData = upnpController.getCurDmr();
		return deviceData != null && (deviceData.getFriendlyName()
				.startsWith("XBrowser-") || deviceData.getFriendlyName()
				.startsWith("XBrowser -"));
	}
	
	protected void notifyDmrResetPosition(DmcMediaPlayer dmrPlayer){
		//通知dmr进行重置
		isInShareMode = false;
		// Sent as a two-element list, a code and then a body; the reply reaches
		// OnSetMessageResult, where a subclass with mCurrentState 211 sets mDmrPositionHasReset.
		List<String> drmMsg = new ArrayList<String>();
		drmMsg.add("211");
		drmMsg.add("");
		upnpController.sendMsg2Dmr(drmMsg,dmrPlayer);
	}
	
	/** Escapes backslashes and double quotes, so that a name stays one string in a message to the TV. */
	protected static String escapeQuoted(String s) {
		// Backslashes are doubled first, so the backslashes added for quotes are not doubled
		// again: a"b\ becomes a\"b\\. A null input gives null.
		return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	protected String generateHttpUrl(String url) {
		String lastUrl = url;
		// http and https URLs are returned unchanged; anything else is taken as a local path,
		// registered with NanoHTTPD.share and served from the controller's host IP on port 4569.
		if (!lastUrl.startsWith("http://") && !lastUrl.startsWith("https://")) {
			NanoHTTPD.share(lastUrl);
			StringBuffer sb = new StringBuffer();
			sb.append("http://");
			sb.append(upnpController.getHostIp());
			sb.append(":");
			sb.append(4569);
			String[] urls = lastUrl.split("/");
			for (String curUrl : urls) {
				if(!curUrl.equals("")){
					sb.append("/");
					curUrl = URLEncoder.encode(curUrl);
					sb.append(curUrl);
				}
			}
			lastUrl = sb.toString();
		}
		return lastUrl;
	}
	
	public void OnNextResult(int arg0, Device arg1) {}
	
	public void OnPreviousResult(int arg0, Device arg1) {}
	
	public void OnPauseResult(int arg0, Device arg1) {}
	
	public void notifyState(){};
	
	/**
	 * Like the constructor, it replaces the handler only if the new context implements
	 * Handler.Callback; otherwise the previous handler is kept.
	 */
	public void setContext(Context context) {
		this.mContext = context;
		if (context instanceof Handler.Callback){
			dmcHandler = new Handler((Handler.Callback) context);
		}
	}
	
	public void setControls(IBaseControls controls) {
		mControls = controls;
	}
	
	public IBaseControls getControls() {
		return mControls;
	}
	
	/**
	 * Does nothing when no controls are attached.
	 */
	public void refreshControls() {
		if (mControls != null) {
			mControls.refreshUI();
		}
	}

	public abstract void share2Dmr();

	public abstract void stopTimePositionThread();
}

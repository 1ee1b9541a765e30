package org.cybergarage.upnp.std.av.renderer;

import java.util.UUID;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.std.av.player.ConstantData;

public class UpnpRenderer extends MediaRenderer
{
	private final String mFriendlyNamePrefix = "XBrowser-";//friendly name 的前缀
	private long mCurrentTime = 0; //Unit:NANO second (1/1000*1000*1000 second = 1 Nano Sec)
	private long mDuration = 0; //Unit: nanoseconds

	private ConstantData.PLAYER_STATE mCurrentPlayerState = ConstantData.PLAYER_STATE.IDLE;
	private volatile boolean startOK = false;

	public UpnpRenderer()
	{
		
	}

	/***Renderer Init***/
	public boolean InitRenderInstance(IRendererActionListener actionListener) {
		startOK = false;
		this.mActionCallback = actionListener;
		String address=HostInterface.getIPv4Address();
		int index=address.lastIndexOf(".");
		String lastAddress=address.substring(index+1);
		setFriendlyName(mFriendlyNamePrefix + lastAddress);
		// Each init picks a new random UDN.
		String uuid=UUID.randomUUID().toString();
		setUDN(uuid);		

		// start() runs in the background; its result replaces startOK when done
		new Thread(){
			@Override
			public void run() {
				startOK = UpnpRenderer.this.start();
			}
		}.start();

		// Returns true once start() has been launched, before it finishes. Poll
		// isUpnpRendererStartOK for the real result.
		return true;
	}
	
	/**
	 * 节点是否初始化完成
	 */
	public boolean isUpnpRendererStartOK() {
		return startOK;
	}

	public void DeInitRenderInstance()
	{
		stop();
	}

	//设置 控制端 下发的 Time
	public void SetTimePostion(long timePos)
	{	
		// Milliseconds to nanoseconds, e.g. 1500 becomes 1,500,000,000.
		mCurrentTime = timePos * 1000 * 1000; //MilliSend to NanoSec
	}

	//获取当前视音频播放位置
	public long GetTimePostion()
	{
		return mCurrentTime;
	}

	//设置当前render播放状态
	public void SetPlayerState(ConstantData.PLAYER_STATE state)
	{
		mCurrentPlayerState = state;
	}

	//获取当前render播放状态
	public String GetPlayerState()
	{
		return mCurrentPlayerState.name();
	}

	//设置播放视音频文件的时长
	public void SetDurationTime(long durationTime)
	{
		mDuration = durationTime * 1000 * 1000; //MilliSend to NanoSec
	}

	//获取当前渲染文件时长
	public long GetMediaDuration()
	{
		return mDuration;
	}
}

/*
 * Shares a list of local paths to a renderer, with no position tracking. For an isCworldDmr
 * renderer it first sets state 211 and requests a position reset. A background thread then waits
 * for OnSetMessageResult to acknowledge the reset, sends a "203" message listing the paths, and
 * switches to state 203. The next successful reply in state 203 sets sourceUri on the renderer.
 * Other renderers get the player and URL directly, and most result callbacks here do nothing.
 */
package com.x.dmc.media;

import android.content.Context;

import com.x.common.CworldLog;
import com.x.dmc.IUpnpController;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.UpnpPositionInfo;
import org.cybergarage.upnp.std.av.player.ConstantData;

public class AnchorDmcMediaPlayer extends DmcMediaPlayer {

	public AnchorDmcMediaPlayer(Context context,
			IUpnpController upnpcontroller, String Uri) {
		super(context, upnpcontroller, Uri);
	}

	@Override
	public void share2Dmr() {
		
		// Renderers that fail isCworldDmr skip the message handshake.
		if(isCworldDmr())
		{
			// While the state is 211, a successful OnSetMessageResult counts as the reset
			// acknowledgement.
			mCurrentState = 211;
			notifyDmrResetPosition(this);
			
			// Only one waiting thread runs at a time per player. Calls made while it runs only
			// repeat the state change and the reset notice.
			if(waitResetThread == null || !waitResetThread.isAlive())
			{
				waitResetThread = new Thread(new Runnable()
				{
					@Override
					public void run() {
						// Polls every 100 ms. An interrupt, from a failed reply or from
						// stopTimePositionThread, ends the thread without sending anything.
						while(mDmrPositionHasReset != true)
						{
							try {
								Thread.sleep(100);
								CworldLog.d("waiting for dmr position reset:::"+mDmrPositionHasReset);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}	
						}
						// Cleared so the next share waits for a fresh acknowledgement.
						mDmrPositionHasReset = false;
						
						List<String> msg = new ArrayList<String>();
						msg.add("203");
						
						StringBuffer msgContent = new StringBuffer();
						// Two paths "/a.jpg" and "/b.jpg" give
						// {mediaType:"1",urls:["/a.jpg","/b.jpg"]}. The paths are inserted
						// unescaped, and only the last one gets no trailing comma.
						msgContent.append("{mediaType:\"1\",");
						msgContent.append("urls:[");
						if(mSdcardPaths!=null){
							for(int i=0;i<mSdcardPaths.size();i++)
							{
								if(i != mSdcardPaths.size() -1)
								{
									msgContent.append("\"");
									msgContent.append(mSdcardPaths.get(i));
									msgContent.append("\",");
								}
								else
								{
									msgContent.append("\"");
									msgContent.append(mSdcardPaths.get(i));
									msgContent.append("\"");
								}		
							}
							
							// The first path becomes the URL that OnSetMessageResult sets once the
							// message is acknowledged.
							sourceUri = mSdcardPaths.get(0);
						}
						
						msgContent.append("]}");
						
						msg.add(msgContent.toString());
						// Set before sending so that the reply to this message is routed to
						// setUrl2Dmr.
						mCurrentState = 203;
						upnpController.sendMsg2Dmr(msg, AnchorDmcMediaPlayer.this);
					}
				});
				
				waitResetThread.start();	
			}
		}
		else
		{
			upnpController.setDmrMediaPlayer(this);
			upnpController.setUrl2Dmr(sourceUri);
		}
	}
	
	@Override
	public void OnSetMessageResult(int result, Device device) {
		// Any nonzero result abandons a pending wait for the reset acknowledgement.
		if(result != 0)
		{
			if((waitResetThread != null) && waitResetThread.isAlive())
			{
				waitResetThread.interrupt();
			}
		}
		else
		{
			// The state decides what a success means: in state 203 the message was accepted, and
			// in state 211 the reset was.
			if(mCurrentState == 203)
			{
				upnpController.setUrl2Dmr(sourceUri);
			}
			else if(mCurrentState == 211)
			{
				mDmrPositionHasReset = true;
			}
		}
	}

	@Override
	public void OnDmrStatusResult(int arg0, Device arg1,
			ConstantData.PLAYER_STATE arg2) {
		
	}

	@Override
	public void OnGetPositionInfoResult(int arg0, Device arg1,
			UpnpPositionInfo arg2) {
	}

	@Override
	public void OnPlayResult(int arg0, Device arg1) {
	}

	@Override
	public void OnStopResult(int arg0, Device arg1) {
		
	}

	@Override
	public void OnDmrMediaInfoResult(int res, Device device, long duration)
	{
		
	}

	@Override
	public void removeControls() {
		
	}

	@Override
	public void seekTo(int postion) {
		
	}

	/**
	 * Only the reset-waiting thread exists here, so only that thread is interrupted.
	 */
	@Override
	public void stopTimePositionThread() {
		if((waitResetThread != null) && waitResetThread.isAlive())
		{
			waitResetThread.interrupt();
		}
	}
}

/*
 * Shares an audio playlist to a renderer, polls playback position and tears the share down when
 * playback ends or fails. share2Dmr either stops a standard renderer and sets the first URL, or,
 * for an isCworldDmr renderer, runs a reset handshake and then sends one message holding the URLs,
 * artists, file names, seek time, index and play mode. A successful OnPlayResult starts a thread
 * that calls getPositionInfo once a second. Its results return through OnGetPositionInfoResult as
 * message 314 on mHandler, which updates state, time and duration. dmrCompletion clears all share
 * state, and once it nulls mHandler, later handler-based callbacks do nothing.
 */
package com.x.dmc.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.x.common.CworldLog;
import com.x.dmc.IUpnpController;
import com.x.phone.R;
import com.x.player.IaudioMediaPlayer;
import com.x.player.media.bar.BaseControls;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.utils.XLog;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.UpnpPositionInfo;
import org.cybergarage.upnp.std.av.player.ConstantData;

public class AudioDmcMediaPlayer extends DmcMediaPlayer implements IaudioMediaPlayer{
	/**
	 * Index into mSdcardPaths, moved with wraparound by OnNextResult and OnPreviousResult and sent
	 * as curindex.
	 */
	private int mCurIndex = 0;
	/**
	 * Static, so it is shared by all instances. It is true while share2Dmr's thread waits for a
	 * stop reply, and OnStopResult or dmrCompletion cut that wait short by clearing it.
	 */
	private static boolean stopStandard = false;
	private Context mContext = null;
	private int mCurTime = 0;//当前播放时间
	/**
	 * -1 until a positive duration arrives through message 314 or OnDmrMediaInfoResult.
	 */
	private int mDuration = -1;
	private List<String> mFileNames;
	private List<String> mArtists;
	private int mSeekTime = -1;
	private int mPlayMode;
	/**
	 * Static counters shared by all instances. They are reset by OnPlayResult, dmrCompletion and,
	 * for samePosTimes, the constructor.
	 */
	private static int getPositionInfoErrorTimes = 0;
	private static int samePosTimes = 0;
	/**
	 * The no-argument Handler runs on the looper of the thread that builds the player, so
	 * refreshControls and the field updates happen there.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what == 314)
			{
				ConstantData.PLAYER_STATE dmrState = (ConstantData.PLAYER_STATE)msg.obj;
				if(mDmrState != dmrState)
				{
					mDmrState = dmrState;
					
					// Controls refresh only when the new state also differs from lastDmrState,
					// which avoids repeated refreshes.
					if(mDmrState != lastDmrState)
					{
						CworldLog.d("get dmr status::" + mDmrState);
						refreshControls();
						lastDmrState = mDmrState;
					}
				}
				
				// arg2 carries the duration. A value of zero or less keeps the previous one.
				if(msg.arg2 > 0)
				{
					mDuration = msg.arg2;
				}
				
				// Negative arg1 values are markers: -3 ends the share as a disconnect and -2 as a
				// normal completion. Any other negative value is ignored.
				if(msg.arg1 == -3)
				{
					dmrCompletion(true);
				} 
				else if(msg.arg1 == -2){
					dmrCompletion(false);
				}
				else
				{
					if(msg.arg1 >= 0)
					{
						mCurTime = msg.arg1;
					}
				}
			}
			else if(msg.what == 105)
			{
				// Sent on a failed set-message or play reply, and ends the share as a disconnect.
				dmrCompletion(true);
			}
		}
	};

	public AudioDmcMediaPlayer(Context context, IUpnpController upnpController, int pos, int seekTime, int mode)
	{
		super(context, upnpController, "");
		this.mContext = context;

		mCurTime = 0;
		mDuration = -1;
		mCurIndex = pos;
		mSeekTime = seekTime;
		mPlayMode = mode;
		samePosTimes = 0;
	}

	@Override
	public void OnSetMessageResult(int result, Device device) {
		CworldLog.d("OnSetMessageResult arg0::" + result);
		// A failure ends the share through message 105 and abandons any pending reset wait.
		if(result != 0)
		{
			if(mHandler != null)
			{
				mHandler.sendEmptyMessage(105);
			}
			if ((waitResetThread != null) && waitResetThread.isAlive()) 
			{
				waitResetThread.interrupt();
			}
		}
		else
		{
			// In state 203 a success means the playlist message was accepted, so the first path is
			// converted with generateHttpUrl and set on the renderer from the handler thread.
			if((mCurrentState == 203) && (mSdcardPaths.size() >0))
			{
				sourceUri = mSdcardPaths.get(0);
				if(mHandler != null)
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							String httpUri = generateHttpUrl(sourceUri);
							CworldLog.d("sourceUri::" + sourceUri + "httpUri::" + httpUri);
							upnpController.setUrl2Dmr(httpUri);
						}
					
					});
				}
			}
			else if(mCurrentState == 211)
			{
				mDmrPositionHasReset = true;
			}
		}
		
	}
	
	@Override
	public void OnGetPositionInfoResult(int result, Device device, UpnpPositionInfo posInfo) 
	{
		// Failures count only for standard renderers. The fourth in a row (count > 3) ends the
		// share as a normal completion, and the count restarts at zero.
		if(result != 0)
		{
			if(isCworldDmr() == false)
			{
				getPositionInfoErrorTimes++;
				if(getPositionInfoErrorTimes > 3)
				{
					dmrCompletion(false);
					getPositionInfoErrorTimes = 0;
				}
			}
			return;
		}
		
		if((posInfo == null) || (mHandler == null))
		{
			return;
		}
		
		// Standard renderers get a status derived from the position, starting from mDmrState. When
		// the state is IDLE but both duration and position are above zero, it becomes PLAYING.
		// When both are zero and the state is not IDLE, it becomes IDLE and the share ends. When
		// the position is unchanged, PAUSED is set from the second repeat on.
		if(isCworldDmr() == false)
		{
			posInfo.player_status = mDmrState;
			if((posInfo.track_duration > 0) && posInfo.rel_time > 0 && mDmrState == ConstantData.PLAYER_STATE.IDLE)
			{
				posInfo.player_status = ConstantData.PLAYER_STATE.PLAYING;
				samePosTimes = 0;
			}
			else if((posInfo.track_duration == 0) && (posInfo.rel_time == 0) && mDmrState != ConstantData.PLAYER_STATE.IDLE)
			{
				posInfo.player_status = ConstantData.PLAYER_STATE.IDLE;
				dmrCompletion(false);
			}
			else if((mCurTime*1000000L == posInfo.rel_time) && (posInfo.rel_time >= 0) && (posInfo.track_duration > 0))//当前播放时间一样
			{
				// For example, with mCurTime at 12 and rel_time at 12,000,000 on two polls in a
				// row, samePosTimes reaches 2 and the status becomes PAUSED.
				samePosTimes++;
				if(samePosTimes >= 2)
				{
					posInfo.player_status = ConstantData.PLAYER_STATE.PAUSED;
				}
			}
			else
			{
				// When paused and the position has moved past the last one seen, the status is
				// treated as PLAYING again.
				if(mDmrState == ConstantData.PLAYER_STATE.PAUSED)
				{
					samePosTimes = 0;
					if((mCurTime*1000000L != posInfo.rel_time) && (posInfo.rel_time > 0) && (posInfo.track_duration > 0))
					{
						posInfo.player_status = ConstantData.PLAYER_STATE.PLAYING;
					}
				}
				else
				{
					samePosTimes = 0;
				}
				
			}
		}
		
		// Both values are divided by 1,000,000, so a rel_time of 90,500,000 gives 90. They go to
		// the handler as arg1 and arg2 of message 314, with the status as obj.
		int curTime = (int)(posInfo.rel_time/1000000);
		int duration = (int)(posInfo.track_duration/1000000);
		try
		{
			Message msg = mHandler.obtainMessage(314, curTime, duration, posInfo.player_status);
			mHandler.sendMessage(msg);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void OnDmrStatusResult(int ret, Device device, ConstantData.PLAYER_STATE status) 
	{
		
	}
	
	@Override
	public void OnStopResult(int result, Device device) {
		CworldLog.d("OnStopResult arg0::" + result);
		// Any stop reply ends share2Dmr's wait early. A successful stop also ends the share as a
		// disconnect.
		stopStandard = false;
		if(result == 0)
		{
			dmrCompletion(true);
		}
	}
	
	@Override
	public void OnPauseResult(int res, Device device) {
		
	}

	@Override
	public void OnNextResult(int result, Device device) {
		if(result == 0)
		{
			// Wraps forward, so with 3 paths index 2 moves to 0.
			mCurIndex ++;
			if(mCurIndex >= mSdcardPaths.size())
			{
				mCurIndex = 0;
			}
			sourceUri = mSdcardPaths.get(mCurIndex);
		}
	}

	@Override
	public void OnPreviousResult(int result, Device device) {
		if(result == 0)
		{
			// Wraps backward, so index 0 moves to the last path.
			mCurIndex --;
			if(mCurIndex < 0)
			{
				mCurIndex = mSdcardPaths.size() - 1;
			}
			sourceUri = mSdcardPaths.get(mCurIndex);
		}
	}
	
	
	@Override
	public void share2Dmr() {
		
		// The loading dialog stays up until OnPlayResult or dmrCompletion dismisses it.
		String type = mContext.getResources().getString(R.string.LocalResourceActivity_FileTypeAudio);
		mLoadVideoDialog.setMessage(mContext.getResources().getString(R.string.DeviceShare_ResoucesLoad, type));
		mLoadVideoDialog.show();
		
		if(isCworldDmr() == false)
		{	
			if((mSdcardPaths != null) && (mSdcardPaths.size() > 0))
			{
				// Waits up to 5 × 500 ms = 2.5 s on a background thread for the stop reply before
				// setting the new URL.
				stopStandard = true;
				// Read before the thread starts, because dmrCompletion may clear and null the list
				// meanwhile.
				final String firstPath = mSdcardPaths.get(0);
				new Thread(new Runnable()
				{
					@Override
					public void run() {
						upnpController.stop();
				
						// Waits at most 5 × 500 ms and stops early once OnStopResult clears
						// stopStandard.
						for(int i = 0; (i<5) && (stopStandard == true); i++)
						{
							try 
							{
								Thread.sleep(500);
							} catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
						}
				
						stopStandard = false;
						// The URL is set after the stop, and sendMsg2Dmr is then called with a
						// null message.
						upnpController.setDmrMediaPlayer(AudioDmcMediaPlayer.this);
						upnpController.setUrl2Dmr(generateHttpUrl(firstPath));
						upnpController.sendMsg2Dmr(null, AudioDmcMediaPlayer.this);
					}
				}).start();
			}
		}
		else
		{
			// State 211 makes the next successful OnSetMessageResult set mDmrPositionHasReset,
			// which releases the waiting thread below.
			mCurrentState = 211;
			notifyDmrResetPosition(this);
			
			if(waitResetThread == null || !waitResetThread.isAlive())
			{
				waitResetThread = new Thread(new Runnable()
				{
					@Override
					public void run() {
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
						mDmrPositionHasReset = false;
						
						List<String> msg = new ArrayList<String>();
						msg.add("203");
						
						StringBuffer msgContent = new StringBuffer();
						// mediaType is "3". Each URL goes through generateHttpUrl, and every URL,
						// artist and file name is passed through escapeQuoted before quoting.
						msgContent.append("{mediaType:\"3\",");
						msgContent.append("urls:[");
						if(mSdcardPaths!=null){
							for(int i=0;i<mSdcardPaths.size();i++)
							{
								String httpUri = escapeQuoted(generateHttpUrl(mSdcardPaths.get(i)));
								if(i != mSdcardPaths.size() -1)
								{
									msgContent.append("\"");
									msgContent.append(httpUri);
									msgContent.append("\",");
								}
								else
								{
									msgContent.append("\"");
									msgContent.append(httpUri);
									msgContent.append("\"");
								}
							}
						}
						
						msgContent.append("],");
						msgContent.append("artists:[");
						if(mArtists !=null){
							for(int i=0;i<mArtists.size();i++)
							{
								String artistName = escapeQuoted(mArtists.get(i));
								if(i != mArtists.size() -1)
								{
									msgContent.append("\"");
									msgContent.append(artistName);
									msgContent.append("\",");
								}
								else
								{
									msgContent.append("\"");
									msgContent.append(artistName);
									msgContent.append("\"");
								}
							}
							// Artists and file names are dropped after one send, so a later share
							// sends empty arrays unless they are set again.
							mArtists.clear();
							mArtists = null;
						}
						
						msgContent.append("],");
						msgContent.append("filenames:[");
						if(mFileNames != null)
						{
							for(int i=0;i<mFileNames.size();i++)
							{
								String fileName = escapeQuoted(mFileNames.get(i));
								if(i != mFileNames.size() -1)
								{
									msgContent.append("\"");
									msgContent.append(fileName);
									msgContent.append("\",");
								}
								else
								{
									msgContent.append("\"");
									msgContent.append(fileName);
									msgContent.append("\"");
								}
							}
							
							mFileNames.clear();
							mFileNames = null;
						}
						
						
         				// With seek time -1, index 0 and mode 2, the message ends with
         				// ],currenttime:"-1",curindex:"0",musicplaymode:"2"}.
         				msgContent.append("],currenttime:\""+mSeekTime+"\",");
         				msgContent.append("curindex:\""+mCurIndex+"\",");
         				msgContent.append("musicplaymode:\""+mPlayMode+"\"}");
         				msg.add(msgContent.toString());
         				XLog.v("ZY", "DMC send audio msg "+msgContent.toString());
						mCurrentState = 203;
						upnpController.sendMsg2Dmr(msg, AudioDmcMediaPlayer.this);
					}
				});
				
				waitResetThread.start();	
			}
		}
	}
	
	@Override
	public void OnPlayResult(int result, Device device) {
		CworldLog.d("OnPlayResult arg0::" + result);
		getPositionInfoErrorTimes = 0;
		// For standard renderers, play replies that arrive while the state is PAUSED are ignored
		// entirely.
		if (isCworldDmr() || (mDmrState != ConstantData.PLAYER_STATE.PAUSED))
		{
			if(mLoadVideoDialog.isShowing())
			{
				mLoadVideoDialog.dismiss();
			}
			
			if(result != 0)
			{
				if(mHandler != null)
				{
					mHandler.sendEmptyMessage(105);
				}
			}
			else
			{
				// Keeps the polling loop alive until dmrCompletion or stopTimePositionThread
				// clears it.
				isInShareMode = true;
				
				if(dmcHandler!=null)
				{
					// When dmcHandler exists, the player goes to it as message 101 with arg1 3.
					// Otherwise it is attached to mControls directly.
					Message msg = dmcHandler.obtainMessage(101, 3, 0, this);
					dmcHandler.sendMessage(msg);
				}
				else
				{
					if(mControls!=null){
						mControls.setDmcMediaPlayer(this);
					}
				}
				
				// At most one polling thread runs per player. Its loop ends when share mode ends,
				// the thread is replaced, the controller is null or getPositionInfo returns false.
				if(getPositionThread == null)
				{
					getPositionThread = new Thread()
					{
						@Override
						public void run() 
						{
							Thread thisThread = Thread.currentThread();
							while(isInShareMode && thisThread==getPositionThread&& upnpController!=null && upnpController.getPositionInfo())
							{
								try {
									Thread.sleep(1000);
								} catch (Exception e) {}
							}
							
							// The field is cleared only if it still points to this thread, so a
							// newer poller is not lost.
							if(getPositionThread == thisThread)
							{
								getPositionThread = null;
							}
						}
					};
					
					getPositionThread.start();
				}
			}
		}
	}
	
	@Override
	public void setPlayMode(String playmode) {
		// Acts only while the controller reports UPnP status, and shows a toast when setting
		// fails.
		if((upnpController != null) && (upnpController.getUpnpStatus() == true))
		{
			if(!upnpController.setPlayMode(playmode))
			{
				Toast.makeText(appContext, R.string.DeviceShare_SetModeFailure, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void setVolume(int progress) {
		if((upnpController != null) && (upnpController.getUpnpStatus() == true))
		{
			if(!upnpController.setVolume(progress))
			{
				Toast.makeText(appContext, R.string.DeviceShare_SetVolumeFailure, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void removeControls() {
		// The controls are detached from the player before being hidden and removed, and then
		// dropped.
		if(mControls != null)
		{
			mControls.setDmcMediaPlayer(null);
			mControls.hide();
			((BaseControls)mControls).removeFloatingView();
			mControls = null;
		}
	}
	
	public int getAudioDuration(){
		return mDuration;
	}
	
	public int getCurrentPisition(){
		return mCurTime;
	}

	@Override
	public void OnDmrMediaInfoResult(int res, Device device, long duration) {
		if(res == 0){
			// A successful media info reply sets the duration, narrowed to int.
			mDuration = (int)duration;
		}
	}
	
	public void setFileNames(List<String> fileNames){
		mFileNames = fileNames;
	}
	
	public void setArtists(List<String> artists){
		mArtists = artists;
	}
	
	/**
	 * Synchronized on the player. isException chooses between the disconnect and completion
	 * notices, and the notice is sent only when a path list still exists. Controls are removed
	 * directly on the main thread and posted otherwise.
	 */
	private void dmrCompletion(boolean isException)
	{
		synchronized (this)
		{
			isInShareMode = false;
			stopStandard = false;
			samePosTimes = 0;
			getPositionInfoErrorTimes = 0;
			if(getPositionThread != null && getPositionThread.isAlive())
			{
				getPositionThread.interrupt();
				getPositionThread = null;
			}
			
			if(mLoadVideoDialog.isShowing())
			{
				mLoadVideoDialog.dismiss();
			}
			
			if(mSdcardPaths != null)
			{
				if(isException)
					sendMsg(R.string.DeviceShare_DmrDisconnect);
				else
					sendMsg(R.string.DeviceShare_DmrCompletion);
				mSdcardPaths.clear();
			}
			mSdcardPaths = null;
			
			if(MediaPlayerFactory.isMainThread())
			{
				removeControls();
			}
			else if(mHandler != null)
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run() {
						removeControls();
					}
					
				});
			}
			// The post above is already queued, so it still runs. Nulling mHandler afterwards
			// makes later position and message callbacks return without acting.
			mHandler = null;
		}
	}

	@Override
	public void stopTimePositionThread() {
		// Stops polling and any reset wait without clearing paths or controls.
		isInShareMode = false;
		if(getPositionThread != null && getPositionThread.isAlive())
		{
			getPositionThread.interrupt();
			getPositionThread = null;
		}
		
		if((waitResetThread != null) && waitResetThread.isAlive())
		{
			waitResetThread.interrupt();
			waitResetThread = null;
		}
	}
	

}

/*
 * Drives playback of one video on a remote renderer through IUpnpController, turning the
 * controller's asynchronous result callbacks into player state, current time and duration.
 * share2Dmr has two start paths: when isCworldDmr() is false it stops the renderer, sets the URL
 * and sends play; otherwise it waits for a position reset and then sends a message list. After a
 * successful OnPlayResult, a polling thread calls getPositionInfo about once a second.
 * OnGetPositionInfoResult works out the status from the reported times and passes it as message
 * 314 to mHandler, which updates the fields and control bar. dmrCompletion ends the session, stops
 * polling and sets mHandler to null, so later work that checks mHandler for null is skipped.
 */
package com.x.dmc.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.x.data.VideoInfo;
import com.x.dmc.IUpnpController;
import com.x.phone.R;
import com.x.player.media.bar.BaseControls;
import com.x.player.media.bar.PhoneVideoControls;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.utils.XLog;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.UpnpPositionInfo;
import org.cybergarage.upnp.std.av.player.ConstantData;

public class VideoDmcMediaPlayer extends DmcMediaPlayer{
	private VideoInfo videoInfo;
	private List<String> mFileNames;
	/**
	 * Last position taken from rel_time / 1,000,000; it is also compared back against rel_time to
	 * detect a position that is not moving.
	 */
	private int mCurTime = 0;
	/**
	 * Stays -1 until a positive total arrives from a position update or from OnDmrMediaInfoResult.
	 */
	private int mVideoDuration = -1;
	/**
	 * Static. It is true while the share2Dmr worker waits for a stop result, and OnStopResult
	 * clears it to end that wait early.
	 */
	private static boolean stopStandard = false;
	/**
	 * Static, so every instance shares it; counts position reads that repeat the stored time.
	 */
	private static int samePosTimes = 0;	
	/**
	 * Static count of failed position queries, reset by each play result and by dmrCompletion.
	 */
	private static int getPositionInfoErrorTimes = 0;

	public VideoDmcMediaPlayer(Context context, IUpnpController upnpController, String sourceUri, VideoInfo info) {
		super(context, upnpController, info.getVideoPath());
		mCurTime = 0;
		mVideoDuration = -1;
		videoInfo = info;
		// Only samePosTimes is reset here; getPositionInfoErrorTimes and stopStandard keep
		// whatever value an earlier instance left.
		samePosTimes = 0;
	}
	
	/**
	 * update player status while get position
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// For message 314, obj is the inferred status, arg1 the position or a negative code,
			// and arg2 the total. Controls are refreshed only when the new state also differs from
			// lastDmrState.
			if (msg.what == 314) {
				ConstantData.PLAYER_STATE bgStatus = (ConstantData.PLAYER_STATE)msg.obj;
				if (mDmrState != bgStatus) {
					mDmrState = bgStatus;
					if (mDmrState != lastDmrState) {
						refreshControls();
						lastDmrState = mDmrState;
					}
				}
				if (msg.arg2 > 0) {//总时间
					mVideoDuration = msg.arg2;
				}
				// -3 ends the session with the disconnect text and -2 with the completion text;
				// any other negative leaves mCurTime unchanged.
				if (msg.arg1 == -3) {
					dmrCompletion(true);
				} else if (msg.arg1 == -2) {
					dmrCompletion(false);
				} else if (msg.arg1 >= 0) {
					//当前时间
					mCurTime = msg.arg1;
				}
			}
			
			else if (msg.what == 105) {
				dmrCompletion(true);
			}
		};
	};
	
	@Override
	public void OnSetMessageResult(int result, Device device) {
		XLog.d("OnSetMessageResult arg0::"+result);
		// A failure ends the session and interrupts waitResetThread so it stops polling for the
		// reset flag.
		if (result != 0) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(105);
			}
			if (waitResetThread != null && waitResetThread.isAlive()) {
				waitResetThread.interrupt();
			}
		} else if (mCurrentState == 203 && sourceUri != null) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String httpUri = generateHttpUrl(sourceUri);
						upnpController.setUrl2Dmr(httpUri);
					}
				});
			}
		} else if (mCurrentState == 211) {
			mDmrPositionHasReset = true;
		}
	}

	@Override
	public void OnGetPositionInfoResult(int result, Device device, UpnpPositionInfo positionInfo) {
		if (result != 0) {
			// Only counted when isCworldDmr() is false. For example, the fourth failure makes the
			// count 4, which is above 3, so the session ends and the count returns to 0.
			if (!isCworldDmr()) {
				getPositionInfoErrorTimes++;
				if (getPositionInfoErrorTimes > 3) {
					dmrCompletion(false);
					getPositionInfoErrorTimes = 0;
				}
			}
		} else if (positionInfo != null) {
			if (!isCworldDmr()) {
				// The status starts as the last known state and is then adjusted from the reported
				// times.
				positionInfo.player_status = mDmrState;
				
				// Positive duration and time while still IDLE means playback has started.
				if (positionInfo.track_duration > 0 && positionInfo.rel_time > 0 && mDmrState == ConstantData.PLAYER_STATE.IDLE) {
					positionInfo.player_status = ConstantData.PLAYER_STATE.PLAYING;
					samePosTimes = 0;
				} else if (positionInfo.track_duration == 0 && positionInfo.rel_time == 0 && mDmrState != ConstantData.PLAYER_STATE.IDLE) {
					positionInfo.player_status = ConstantData.PLAYER_STATE.IDLE;
					dmrCompletion(false);
				} else if (mCurTime * 1000000L == positionInfo.rel_time && positionInfo.rel_time >= 0 && 
						positionInfo.track_duration > 0) {
					samePosTimes++;
					if (samePosTimes >= 2) {
						positionInfo.player_status = ConstantData.PLAYER_STATE.PAUSED;
					}
				} else if (mDmrState == ConstantData.PLAYER_STATE.PAUSED) {
					samePosTimes = 0;
					if (mCurTime * 1000000L != positionInfo.rel_time && positionInfo.rel_time > 0 && 
							positionInfo.track_duration > 0) {
						positionInfo.player_status = ConstantData.PLAYER_STATE.PLAYING;
					}
				} else {
					samePosTimes = 0;
				}
			}
			
			// Integer division truncates, so rel_time 12,345,678 gives position 12.
			long playPos = positionInfo.rel_time / 1000000;
			int playPos1 = (int) playPos;
			int playTotal = (int) (positionInfo.track_duration / 1000000);
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(314,
						playPos1, playTotal, positionInfo.player_status);
				if (msg != null) {
					mHandler.sendMessage(msg);
				}
			}
		}		
	}

	@Override
	public void OnStopResult(int result, Device device) {
		XLog.d("OnStopResult arg0::"+result);
		// Cleared on any result so the share2Dmr worker stops waiting; only a successful stop ends
		// the session here.
		stopStandard = false;
		if (result == 0) {
			dmrCompletion(true);
		}
	}

	@Override
	public void share2Dmr() {
		// Without a control bar the existing dialog is reused with a loading text; with one, the
		// control bar supplies the dialog.
		if (mControls == null) {
			String type = mContext.getString(R.string.LocalResourceActivity_FileTypeVideo);
			mLoadVideoDialog.setMessage(mContext.getString(R.string.DeviceShare_ResoucesLoad, type));
			mLoadVideoDialog.show();
		} else {
			mLoadVideoDialog = mControls.showLoadVideoDialog();
		}
		if (!isCworldDmr()) {
			if (videoInfo == null || videoInfo.getVideoPath() == null) {
				return;
			}
			// Set before stop() so that OnStopResult can clear it. Until then, a background
			// thread waits for up to 2.5 s.
			stopStandard = true;
			final String videoPath = videoInfo.getVideoPath();
			new Thread(new Runnable() {
				@Override
				public void run() {
					upnpController.stop();
					// wait up to 5 x 500 ms for the stop result
					for (int i = 0; i < 5 && stopStandard; i++) {
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Cleared whether or not a stop result arrived, then the player, URL and play
					// message are sent in that order.
					stopStandard = false;
					upnpController.setDmrMediaPlayer(VideoDmcMediaPlayer.this);
					upnpController.setUrl2Dmr(generateHttpUrl(videoPath));
					upnpController.sendMsg2Dmr(null, VideoDmcMediaPlayer.this);
				}
			}).start();
		} else {
			// State 211 tells OnSetMessageResult that success means the renderer's position has
			// been reset.
			mCurrentState = 211;
			notifyDmrResetPosition(this);
			// Only one wait thread runs at a time; a repeat call while it is alive just sends the
			// reset notification again.
			if (waitResetThread == null || !waitResetThread.isAlive()) {
				waitResetThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// An interrupt ends this wait; otherwise the loop keeps polling until the
						// flag is set.
						while (!mDmrPositionHasReset) {
							try {
								Thread.sleep(100L);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
						}
						// Cleared so the next share waits for a fresh reset.
						mDmrPositionHasReset = false;
						ArrayList<String> msgList = new ArrayList<String>();
						msgList.add("201");
						StringBuffer msgContent = new StringBuffer();
						XLog.d("waitResetThread:::"+videoInfo);
						// The message text uses unquoted keys; for example, two sdcard paths
						// produce urls:["u1","u2"] followed by a filenames list of the same form.
						msgContent.append("{mediaType:\"" + videoInfo.getSourceType() + "\",");
						msgContent.append("seekTime:\"" + videoInfo.getCurrenTime() + "\",");
						if (mSdcardPaths != null && mSdcardPaths.size() > 0) {
							msgContent.append("urls:[");
							String httpUri;
							for (int i = 0; i < mSdcardPaths.size(); i++) {
								httpUri = generateHttpUrl(mSdcardPaths.get(i));
								if (i != mSdcardPaths.size() - 1) {
									msgContent.append("\"");
									msgContent.append(httpUri);
									msgContent.append("\",");
								} else {
									msgContent.append("\"");
									msgContent.append(httpUri);
									msgContent.append("\"");
								}
							}
							msgContent.append("],filenames:[");
							String fileName;
							if (mFileNames != null) {
								for (int i = 0; i < mFileNames.size(); i++) {
									fileName = escapeQuoted(mFileNames.get(i));
									if (i != mFileNames.size() - 1) {
										msgContent.append("\"");
										msgContent.append(fileName);
										msgContent.append("\",");
									} else {
										msgContent.append("\"");
										msgContent.append(fileName);
										msgContent.append("\"");
									}
								}
								// Names are used once: a later share sends an empty filenames list
								// unless setFileNames is called again.
								mFileNames.clear();
								mFileNames = null;
							}
							msgContent.append("],");
						} else {
							msgContent.append("videoUrl:\"" + generateHttpUrl(videoInfo.getVideoPath()) + "\",");
							msgContent.append("videoName:\"" + videoInfo.getVideoName() + "\",");
						}
						msgContent.append("nanoAddress:\"" + upnpController.getHostIp() + ":4569"
								+ "\"}");
						msgList.add(msgContent.toString());
						// Set before sending so that a successful set-message result pushes the
						// URL.
						mCurrentState = 203;
						upnpController.sendMsg2Dmr(msgList, VideoDmcMediaPlayer.this);
					}
				});
				waitResetThread.start();
			}
		}
	}

	@Override
	public void OnPlayResult(int result, Device device) {
		XLog.d("OnPlayResult  arg0::"+result);
		
		getPositionInfoErrorTimes = 0;
		// When isCworldDmr() is false and the state is PAUSED, a play result only resets the error
		// count.
		if (!isCworldDmr() && mDmrState == ConstantData.PLAYER_STATE.PAUSED) {
			return;
		}
		
		if (mLoadVideoDialog != null && mLoadVideoDialog.isShowing())
			mLoadVideoDialog.dismiss();

		if (result != 0) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(105);
			}
		} else {
			isInShareMode = true;
			if (mControls != null) {
				mControls.setDmcMediaPlayer(this);
				
				// if control bar is init in search to share page, replace with search to share info
				if (MediaPlayerFactory.isInSearch2Share() && mControls instanceof PhoneVideoControls) {
					((PhoneVideoControls) mControls).setInAutoShareMode(
							MediaPlayerFactory.getEpisodeSparseArray(), MediaPlayerFactory.getEpisodeDescSparseArray(),
							MediaPlayerFactory.getCurSort(), MediaPlayerFactory.getEpisodesName(),
							MediaPlayerFactory.getEpisodesCount());
				}
				
				// show controls
				if (mControls instanceof PhoneVideoControls && ((PhoneVideoControls) mControls).isInSearch2Share()
						&& mHandler != null) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mControls != null && mControls.playOnlyOnTV() && !mControls.isControlBarShowing()) {
								((BaseControls) mControls).show(null);
							}
						}
					}, 1000);
				}
			} else {
				// Without a control bar, dmcHandler gets message 101 with arg1 4 and this player
				// as obj.
				if (dmcHandler != null) {
					Message msg = dmcHandler.obtainMessage(101, 4, 0, this);
					if (msg != null) {
						dmcHandler.sendMessage(msg);
					}
				}
			}

			// Only one poller runs. Its loop stops when share mode ends, when getPositionInfo
			// returns false, or when the field no longer points to it (stopTimePositionThread
			// nulls it), and clearing the field lets a later play start a new one.
			if (getPositionThread == null) {
				getPositionThread = new Thread() {
					@Override
					public void run() {
						Thread thisThread = Thread.currentThread();
						while (isInShareMode && (thisThread == getPositionThread) && upnpController != null) {
							if (!upnpController.getPositionInfo()) {
								break;
							} else {
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
								}
							}
						}
						getPositionThread = null;
					}
				};
				getPositionThread.start();
			}
		}
	}
	
	public int getVideoDuration() {
		return mVideoDuration;
	}
	
	public int getCurrentPisition() {
		return mCurTime;
	}
	
	public String getVideoUrl() {
		return videoInfo.getVideoPath();
	}
	
	public String getVideoName() {
		return videoInfo.getVideoName();
	}
	
	@Override
	public void OnNextResult(int result, Device device) {
		if (result == 0) {
			// The index moves only on success, and sourceUri changes only while the index is
			// within mSdcardPaths.
			mCurIndex++;
			if (mCurIndex >= 0 && mCurIndex < mSdcardPaths.size()) {
				sourceUri = mSdcardPaths.get(mCurIndex);
			}
		}
	}

	@Override
	public void OnPreviousResult(int result, Device device) {
		if (result == 0) {
			mCurIndex--;
			if (mCurIndex >= 0 && mCurIndex < mSdcardPaths.size()) {
				sourceUri = mSdcardPaths.get(mCurIndex);
			}
		}
	}
	
	@Override
	public void OnPauseResult(int res, Device dev) {
	}

	public void setVolume(int pro) {
		// Nothing happens when the controller is missing or reports a down status; a refused
		// volume change shows a toast.
		if (upnpController != null && upnpController.getUpnpStatus()) {
			boolean b = upnpController.setVolume(pro);
			if (!b) {
				Toast.makeText(appContext, R.string.DeviceShare_SetVolumeFailure, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void removeControls() {
		if (mControls != null) {
			mControls.setDmcMediaPlayer(null);
			// The bar is hidden and its floating view removed only when playback is not on the
			// phone.
			if (!mControls.playOnPhone()) {
				mControls.hide();
				((BaseControls) mControls).removeFloatingView();
			}
			mControls = null;
		}
	}

	@Override
	public void OnDmrStatusResult(int ret, Device device, ConstantData.PLAYER_STATE state) {
	}

	@Override
	public void OnDmrMediaInfoResult(int res, Device device, long duration) {
		if (res == 0) {
			// The long duration is narrowed to int without range checks.
			mVideoDuration = (int)duration;
		}
	}
	
	private void dmrCompletion(boolean isException) {
		// Locks on this because it can be reached from callback threads and from the handler.
		synchronized (this) {
			isInShareMode = false;
			samePosTimes = 0;
			getPositionInfoErrorTimes = 0;
			if (getPositionThread != null && getPositionThread.isAlive()) {
				getPositionThread.interrupt();
				getPositionThread = null;
			}
			if (mLoadVideoDialog.isShowing()) {
				mLoadVideoDialog.dismiss();
			}
			if (isException) {
				sendMsg(R.string.DeviceShare_DmrDisconnect);
			} else {
				sendMsg(R.string.DeviceShare_DmrCompletion);
			}
			mSdcardPaths = null;
			// Off the main thread, removeControls is posted before mHandler is nulled; the Handler
			// object still runs the posted task.
			if (MediaPlayerFactory.isMainThread()) {
				removeControls();
			} else if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						removeControls();
					}
				});
			}
			mHandler = null;
		}
	}

	@Override
	public void stopTimePositionThread() {
		// Unlike dmrCompletion, this keeps mHandler and the controls and also stops
		// waitResetThread.
		isInShareMode = false;
		if (getPositionThread != null && getPositionThread.isAlive()) {
			getPositionThread.interrupt();
			getPositionThread = null;
		}
		if (waitResetThread != null && waitResetThread.isAlive()) {
			waitResetThread.interrupt();
			waitResetThread = null;
		}
	}
	
	public void setFileNames(List<String> fileNames) {
		mFileNames = fileNames;
	}
	
	@Override
	public void setContext(Context context) {
		super.setContext(context);
		// Either way a new dialog bound to the new context replaces the old one; a showing dialog
		// is dismissed first.
		if (mLoadVideoDialog != null && mLoadVideoDialog.isShowing()) {
			mLoadVideoDialog.dismiss();
			mLoadVideoDialog = new ProgressDialog(context);
		} else {
			mLoadVideoDialog = new ProgressDialog(context);
		}
	}
}

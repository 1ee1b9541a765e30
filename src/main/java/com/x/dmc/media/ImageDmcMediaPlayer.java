/*
 * Shares a list of local images with a renderer and tracks the session until it ends. share2Dmr
 * takes one of two paths. For renderers that isCworldDmr does not match, it stops the renderer and
 * then sets the first image's URL. Otherwise it sends a reset message, waits on waitResetThread
 * for OnSetMessageResult to flag the reset, and then sends one message listing the image URLs,
 * thumbnails and rotations. After a successful OnPlayResult on a matched renderer,
 * getPositionThread polls position each second, and OnGetPositionInfoResult turns the replies into
 * handler messages 314 or 313 that update mDmrState and the controls. dmrCompletion ends the
 * session.
 */
package com.x.dmc.media;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.x.common.CworldLog;
import com.x.dmc.IUpnpController;
import com.x.phone.R;
import com.x.player.IPicturePlayer;
import com.x.player.image.ui.ImageUtils;
import com.x.player.media.bar.BaseControls;
import com.x.player.media.bar.PictureControls;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.utils.XLog;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.UpnpPositionInfo;
import org.cybergarage.upnp.std.av.player.ConstantData;

public class ImageDmcMediaPlayer extends DmcMediaPlayer implements
		IPicturePlayer {

	/**
	 * Static, so shared by all instances; share2Dmr sets it before the stop request, and
	 * OnStopResult clears it to release the waiting thread.
	 */
	private static boolean stopStandard = false;
	private static int getPositionInfoErrorTimes = 0;

	private static String cworldBrowserName = "com.x.phone.BrowserActivity";
	
	private int  lastPosition = 0;
	/**
	 * Bound to the looper of the thread that builds the player; dmrCompletion sets it to null, and
	 * every later use is then skipped by its null check.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 314 carries a position in arg1 and the renderer state in obj; arg1 values -3 and -2
			// end the session as a disconnect and as a completion respectively.
			if (msg.what == 314) {
				ConstantData.PLAYER_STATE state = (ConstantData.PLAYER_STATE) msg.obj;
				if (mDmrState != state) {
					mDmrState = state;
					// Nested under the state-changed check, so controls refresh only when the new
					// state also differs from the last one drawn.
					if(mDmrState!=lastDmrState){
						CworldLog.d("get dmr status::"+ mDmrState);
						refreshControls();
						lastDmrState = mDmrState;
					}
				}
				if (msg.arg1 == -3) {
					dmrCompletion(true);
				}else if(msg.arg1 == -2){
					dmrCompletion(false);
				}else if (msg.arg1 >= 0) {
					int duration = msg.arg1;

					if (mControls != null) { // 主线程处于正在拖动进度条的状态
						if(mControls.isInAsyncControlMode()) {
							((PictureControls) mControls).seekTo(duration);
						}
					}
				} 
			}else if (msg.what == 313) {
				// 313 carries only a state, which is taken as is; controls refresh when it differs
				// from the last state drawn.
				mDmrState = (ConstantData.PLAYER_STATE) msg.obj;
				if (mDmrState != lastDmrState) {
					CworldLog.d("get dmr status::"+ mDmrState);
					refreshControls();
					lastDmrState = mDmrState;
				}
			}else if(msg.what == 105){
				dmrCompletion(true);
			}
		}
	};

	public ImageDmcMediaPlayer(Context context, IUpnpController upnpController,String Uri){
		super(context , upnpController,Uri);
	}

	@Override
	public void OnSetMessageResult(int arg0, Device arg1) {
		CworldLog.d("OnSetMessageResult arg0::" + arg0);
		// A non-zero result ends the session and interrupts any pending reset wait, which then
		// returns without sending the image list.
		if (arg0 != 0) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(105);
			}
			if(waitResetThread!=null&&waitResetThread.isAlive()) waitResetThread.interrupt();
		} else {

			// The reply is matched by the last message sent: 203 starts the first image, 211
			// releases the waiting thread in share2Dmr, and 212 needs nothing.
			if (mCurrentState == 203) {
				
				// mSdcardPaths is null once dmrCompletion has run.
				if (mSdcardPaths != null && mSdcardPaths.size() > 0) {
					sourceUri = mSdcardPaths.get(0);
					//需要给控制界面的返回消息，切换设备成功后播放第一张图片
					if (mHandler != null) {
						// The runnable is posted, so the URL is built and set on the handler's
						// thread, and it uses sourceUri as it stands when the runnable runs.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								String nextUrl = generateHttpUrl(sourceUri);
								CworldLog.d("get the url:"+nextUrl);
								upnpController.setUrl2Dmr(nextUrl);
								
							}
						});
					}
				}
			} else if (mCurrentState == 211) {
				mDmrPositionHasReset = true;
			} else if (mCurrentState == 212) {

			}
		}
	}

	/**
	 * Failures are counted only for non-Cworld DMRs; the fourth consecutive one ends the session.
	 * The counter is static and reset by a successful reply, OnPlayResult and dmrCompletion.
	 */
	@Override
	public void OnGetPositionInfoResult(int arg0, Device arg1,
			UpnpPositionInfo posInfo) {
		// 非Cworld控制的DMR获取进度连续失败超过3次时，视为播放结束
		if (arg0 != 0) {
			if (!isCworldDmr()) {
				getPositionInfoErrorTimes++;
				if (getPositionInfoErrorTimes > 3) {
					getPositionInfoErrorTimes = 0;
					dmrCompletion(false);
				}
			}
		} else {
			getPositionInfoErrorTimes = 0;
		}
		
		// Runs whenever posInfo is present, even after a failed reply.
		if (posInfo != null) {
			if (mHandler != null) {
				Message msg = null;
				try {
					// rel_time is divided by 1,000,000, so 3,500,000 becomes 3; a message is built
					// only when this value or the reported state has changed, so a reply with
					// neither change sends nothing.
					int currentPosition = (int) (posInfo.rel_time / 1000000L);
					//如果进度信息更新了，那么需要将DMR进度也进行更新
					//或者如果进度信息没有更新，但是DMR状态更新了，也需要将状态反馈回去。
					if (lastPosition!=currentPosition) {
						lastPosition = currentPosition;
						msg = mHandler.obtainMessage(314, currentPosition, 0, posInfo.player_status);
					}else{
						if (mDmrState != posInfo.player_status) {
							msg = mHandler.obtainMessage(313, posInfo.player_status);
						}
					}
					if (mHandler != null && msg != null) {
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void OnStopResult(int arg0, Device arg1) {
		CworldLog.d("OnStopResult arg0::" + arg0);
		// Any result releases the share2Dmr waiter, but only a zero result ends the session;
		// share2Dmr took firstPath before stopping, so its later URL set does not depend on
		// mSdcardPaths.
		stopStandard = false;
		if (arg0 == 0) {
			dmrCompletion(true);
		}
	}
	
	@Override
	public void share2Dmr() {
		// 显示加载进度框
			String filetype = mContext
					.getString(R.string.LocalResourceActivity_FileTypeImage);
			// The dialog stays up until OnPlayResult or dmrCompletion dismisses it.
			mLoadVideoDialog.setMessage(mContext.getString(
					R.string.DeviceShare_ResoucesLoad, filetype));
			mLoadVideoDialog.show();

			// 此处的逻辑稍微有点复杂
			// 1.假如播放目标非Cworld控制的，那么可以立即设置URL等操作

			// 2.但假如是由Cworld控制的，那么需要将DMR的状态重置，然后DMR返回重置成功消息后，再进行图片url设置；
	
			if (!isCworldDmr()) {

				// 提前判断img的URL，避免异步问题
				if (mSdcardPaths != null && mSdcardPaths.size() > 0) {
					// stop()的同步锁位置需要加在各个回调函数中
						
					stopStandard = true;
					// The non-Cworld path waits on a background thread for up to 5 × 500 ms =
					// 2.5 s for OnStopResult. It then proceeds even if no stop result arrived.
					final String firstPath = mSdcardPaths.get(0);
					new Thread(new Runnable() {
						@Override
						public void run() {
							upnpController.stop();

							int count = 0 ;

							//如果stop()函数当用后没有被赋值成false
							while(stopStandard&&count<5){
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								count++;
							}
							stopStandard = false;
							upnpController.setDmrMediaPlayer(ImageDmcMediaPlayer.this);
							upnpController.setUrl2Dmr( generateHttpUrl(firstPath) );
							upnpController.sendMsg2Dmr(null, ImageDmcMediaPlayer.this);
						}
					}).start();
				}	
				
			} else {
				
				// Set before the reset message, so OnSetMessageResult treats the reply as 211 and
				// sets mDmrPositionHasReset.
				mCurrentState = 211;
				notifyDmrResetPosition(this);
			
				// Created while none is running; stopTimePositionThread clears the reference.
				if( waitResetThread==null || !waitResetThread.isAlive() ){
				
					waitResetThread = new Thread(new Runnable() {
	
						@Override
						public void run() {
							
							//轮询直至重置成功
							while(!mDmrPositionHasReset){
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
									return;
								}
							}
							//每次一旦进行了一次重置等待后，需要将重置标志位恢复
							mDmrPositionHasReset = false;
							
							List<String> msg = new ArrayList<String>();
							msg.add("203");

							StringBuffer msgContent = new StringBuffer();
							// The body is built by hand, for example
							// {mediaType:"2",urls:["u1","u2"],thumburls:["t1"],rotates:["r1","r2"],curindex:"1"}.
							msgContent.append("{mediaType:\"2\",");
							msgContent.append("urls:[");

							if (mSdcardPaths != null) {
								if (mRotates == null) {
									mRotates = new ArrayList<String>();
								}
								// Rotations set through setRotates are discarded and rebuilt, one
								// per path, so rotates lines up with urls by index.
								mRotates.clear();
								// 对路径进行编码，这样如果有特殊字符的编码显示就不会有问题。
								for (int index = 0; index < mSdcardPaths.size(); index++) {
									String httpUrl = generateHttpUrl(mSdcardPaths.get(index));
									
									String rotate = ImageUtils
											.getPictureRotate(mSdcardPaths.get(index));
									mRotates.add(rotate);
									// Every element but the last gets a trailing comma, so one
									// path gives ["u1"] and an empty list gives [].
									if (index != mSdcardPaths.size() - 1) {
										msgContent.append("\"");
										msgContent.append(httpUrl);
										msgContent.append("\",");
									} else {
										msgContent.append("\"");
										msgContent.append(httpUrl);
										msgContent.append("\"");
									}
								}
							}
							msgContent.append("]");
							
							// thumburls appears only when object ids were set, and both optional
							// lists are cleared after use, so a later share leaves them out unless
							// they are set again.
							if (mShareObjIds != null) {
								msgContent.append(",thumburls:[");
								for (int index = 0; index < mShareObjIds.size(); index++) {
									String httpUrl = generateHttpUrl(mShareObjIds.get(index));
									
									if (index != mShareObjIds.size() - 1) {
										msgContent.append("\"");
										msgContent.append(httpUrl);
										msgContent.append("\",");
									} else {
										msgContent.append("\"");
										msgContent.append(httpUrl);
										msgContent.append("\"");
									}
								}
								msgContent.append("]");
								mShareObjIds.clear();
								mShareObjIds = null;
							}
							
							if (mRotates != null) {
								msgContent.append(",rotates:[");
								for (int index = 0; index < mRotates.size(); index++) {
									String rotate = mRotates.get(index);
									if (index != mRotates.size() - 1) {
										msgContent.append("\"");
										msgContent.append(rotate);
										msgContent.append("\",");
									} else {
										msgContent.append("\"");
										msgContent.append(rotate);
										msgContent.append("\"");
									}
								}
								msgContent.append("]");
								mRotates.clear();
								mRotates = null;

							}
							// A negative index is sent as 0.
							int curIndex = (mCurIndex >= 0) ? mCurIndex :0;
							msgContent.append(",curindex:\"" + curIndex
									+ "\"}");
							XLog.v("ZY", "phone send image msg " + msgContent);
							msg.add(msgContent.toString());
							// Set before sending, so OnSetMessageResult treats the reply as 203
							// and starts the first image.
							mCurrentState = 203;
							upnpController.sendMsg2Dmr(msg, ImageDmcMediaPlayer.this);
						}
					});
					
					waitResetThread.start();
				}
			}
	}

	@Override
	public void OnPlayResult(int arg0, Device arg1) {
		CworldLog.d("OnPlayResult arg0 ::" + arg0);
		// Any play reply, failed or not, resets the shared failure counter.
		getPositionInfoErrorTimes = 0 ;

		if (mLoadVideoDialog.isShowing()) {
			mLoadVideoDialog.dismiss();
		}

		// A failed play ends the session as a disconnect through message 105.
		if (arg0 != 0) {	
			if (mHandler != null) mHandler.sendEmptyMessage(105);
		} else {
			
			
			//已经播放成功，那么可以启动获取posInfo的线程。
			if (isCworldDmr()&&hasBrowserActivity(mContext) ) {

				isInShareMode = true;
				// With a handler, the player is handed over as message 101 with arg1 2; without
				// one, attached controls take it, unless playOnPhone returns true, which detaches
				// them and skips polling.
				if(dmcHandler!=null){
					Message msg = dmcHandler.obtainMessage(101, 2, 0, this);
					dmcHandler.sendMessage(msg);

				}else if (mControls != null) {
					
					if(mControls.playOnPhone()){
						mControls.setDmcMediaPlayer(null);
						mControls = null;
						return ;
					}
					
					mControls.setDmcMediaPlayer(ImageDmcMediaPlayer.this);
				
				}
				
				// One poller at a time: its loop exits when isInShareMode is cleared, when
				// getPositionInfo returns false, or when getPositionThread no longer refers to it.
				if (getPositionThread == null) {
					
					getPositionThread = new Thread() {

						@Override
						public void run() {
						
							Thread thisThread = Thread.currentThread();
							while (isInShareMode
									&& getPositionThread == thisThread
									&& upnpController != null
									&& upnpController.getPositionInfo()) {
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
										
								}
							}
							getPositionThread = null;
						}
					};
				
				}
				
				// Starts only a thread still in state NEW, so a poller that is already running is
				// not started twice.
				if (getPositionThread.getState() == Thread.State.NEW) getPositionThread.start();
			
			}
		}
	}

	@Override
	public void zoom(float scale, float dx, float dy) {
		// Code 212 with a body such as {scale:"2.0",centerX:"10.0",centerY:"5.0"};
		// OnSetMessageResult does nothing for this reply.
		List<String> msg = new ArrayList<String>();
		msg.add("212");
		StringBuffer msgContent = new StringBuffer();
		msgContent.append("{scale:\"" + scale + "\",");
		msgContent.append("centerX:\"" + dx + "\",");
		msgContent.append("centerY:\"" + dy + "\"");
		msgContent.append("}");
		msg.add(msgContent.toString());
		upnpController.sendMsg2Dmr(msg, this);
		mCurrentState = 212;
	}
	
	@Override
	public void slide(float dx, float dy) {
	}

	@Override
	public void rotate(int transLevel) {
		// Code 209 with the level as a plain string body; OnSetMessageResult has no branch for
		// 209.
		List<String> msg = new ArrayList<String>();
		msg.add("209");
		msg.add(transLevel + "");
		upnpController.sendMsg2Dmr(msg, this);
		mCurrentState = 209;
	}

	public void seekImageTo(int number) {
		List<String> msg = new ArrayList<String>();
		msg.add("208");
		StringBuffer msgContent = new StringBuffer();
		// For number 3 this sends the body {postion:"3"} under code 208.
		msgContent.append("{postion:\"" + number + "\"");
		msgContent.append("}");
		msg.add(msgContent.toString());
		upnpController.sendMsg2Dmr(msg, this);
		mCurrentState = 208;
	}

	@Override
	public void removeControls() {
		// Unlinks the player from the controls before hiding them; removeFloatingView requires
		// them to be BaseControls.
		if (mControls != null) {
			mControls.setDmcMediaPlayer(null);
			mControls.hide();
			((BaseControls) mControls).removeFloatingView();
			mControls = null;
		}
	}

	@Override
	public void OnDmrStatusResult(int ret, Device device, ConstantData.PLAYER_STATE state) {
	}
	
	@Override
	public void OnDmrMediaInfoResult(int res, Device device, long info) {}
	
	public void setRotates(List<String> rotates) {
		mRotates = rotates;
	}
	
	/**
	 * Reports to remote callbacks only while mSdcardPaths is set, then clears it, so a second call
	 * sends no message unless paths were set again; isException picks disconnect over completion.
	 */
	private void dmrCompletion(boolean isException) {
		synchronized (this) {
			isInShareMode = false;
			getPositionInfoErrorTimes =0;
			if (getPositionThread != null && getPositionThread.isAlive()) {
				getPositionThread.interrupt();
				getPositionThread = null;
			}
			
			if (mLoadVideoDialog.isShowing()) {
				mLoadVideoDialog.dismiss();
			}
			
			if (mSdcardPaths != null) {
				if (isException) {
					sendMsg(R.string.DeviceShare_DmrDisconnect);
				} else {
					sendMsg(R.string.DeviceShare_DmrCompletion);
				}
				mSdcardPaths.clear();
				mSdcardPaths = null;
			}

			//是否为主线程
			if (MediaPlayerFactory.isMainThread()) {
				removeControls();
			} else {
				if (mHandler != null) {
					mHandler.post(new Runnable() {
						public void run() {
							removeControls();
						}
					});
				}
			}
			
			// The runnable posted above still runs; later callbacks find mHandler null and post
			// nothing.
			mHandler = null;
		}

	}
	
	@Override
	public void stopTimePositionThread() {
		// Unlike dmrCompletion, it leaves paths, controls and mHandler untouched, and an
		// interrupted reset wait returns without sending the image list.
		isInShareMode = false;
		// 停止监听的线程
		if (getPositionThread != null && getPositionThread.isAlive()) {
			getPositionThread.interrupt();
			getPositionThread = null;
		}
		
		//停止与DMR同步的线程
		if(waitResetThread!=null && waitResetThread.isAlive()){
			waitResetThread.interrupt();
			waitResetThread = null;
		}
	}
	
	/**
	 * Checks only the most recent task, comparing the class name of its base activity with
	 * cworldBrowserName.
	 */
	private boolean hasBrowserActivity(Context context){
		if (context != null) {
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> rt = mActivityManager.getRunningTasks(1);
			if (rt.size() > 0&& cworldBrowserName.equals(rt.get(0).baseActivity.getClassName())){
				return true;
			}
		}
		return false;
	}

}

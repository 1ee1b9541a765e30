/*
 * Runs a browser's voice assistant that links to a TV, and also reads pages aloud through a cloud
 * text-to-speech engine. The activity is kept in static state, so one controller per activity
 * drives two full-screen dialogs: the assistant view, and a search dialog that shows a waiting
 * view, a no-TV view or a TV list. Voice status codes come in through setVoiceStatus, TV lists
 * come in through dmrDeviceUpdated, and timer callbacks go through mHandler. All of these funnel
 * into searchTVAndShowOrLink, which links a TV and then switches to the assistant view. The TTS
 * engine, its role, the read state and the news reader are static and shared by every instance.
 */
package com.x.phone.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.aispeech.AIError;
import com.aispeech.export.engines.AICloudTTSEngine;
import com.aispeech.export.listeners.AITTSListener;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.view.CustomWebView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssistantController implements CworldVoiceControl.VoiceUiChangedInterface {

    /**
     * Time in milliseconds, 30 s, that the waiting view stays up before the device search is run
     * again without a waiting dialog.
     */
    private static final int WAIT_FOR_DEVICE_TIMEOUT = 30 * 1000;
    /**
     * Read-aloud states. A caller sets START, wholeTextPlay moves to SPEAK, onReady moves to
     * SPEAKING, pause and resume toggle with PAUSED, and completion, error or stop returns to
     * STOPPED.
     */
    public enum TTS_STATUS{START,SPEAK,SPEAKING,PAUSED, STOPPED};
    /**
     * The declaration order matches the tts_cn_res indexes 0 to 3 used in switchTTSRole.
     */
    public enum TTS_ROLE{Standard_F, Standard_M, LinZhiLing, Standard_G};

	private Dialog mAssistantDialog; // AssitantDialog
    private Dialog mSearchTVDialog;//SearchTVDialog for search TV list
    private DeviceWaitingView mDeviceWaitingView;

	private int mVoiceStatus;
	
	private AssistantMainLayout mAssistantMainLayout; // whole voice UI
	/**
	 * Static, so the static TTS methods can reach resources and show toasts; getInstance compares
	 * against it to decide whether to rebuild.
	 */
	private static Context mContext; // activity
    private static AssistantController mInstance = null;
	
	private VoiceFailureLayout mVoiceFailureLayout;
	private Dialog mVoiceCanNotBindDialog;
	private boolean mVoiceOpenFlag = false;
	
	public static boolean isOnVoiceButton = false;
    private boolean mSettingDialogFromLeft;
    /**
     * Name of the TV last linked successfully, or "" when none is known; getTVDevices looks it up
     * in each fresh list.
     */
    private String mSetTVName = "";
    /**
     * Set as a side effect of getTVDevices; true only when the current list contains mSetTVName.
     */
    private boolean mFindLastTVFlag;

    private SearchNoneTvLayout mSearchNoneTvView = null; //for search none tv device
    private AssistantSearchTvLayout mAssistantSearchTvLayout; //for search tv list
    private static AICloudTTSEngine mTTSEngine; // TTS engin
    private static TTS_ROLE mCurrentTTSRole = TTS_ROLE.LinZhiLing;
    private static NewsRead mNewsReader = null; //news reader

    /**
     * Public and static, so other classes read and set the read state directly.
     */
    public static TTS_STATUS mVoiceReadOnFlag = TTS_STATUS.STOPPED;
    private Timer mWaitForDeviceTimer;
    private TimerTask mWaitForTimerTask;

	private final int SLEEP_TIME = 200;
	/**
	 * Handler message codes; each is handled on mHandler's thread.
	 */
	private final int SET_WINDOW_ANIMATION = 1002; // window animation
	private final int UPDATE_DEVICE_LIST = 1005; // get tvlist from browserActivity
	private final int GET_DEVICE_AGAIN = 1006;
    private final int START_ASSITANT_VOICE = 1008;
	
    /**
     * Private, so instances come only from getInstance. Building one also initializes the static
     * TTS engine once and replaces the news reader.
     */
    private AssistantController(Context context) {
		mContext = context;
		getOpenOrCloseVoice();
		InitTTSEngine();
		InitNewsReader();
	}

    public static AssistantController getInstance(Context context) {
		// A new controller is built only when the given context is the current BrowserActivity.
		// With any other context, the existing instance, possibly null, is returned unchanged.
		if (context != null
				&& (mInstance == null || context != mContext)) {
            if (context == BrowserActivity.getInstance()) {
                mInstance = new AssistantController(context);
				
			}
            
		}
		return mInstance;
	}

	/**
	 * Returns true only when a TV got linked through handleSetTV. Example: with list [A, B] and
	 * last TV A, A is relinked. With list [B] and last TV A, B is linked with a "linked other TV"
	 * hint. With list [B, C] and last TV A, the list is shown along with a hint dialog.
	 */
	public boolean searchTVAndShowOrLink(Context context, boolean autoChooseDevice, boolean showHintFlag, boolean showWaitingDialog) {
		// getTVDevices must run before mFindLastTVFlag is read below, since it recomputes that
		// flag.
		ArrayList<String> mSearchTvNameList = getTVDevices();
        if (mSearchTvNameList == null || mSearchTvNameList.size() == 0) {
            // With no TV and no waiting dialog requested, the last name is forgotten and the no-TV
            // view is shown.
            if (!showWaitingDialog) {
            	mSetTVName = "";
            	switch2SearchNoneTvLayout(context);
            } else {
                switch2DeviceWaiting(context);
                // Any earlier timer is cancelled so only one delayed retry is ever pending.
                if (mWaitForDeviceTimer != null) {
                    mWaitForDeviceTimer.cancel();
                }
                if (mWaitForTimerTask != null) {
                    mWaitForTimerTask.cancel();
                }
                mWaitForDeviceTimer = new Timer();
                mWaitForTimerTask =  new TimerTask() {
					@Override
					public void run() {
	                    // Runs on the Timer thread, so it only posts GET_DEVICE_AGAIN to mHandler,
	                    // and only if the waiting view is still on screen.
	                    if (mSearchTVDialog != null && mSearchTVDialog.isShowing()) {
	                        if (mDeviceWaitingView != null && mDeviceWaitingView.getParent() != null) {
	                            Message msg = new Message();
	                            msg.what = GET_DEVICE_AGAIN;
	                            mHandler.sendMessage(msg);
	                        }
	                    }
					}
				};
				mWaitForDeviceTimer.schedule(mWaitForTimerTask, WAIT_FOR_DEVICE_TIMEOUT);
            }
        } else {
        	if (autoChooseDevice && mFindLastTVFlag) {
        		return handleSetTV(context, mSetTVName, mContext.getResources().getString(R.string.Voice_LinkTVSuccess),
        				showHintFlag, false);
        	} else if (autoChooseDevice && mSearchTvNameList.size() == 1) {
        		String hint = mContext.getResources().getString(R.string.Voice_LinkOtherTVSuccess)
                        + mSearchTvNameList.get(0);
        		// When no TV was linked before, the plain success text replaces the "other TV"
        		// text.
        		if (mSetTVName.equals("")) {
        			hint = mContext.getResources().getString(R.string.Voice_LinkTVSuccess);
        		}
        		return handleSetTV(context, mSearchTvNameList.get(0), hint, true, false);
        	} else if (autoChooseDevice && mSearchTvNameList.size() > 1 || !autoChooseDevice && mSearchTvNameList.size() > 0) {
        		switch2TvListLayout(context, autoChooseDevice, mSearchTvNameList);
	            //autoChooseDevice, show device list
	            if (autoChooseDevice && !mSetTVName.equals("")) {//mSetTVName is not empty, last TV not found, show link tv hint dialog
	            	View view;
	                LayoutInflater layoutInflater = LayoutInflater
	                        .from(mContext);
	                view = layoutInflater.inflate(
	                        R.layout.link_other_tv_hint_layout, null);
	                new VoiceSimpleDialog(context, view,
	                        true);
	            }
        	}
        }
		return false;
	}

    /**
     * The last name is cleared before linking and set again by setTVDevice only on success. After
     * a failure, the next search treats no TV as the previous one.
     */
    private boolean handleSetTV(Context context, String key, String textSuccessHint, boolean showHintFlag, boolean sendReadyFlag){
    	mSetTVName = "";
		boolean success = setTVDevice(key, sendReadyFlag);
		// On success the assistant view replaces the search dialog; on failure the assistant
		// dialog is closed.
		if (success) {
			switch2AssitantMainLayout();
        }else{
        	dismissVoiceDialog();
        }
        // The hint replaces the search dialog with a success text or the link-failure text.
        if (showHintFlag) {
        	dismissSearchTvDialog();
            View view;
            LayoutInflater layoutInflater = LayoutInflater
                    .from(mContext);
            if(success) {
                view = layoutInflater.inflate(
                        R.layout.link_tv_sucess_layout, null);
                TextView textView = (TextView) view
                        .findViewById(R.id.textHintSuccess);
                textView.setText(textSuccessHint);
            }else{
                view = layoutInflater.inflate(
                        R.layout.link_other_tv_hint_layout, null);
                TextView textView = (TextView) view
                        .findViewById(R.id.textHint);
                textView.setText(R.string.Voice_LinkTVFailure);
            }
            new VoiceSimpleDialog(context, view,
                    true);
        }
        return success;
    }
	/**
	 * Built with the default looper of the thread that constructs the controller, so timer and
	 * device-list events are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_WINDOW_ANIMATION:
				setWindowAnim(R.style.dialogWindowAnim);
				break;
			case UPDATE_DEVICE_LIST: {
                ArrayList<String> tvNameList = (ArrayList<String>) msg.obj;
                // When the TV list view is visible, it is refreshed in place. An empty list shows
                // the disconnect hint and closes every voice dialog.
                if (mAssistantSearchTvLayout != null
                        && mSearchTVDialog != null
                        && mSearchTVDialog.isShowing() 
                        && mAssistantSearchTvLayout.getParent() != null) {
                    mAssistantSearchTvLayout.setSearchTvName(tvNameList);
                    if (tvNameList == null || tvNameList.size() <= 0) {
                    	View showView = LayoutInflater
                                .from(mContext)
                                .inflate(
                                        R.layout.link_other_tv_hint_layout,
                                        null);
                        TextView tvTextHint = (TextView) showView
                                .findViewById(R.id.textHint);
                        tvTextHint.setText(R.string.Voice_DevicesDisconnect);
                        mVoiceCanNotBindDialog = new VoiceSimpleDialog(
                                mContext, showView, true);
                        backToWebview();
                    }
                } else {
                	// While the waiting view is up, the first non-empty list cancels the retry
                	// timer and runs the search again.
                	if (mSearchTVDialog != null && mSearchTVDialog.isShowing()) {
                		if (mDeviceWaitingView != null && mDeviceWaitingView.getParent() != null) {
	                		if (tvNameList != null && tvNameList.size() > 0) {
	                            if (mWaitForDeviceTimer != null) {
	                                mWaitForDeviceTimer.cancel();
	                            }
	                            if (mWaitForTimerTask != null) {
	                                mWaitForTimerTask.cancel();
	                            }
	            				searchTVAndShowOrLink(mContext, true, false, false);
	                		}
                		}
                	}
                } 
                break;
            }
            case GET_DEVICE_AGAIN:{
            	searchTVAndShowOrLink(mContext, true, false, false);
                break;
            }
        case START_ASSITANT_VOICE:
                // The ready signal is sent and listening starts only when the search actually
                // linked a TV.
                if (searchTVAndShowOrLink(mContext, true, false, false)) {
                    setVoiceToTv("cworld_ready");
                    BrowserActivity.getInstance()
                            .getCworldVoiceControlInit().startVoiceListener();
                }
                break;
            default:
				break;
			}

		}
	};
	
	/**
	 * A new assistant layout and dialog are created on each call; the search dialog is reused if
	 * it already exists.
	 */
	private void initPopupWindow() {
		mAssistantMainLayout = new AssistantMainLayout(mContext);
		mAssistantDialog = new Dialog(mContext,
				R.style.BookmarksQuestionDialogTheme);
		mAssistantDialog.setContentView(mAssistantMainLayout);
        WindowManager.LayoutParams lp = mAssistantDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mAssistantDialog.getWindow().setAttributes(lp);
		// Closing the assistant dialog by any route stops listening and, while the layout is still
		// attached, sends the end signal to the TV.
		mAssistantDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
                stopAndExitTvVoice();
                clearContentView();
			}
		});
		mAssistantDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				BrowserActivity activity = BrowserActivity.getInstance();
				DisplayMetrics dm = new DisplayMetrics();
			    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			    // Landscape is inferred from display width exceeding height and pushed to the
			    // layout once it is shown.
			    if (mAssistantMainLayout != null && dm.widthPixels > dm.heightPixels) {
			    	Configuration config = new Configuration();
			    	config.orientation = Configuration.ORIENTATION_LANDSCAPE;
			    	mAssistantMainLayout.changeOrientation(config);
				}
			}
		});

		initSearchTvDialog();

	}

	private void initSearchTvDialog() {
		if (mSearchTVDialog == null) {
            mSearchTVDialog = new Dialog(mContext,
                    R.style.BookmarksQuestionDialogTheme);
        }

        WindowManager.LayoutParams lp = mSearchTVDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mSearchTVDialog.getWindow().setAttributes(lp);
        mSearchTVDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Stops the waiting animation only when the waiting view is the content that was
				// showing.
				if (mSearchTVDialog != null && mDeviceWaitingView != null && mDeviceWaitingView.getParent() != null) {
	                mDeviceWaitingView.clearWaitAnimation();
				}
			}
		});
	}

	public void setWindowAnim(int anim) {
		if (mAssistantDialog != null) {
			Window window = mAssistantDialog.getWindow();
			window.setWindowAnimations(anim);
		}
	}

	/**
	 * Closes any leftover hint, failure or search dialog before the fresh assistant dialog is
	 * built. The window animation is applied 600 ms later through SET_WINDOW_ANIMATION.
	 */
	private void initVoiceWindow(View parentView) {
		if (mVoiceCanNotBindDialog != null) {
			if (mVoiceCanNotBindDialog.isShowing()) {
				mVoiceCanNotBindDialog.dismiss();
			}
		}
        hideSoftInput();
		initPopupWindow();
		if (mVoiceFailureLayout != null) {
            if (mVoiceFailureLayout.failureDialogIsShowing()) {
            	mVoiceFailureLayout.dismissFailureDialog();
			}
		}
        dismissSearchTvDialog();
        
		// VoiceWindow set fullScreen
		BrowserSettings.setActivityFullscreen(mAssistantDialog
				.getWindow());
		mHandler.sendEmptyMessageDelayed(SET_WINDOW_ANIMATION, 600);
	}

	public boolean isVoiceDialogShow() {
		if (mAssistantDialog != null && mAssistantDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}
	
	public void dismissVoiceDialog() {
        if (mAssistantDialog != null && mAssistantDialog.isShowing()) {
			mAssistantDialog.dismiss();
		}
	}
	
	/**
	 * True when the assistant view itself is attached and showing. Unless onlyVoiceInputDialog is
	 * set, either dialog showing also counts.
	 */
	public boolean VoiceWindowIsShowing(boolean onlyVoiceInputDialog) {
        if (mAssistantDialog != null
                && mAssistantDialog.isShowing()
                && mAssistantMainLayout != null
                && mAssistantMainLayout.getParent() != null) {
			return true;
		}
        if (onlyVoiceInputDialog) {
			return false;
		}
		return voiceDialogIsShowing();
	}
	
	private boolean voiceDialogIsShowing() {
		return (mSearchTVDialog != null && mSearchTVDialog.isShowing()) || 
                (mAssistantDialog != null && mAssistantDialog.isShowing());
	}

    @Override
    public void setVoiceStatus(int voiceStatus, int errorFlag) {
        mVoiceStatus = voiceStatus;

        // Assumes mContext is an Activity so its decor view can anchor the failure window.
        Activity activity = (Activity) mContext;
        View view = activity.getWindow().getDecorView();
        boolean success = false;
        switch (mVoiceStatus) {
        case 400: {
            // Status 400 opens the assistant. isOnVoiceButton chooses whether an empty TV list
            // shows the waiting view, and is then reset, so it applies to one start only.
            initVoiceWindow(view);
            searchTVAndShowOrLink(mContext, true, false, isOnVoiceButton);
            isOnVoiceButton = false;
            break;
        }
        case 405: {
                // Status 405 forwards the recognized text to the TV. A failed send shows a hint,
                // but the end signal still follows.
                success = setVoiceToTv(BrowserActivity.getInstance().getCworldVoiceControlInit().getUserVoiceString());
                if (!success) {
	        			View showView;
	        			LayoutInflater layoutInflater = LayoutInflater
	                            .from(mContext);
	        			showView = layoutInflater.inflate(
	                            R.layout.link_other_tv_hint_layout, null);
	        			TextView tvTextHint = (TextView) showView
	                            .findViewById(R.id.textHint);
	        			tvTextHint.setText(R.string.Voice_SendVoice2TVFailure);
	        			new VoiceSimpleDialog(mContext, showView,
	                            true);
        			}
                // "cworld_end" follows the text one second later, without holding up the main thread.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTvVoiceEnd();
                    }
                }, 1000);
                break;
            }

        case 406:
                // Status 406 ends the TV session. Error flags 500 and 501 use the failure layout;
                // 502 shows the cannot-bind hint, which is kept so initVoiceWindow and later
                // events can dismiss it.
                setTvVoiceEnd();
            if (errorFlag == 500
                    || errorFlag == 501) {
				mVoiceFailureLayout = new VoiceFailureLayout(mContext);
                if (mVoiceFailureLayout.failureDialogIsShowing()) {
					mVoiceFailureLayout.setErrorText(errorFlag);
				} else {
					mVoiceFailureLayout.showVoiceWindow(view, errorFlag);
				}
            } else if (errorFlag == 502) {
				// on can not bind server ui, if can not bind server, show
				// error
				// layout
				View showView;
				LayoutInflater layoutInflater = LayoutInflater
						.from(mContext);
				showView = layoutInflater.inflate(
						R.layout.link_other_tv_hint_layout, null);
				TextView tvTextHint = (TextView) showView
						.findViewById(R.id.textHint);
				tvTextHint.setText(R.string.Voice_CannotBind);
				mVoiceCanNotBindDialog = new VoiceSimpleDialog(
						mContext, showView, false);
			}
            break;
        // Status 503 only sends the end signal; stopAndExitTvVoice uses it.
        case 503:
            setTvVoiceEnd();
            break;
        }
        // Runs for every status, so the main layout must already exist, which initVoiceWindow
        // ensures.
        mAssistantMainLayout.setVoiceStatus(voiceStatus, errorFlag);
    }

	private void setTvVoiceEnd() {
		// Fixed command string that closes a voice session on the TV; "cworld_ready" opens one.
		setVoiceToTv("cworld_end");
	}
	
	private void getOpenOrCloseVoice() {
        // The open-voice flag starts false on each new controller.
        mVoiceOpenFlag = false;
	}
	
	public boolean getOpenVoiceFlag() {
		return mVoiceOpenFlag;
	}
	
	/**
	 * Writes the flag under BrowserShakeOpenVoice; commit writes synchronously before returning.
	 */
	public void saveOpenOrCloseVoice(boolean openOrCloseVoice) {
		mVoiceOpenFlag = openOrCloseVoice;
        //save to browser shared preferences
        SharedPreferences.Editor editor = mContext.getSharedPreferences(
				"com.x.phone.prefs", 0).edit();
        editor.putBoolean("BrowserShakeOpenVoice", mVoiceOpenFlag);
        editor.commit();
	}

	/**
	 * Stops reading and closes all dialogs, then clears the singleton so the next getInstance
	 * builds a fresh controller. The static TTS engine is kept.
	 */
	public void removeInstance() {
        stopNewsRead();

        if (mVoiceFailureLayout != null &&
                mVoiceFailureLayout.failureDialogIsShowing()) {
        	mVoiceFailureLayout.dismissFailureDialog();
        }
        dismissVoiceDialog();
        dismissSearchTvDialog();

        mInstance = null;
	}

    /**
     * Returns null when mContext does not implement ICworldVoice or reports no list. In that case
     * mFindLastTVFlag stays false.
     */
    ArrayList<String> getTVDevices() {
        ArrayList<String> dmrItemList = null;
        if (mContext instanceof ICworldVoice) {
            ICworldVoice cworldVoice = (ICworldVoice) mContext;
            dmrItemList = cworldVoice.getTVDevices();
            mFindLastTVFlag = false;
            if (dmrItemList == null) {
				return null;
			}
            // check whether mSetTVName is in dmrItemList
            for (String dmrName : dmrItemList) {
                if (dmrName.equals(mSetTVName)) {
                    mFindLastTVFlag = true;
                    return dmrItemList;
                }
            }
        }
        return dmrItemList;
    }
    /**
     * Links through the activity. On success it remembers the name and, if asked, sends the ready
     * signal. Returns false when the context cannot link.
     */
    public boolean setTVDevice(String key, boolean sendReadyFlag) {
        if (mContext instanceof ICworldVoice) {
            ICworldVoice cworldVoice = (ICworldVoice) mContext;
            //link to the TV device
            boolean result = cworldVoice.setTVDevice(key);
            if (result) {
            	mSetTVName = key;
				if (sendReadyFlag) {
					setVoiceToTv("cworld_ready");
				}
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when mContext does not implement ICworldVoice; otherwise returns the
     * activity's own send result.
     */
    private boolean setVoiceToTv(String voice) {
        boolean setVoiceToTv = false;
        if (mContext instanceof ICworldVoice) {
            ICworldVoice cworldVoice = (ICworldVoice) mContext;
            setVoiceToTv = cworldVoice.setVoiceToTv(voice);
        }
        return setVoiceToTv;
    }

	/**
	 * Hides the keyboard of the top web view so it does not sit over the voice window; each null
	 * step simply skips the call.
	 */
	private void hideSoftInput() {
		BrowserActivity browserActivity = BrowserActivity.getInstance();
		if (browserActivity != null) {
			Controller controller = browserActivity.getController();
			if (controller != null) {
				CustomWebView webView = controller.getCurrentTopWebView();
				if (webView != null) {
		            InputMethodManager imm = (InputMethodManager) mContext
		                    .getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
				}
			}
		}
	}

    /**
     * May be called from any thread; the list is handed to mHandler as UPDATE_DEVICE_LIST.
     */
    public void dmrDeviceUpdated(ArrayList<String> deviceList) {
        Message msg = new Message();
        msg.what = UPDATE_DEVICE_LIST;
        msg.obj = deviceList;
        mHandler.sendMessage(msg);
    }

	private void clearContentView() {
	}

	public void changeOrientation(Configuration newConfig) {
        if (mAssistantMainLayout != null) {
        	mAssistantMainLayout.changeOrientation(newConfig);
		}
	}

    /**
     * Removing any queued start first makes repeated calls within 500 ms start the assistant only
     * once.
     */
    public void startVoice2Tv() {
        if (mHandler != null) {
            mHandler.removeMessages(START_ASSITANT_VOICE);
            Message msg = Message.obtain();
            msg.what = START_ASSITANT_VOICE;
            mHandler.sendMessageDelayed(msg, 500);
        }
    }

    public void showVoiceSetting() {
    	// Stops the voice session, then opens the settings panel from the side last set; its
    	// bind row lists the devices without auto-choosing.
    	stopAndExitTvVoice();
        new VoiceSettingLayout(mContext, mSettingDialogFromLeft, true);
    }

    public void setSettingDialogFrom(boolean left) {
        mSettingDialogFromLeft = left;
    }

    /**
     * Does nothing if the assistant dialog is already up. Otherwise it closes the search dialog
     * before showing the assistant, so only one full-screen dialog is visible.
     */
    private void switch2AssitantMainLayout() {
        if (!mAssistantDialog.isShowing()) {
	        mAssistantMainLayout.setDialog4HeadLayout(mAssistantDialog);
	        setSettingDialogFrom(true);
	        setWindowAnim(R.style.dialogWindowAnim);
	        WindowManager.LayoutParams lp = mAssistantDialog.getWindow().getAttributes();
	        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
	        mAssistantDialog.getWindow().setAttributes(lp);
	        dismissSearchTvDialog();
	        mAssistantDialog.show();
	        mAssistantMainLayout.showVoiceWindow();
        }
    }

    /**
     * The waiting view is built once and reused; its hint and animation are reset on every call.
     */
    private void switch2DeviceWaiting(Context context) {
        if (mDeviceWaitingView == null) {
            mDeviceWaitingView = new DeviceWaitingView(context);
        }
        mDeviceWaitingView.setHintString(mContext.getString(R.string.Voice_SearchTV));
        mDeviceWaitingView.setWaitAnimation();
        mSearchTVDialog.setContentView(mDeviceWaitingView);
        WindowManager.LayoutParams lp = mSearchTVDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mSearchTVDialog.getWindow().setAttributes(lp);
        
        if (!mSearchTVDialog.isShowing()) {
            mSearchTVDialog.show();
        }
    }

    /**
     * A new no-TV view is built on each call, and the assistant dialog is closed first.
     */
    private void switch2SearchNoneTvLayout(Context context) {
    	dismissVoiceDialog();
        mSearchNoneTvView = new SearchNoneTvLayout(context);
        mSearchNoneTvView.setDialog4HeadLayout(mSearchTVDialog);
        mSearchTVDialog.setContentView(mSearchNoneTvView);
        WindowManager.LayoutParams lp = mSearchTVDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mSearchTVDialog.getWindow().setAttributes(lp);
        if (!mSearchTVDialog.isShowing()) {
            mSearchTVDialog.show();
        }
    }

    /**
     * With autoChooseDevice the view shows the TV list title and hides the settings items. Without
     * it, the view acts as the settings page.
     */
    private void switch2TvListLayout(Context context, boolean autoChooseDevice, ArrayList<String> mSearchTvNameList) {
    	mAssistantSearchTvLayout = new AssistantSearchTvLayout(context);
    	mAssistantSearchTvLayout.setBack2VoiceUIFlag(autoChooseDevice);
		mAssistantSearchTvLayout.setSearchTvName(mSearchTvNameList);
		if (autoChooseDevice) {
			mAssistantSearchTvLayout.hideSettingItems();
			mAssistantSearchTvLayout.setHeadTitle(R.string.Voice_TVList);
		} else {
			mAssistantSearchTvLayout.showSettingItems();
			mAssistantSearchTvLayout.setHeadTitle(R.string.Assistance_Settings);
		}
		mSearchTVDialog.setContentView(mAssistantSearchTvLayout);
		WindowManager.LayoutParams lp = mSearchTVDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		mSearchTVDialog.getWindow().setAttributes(lp);
		mAssistantSearchTvLayout.setDialog4HeadLayout(mSearchTVDialog);
		if (!mSearchTVDialog.isShowing()) {
			mSearchTVDialog.show();
		}
    }

    /**
     * Also cancels the waiting timer, so GET_DEVICE_AGAIN cannot arrive after the dialog is gone.
     */
    public void dismissSearchTvDialog() {
        if (mAssistantSearchTvLayout != null) {
			mAssistantSearchTvLayout.hideMouseSettingDialog();
		}
        if (mWaitForDeviceTimer != null) {
            mWaitForDeviceTimer.cancel();
        }
        if (mWaitForTimerTask != null) {
            mWaitForTimerTask.cancel();
        }
		if (mSearchTVDialog != null && mSearchTVDialog.isShowing()) {
            mSearchTVDialog.dismiss();
        }
    }
    
    public void backToWebview() {
    	dismissSearchTvDialog();
    	dismissFailureDialog();
        dismissVoiceDialog();
    }

    private void dismissFailureDialog() {
        if (mVoiceFailureLayout != null && mVoiceFailureLayout.failureDialogIsShowing()) {
            mVoiceFailureLayout.dismissFailureDialog();
        }
    }
    /**
     * Always stops listening. The end signal and talk-view reset happen only while the main layout
     * is attached.
     */
    public void stopAndExitTvVoice() {
        BrowserActivity.getInstance().getCworldVoiceControlInit()
                .stopVoiceListener();//stop voice listener

        if (mAssistantMainLayout != null && mAssistantMainLayout.getParent() != null) {
        	setVoiceStatus(503, 500);
        	mAssistantMainLayout.setTalkViewStatus(405);
        }
    }

    /**
     * True only while the no-TV view is attached to a window.
     */
    public boolean shouldDismissSearchTvDialog() {
        if (mSearchTVDialog != null
                && mSearchNoneTvView != null && mSearchNoneTvView.getParent() != null) {
            return true;
        }
        return false;
    }

	/**
	 * Runs once per process because the engine is static. It registers TTSListenerImpl and then
	 * applies the role stored in the browser settings.
	 */
	public void InitTTSEngine() {
		if(mTTSEngine == null) {
		    mTTSEngine = AICloudTTSEngine.getInstance();
		    mTTSEngine.init(mContext, new TTSListenerImpl(), "YOUR_APP_KEY", "YOUR_SECRET_KEY");
		    mTTSEngine.setLanguage(0);
		    mCurrentTTSRole = BrowserSettings.getInstance().getTTSRole();
		    switchTTSRole(mCurrentTTSRole);
		}
	}
	public static void switchTTSRole(TTS_ROLE role){
		// While reading, the user is told the change applies next time, but the role is stored and
		// the resource set immediately anyway. Array indexes:
		// Standard_F 0, Standard_M 1, LinZhiLing 2, Standard_G 3, so tts_cn_res needs at least
		// four entries.
		if (mVoiceReadOnFlag != TTS_STATUS.STOPPED) {
			Toast.makeText(mContext, mContext.getString(R.string.TTS_ALREADY_APPLYNEXTTIME), Toast.LENGTH_LONG).show();
		}
		
		mCurrentTTSRole = role;
        BrowserSettings.getInstance().setTTSRole(mCurrentTTSRole);
		// The resource array is read before the null check, but it is used only when an engine
		// exists.
		String[] ttsRes = mContext.getResources().getStringArray(R.array.tts_cn_res);
		// Without an engine yet, the stored role is applied when InitTTSEngine makes one.
		if (mTTSEngine == null) {
			return;
		}
	    switch(role){
        case Standard_M:
           mTTSEngine.setRes(ttsRes[1]);
           break;
		case Standard_G:
			mTTSEngine.setRes(ttsRes[3]);
			break;
        case LinZhiLing:
           mTTSEngine.setRes(ttsRes[2]);
           break;
        case Standard_F:
        default:
           mTTSEngine.setRes(ttsRes[0]);
           break;
		
	    }
	}

	/**
	 * Does nothing unless the state is START, so callers set START through setVoiceReadFlag first.
	 * Empty text is replaced by the no-content message. Always returns true.
	 */
	public boolean wholeTextPlay(String textString) {
		Log.v("TTS", "wholeTextPlay mVoiceReadOnFlag "+mVoiceReadOnFlag);
		if(mVoiceReadOnFlag == TTS_STATUS.START){
			
			String refText = null;
			if(textString != null && textString.length()>0){
				refText = textString;
			}else{
				refText = mContext.getResources().getString(R.string.AISpeech_page_no_content);
			}
			
			// Rebuilds the engine if destoryTTSEngine released it.
			if( mTTSEngine == null){
		       InitTTSEngine();
			}
			mTTSEngine.setLanguage(0);
			if(!TextUtils.isEmpty(refText)) {
				mTTSEngine.speak(refText);
				Log.v("TTS", "TTS speak");
				mVoiceReadOnFlag = TTS_STATUS.SPEAK;
			}else{
				mVoiceReadOnFlag = TTS_STATUS.STOPPED;
			}
		}
		
		return true;
	}
	
	/**
	 * The pattern covers every whitespace run, so all whitespace is removed. For example, "a b\n
	 * c" becomes "abc".
	 */
	public static String replaceBlank(String inString){
		String t;
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
        Matcher m = p.matcher(inString);  
        t = m.replaceAll("");  
        return t;
	}
	
	/**
	 * Static, so it works without an instance. It hides the news progress dialog and stops speech,
	 * and the state becomes STOPPED even with no engine.
	 */
	public static void stopTextPlay(){
		if( mNewsReader != null)
		    mNewsReader.dismissProgressDialog();
		if(mTTSEngine != null)
		    mTTSEngine.stop();
		mVoiceReadOnFlag = TTS_STATUS.STOPPED;
	}
	
	public static TTS_ROLE getCurrentTTSRole(){
		return mCurrentTTSRole;
	}
	
	public static void setCurrentTTSRole(TTS_ROLE role){
		switchTTSRole(role);
	}
	
	public static void setVoiceReadFlag(TTS_STATUS status){
		mVoiceReadOnFlag = status;
	}
	
	public static TTS_STATUS getVoiceReadFlag(){
		return mVoiceReadOnFlag;
	}
	
	/**
	 * Callbacks of the TTS engine
	 */
	private class TTSListenerImpl implements AITTSListener {

		@Override
		public void onInit(int status) {
			// Status 0 means success; any other value resets the read state to STOPPED.
			if( status == 0) {
				Log.v("TTS", "onInint success");
			}else {
				Log.v("TTS", "onInint failed");
				mVoiceReadOnFlag = TTS_STATUS.STOPPED;
			}
		}

		@Override
		public void onCompletion() {
			mVoiceReadOnFlag = TTS_STATUS.STOPPED;
			Log.v("TTS", "onCompletion");
			if( mNewsReader != null)
			    mNewsReader.dismissProgressDialog();
		}

		@Override
		public void onError(AIError error) {
			// On error, reading stops and the user sees a toast in addition to the log line.
			mVoiceReadOnFlag = TTS_STATUS.STOPPED;
			Log.v("TTS", "TTS speack onError " + error.getError());
			if( mNewsReader != null)
			    mNewsReader.dismissProgressDialog();
			Toast.makeText(mContext, mContext.getString(R.string.TTS_Read_Error), Toast.LENGTH_LONG).show();
			if(mTTSEngine != null)
				mTTSEngine.stop();
		}

		@Override
		public void onReady() {
			Log.v("TTS", "onReady");
			// Speech has actually begun, so pauseTTSEngine can act only from here on.
			mVoiceReadOnFlag = TTS_STATUS.SPEAKING;
			if( mNewsReader != null)
			    mNewsReader.dismissProgressDialog();
		}
	}
	
	private void InitNewsReader(){
		// Uses the current BrowserActivity, not mContext; each new controller replaces the static
		// reader.
		mNewsReader = new NewsRead(BrowserActivity.getInstance());
	}
	public void getWebContent(){
		
		mNewsReader.getContent();
	}
	
	public void startNewsRead(String html){
		mNewsReader.startRead(html);
	}
	
	public void stopNewsRead(){
		mNewsReader.stopRead();
	}
	
	/**
	 * Expects an engine to exist. Clearing the field lets InitTTSEngine or wholeTextPlay build a
	 * new one.
	 */
	public void destoryTTSEngine(){
        stopNewsRead();
        mTTSEngine.destory();
        mTTSEngine = null;
	}

	public static void pauseTTSEngine() {
		// Pauses only from SPEAKING, so a call while starting or stopped is ignored.
		if (mTTSEngine != null && mVoiceReadOnFlag == TTS_STATUS.SPEAKING) {
			mTTSEngine.pause();
			mVoiceReadOnFlag = TTS_STATUS.PAUSED;
		}
	}

	public static void resumeTTSEngine() {
		// Resumes only from PAUSED, which pauseTTSEngine sets.
		if (mTTSEngine != null && mVoiceReadOnFlag == TTS_STATUS.PAUSED) {
			mTTSEngine.resume();
			mVoiceReadOnFlag = TTS_STATUS.SPEAKING;
		}
	}
}

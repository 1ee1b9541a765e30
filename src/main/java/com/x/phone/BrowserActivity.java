/*
 * Main browser screen. onCreate picks a theme, builds a Controller and a PhoneUi over the window's
 * content frame, and defers voice setup, the DmcService binding and an update check to short
 * delays. Lifecycle, key, motion, menu and activity-result callbacks go to mController, which is
 * NullController before initController runs and again after onDestroy. Voice and TV features look
 * up an IUpnpController lazily and share mDeviceTable between device listing and device selection.
 * A tool popup is added to and removed from mMainFrame. A restart saves controller state,
 * finishes, and has onDestroy schedule a fresh instance before it kills the process.
 */
package com.x.phone;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.x.common.ToolPopupView;
import com.x.config.CompilationConfig;
import com.x.data.ConstantDefine;
import com.x.data.SourceInfo;
import com.x.dialogs.EasyDialog;
import com.x.dmc.CworldUpnpLruCache;
import com.x.dmc.DmcService;
import com.x.dmc.IDMCCallback;
import com.x.dmc.IService;
import com.x.dmc.IUpnpController;
import com.x.dmc.IupdateDeviceIntf;
import com.x.dmc.media.AudioDmcMediaPlayer;
import com.x.dmc.media.ImageDmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.hall.activitys.NavigationActivity;
import com.x.phone.hompage.HomepageRecommendView;
import com.x.phone.stub.NullController;
import com.x.phone.view.BottomBar;
import com.x.phone.voice.AssistantController;
import com.x.phone.voice.CworldVoiceControl;
import com.x.phone.voice.CworldVoiceOperate;
import com.x.phone.voice.ICworldVoice;
import com.x.phone.voice.MouseTouchUi;
import com.x.player.audioplayer.playlist.PhonePlayListManagerImpl;
import com.x.player.media.bar.BaseControls;
import com.x.player.media.bar.PhoneAudioControls;
import com.x.player.media.bar.PhonePictureControls;
import com.x.player.media.bar.PhoneVideoControls;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.share.widget.Select2ObjectWindow;
import com.x.utils.SharedPref;
import com.x.utils.XLog;
import com.x.widget.QuickActionGrid;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.cybergarage.upnp.Device;

/**
 * ICworldVoice methods each delegate to a matching ...Perform method, except createShortCut, which
 * is empty. Handler.Callback messages rebuild the media control bar, and ToolPopupHandler is
 * served by isToolPopShown and hideToolPop.
 */
public class BrowserActivity extends FragmentActivity implements
		ICworldVoice, Handler.Callback, ToolPopupView.ToolPopupHandler {

	public static final String EXTRA_DISABLE_URL_OVERRIDE = "disable_url_override";

	public static final String ACTION_SHOW_BOOKMARKS = "show_bookmarks";

	public static final String ACTION_SHOW_BROWSER = "show_browser";

	public static final String ACTION_RESTART = "--restart--";

	/**
	 * Used as the what of the message DownloadVoiceDB sends to
	 * CworldVoiceControl.dbDownloadHandler; obj holds the saved database file name.
	 */
	public static final int HANDLE_DOWN_LOAD_VOICE_DATABASE = 10000;
	/**
	 * These two actions are registered with the onResume receiver along with the share-mode
	 * action. The receiver logs for every action but only acts on the share-mode one.
	 */
	private static final String ACTION_START_TRACE = "org.chromium.content_shell.action.PROFILE_START";
	private static final String ACTION_STOP_TRACE = "org.chromium.content_shell.action.PROFILE_STOP";

	private static final String LOGTAG = "browser";

	/**
	 * Static, so it outlives any one activity instance. After delayed startup it is copied into
	 * ConstantDefine.constantHandler, and the share-mode receiver uses it to delay showing video
	 * controls.
	 */
	public static Handler main_Handler = new Handler();

	/* 用于保存退出时控制器的状态使用 */
	private static final String EXTRA_STATE = "state";
	/**
	 * Starting from the stub lets forwarding callbacks run before initController or after
	 * onDestroy. The casts to Controller elsewhere need initController to have run.
	 */
	private ActivityController mController = NullController.INSTANCE;
	private KeyguardManager mKeyguardManager;
	private PowerManager mPowerManager;

	/**
	 * Set in onCreate to the latest instance. getInstance, getVideoMode, sendResultHandler,
	 * isTopActivity and DownloadVoiceDB all read it.
	 */
	private static BrowserActivity mActivity;

	/**
	 * The android.R.id.content frame. The tool popup is attached here, snapshots are drawn from
	 * it, and getWindowRect reports its bounds.
	 */
	private FrameLayout mMainFrame;

	private AssistantController mAssistantController = null;
	private CworldVoiceOperate mCworldVoiceOperate;
	private CworldVoiceControl mCworldVoiceControl;
	/**
	 * onPause records here whether the voice dialog was showing before it dismisses the dialog.
	 * onResume re-arms the voice listener when this is true.
	 */
	private boolean mVoiceWindowIsShow = false;

	private BroadcastReceiver mReceiver;

	/** The fresh instance that a restart asks for, started once this process has ended. */
	private Intent mRestartIntent;

	/**
	 * Result of bindService. onDestroy unbinds only when it is true.
	 */
	private boolean bindServiceResult = false;
	
	/**
	 * Saved under "theme" in onSaveInstanceState and read back in onCreate when the activity is
	 * recreated.
	 */
	private int mTheme = R.style.CustomTheme_Red;

	/**
	 * On connect, the binder is wrapped and mCallback is registered so the service can raise
	 * toasts here. A RemoteException during registration is only logged. On disconnect, iservice
	 * is cleared.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iservice = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iservice = IService.Stub.asInterface(service);
			try {
				iservice.registerCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	private IService iservice;

	/**
	 * Fetched lazily by getUpnpController, and each voice or device method retries the fetch while
	 * it is null. getTVDevicesPerform fills mDeviceTable, and setTVDevicePerform looks devices up
	 * in it.
	 */
	private IUpnpController mUpnpController = null;
	private Hashtable<String, Device> mDeviceTable;

	/**
	 * onActivityResult sends this handler the nonzero "idx" extra from a result with code 101.
	 */
	public Handler gotoHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
		}
	};

	/**
	 * Service-side callbacks. sendMsg shows the string resource whose id it is given, and
	 * upnpInitFail shows the device-init error string. Both use a long toast on the application
	 * context.
	 */
	private IDMCCallback.Stub mCallback = new IDMCCallback.Stub() {

		@Override
		public void sendMsg(final int resid) throws RemoteException {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(
							resid),
					Toast.LENGTH_LONG).show();

		}

		@Override
		public void upnpInitFail() throws RemoteException {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getResources().getString(
							R.string.DeviceShare_DeviceInitError),
					Toast.LENGTH_LONG).show();

		}

	};

	/**
	 * The popup currently attached to mMainFrame, or null when none is shown. isToolPopShown tests
	 * only this field, and the popup type is read back from the view itself.
	 */
	private ToolPopupView mToolPop = null;
	private int mToolPopType = -1;

	@Override
	public void onCreate(Bundle icicle) {

		// A fresh start takes the theme from settings. A recreation reuses the saved "theme"
		// value, so a settings change made in between is not picked up until the next fresh start.
		if(icicle==null){
			mTheme = BrowserSettings.getInstance().getTheme();
		}else{
			mTheme = icicle.getInt("theme");
		}

		// The theme must be set before super.onCreate so it applies to the window and to any
		// fragments restored there.
		setTheme(mTheme);
		
		super.onCreate(icicle);

		// When the screen is off or the keyguard restricts input, the activity finishes before any
		// controller, service or receiver is set up.
		if(shouldIgnoreIntents()){
			finish();
			return;
		}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// A launch intent that IntentHandler consumes as a web search ends the activity without
		// showing a UI.
		if (IntentHandler.handleWebSearchIntent(this, null, getIntent())) {
			finish();
			return;
		}

		// 引导页
		SharedPref pref = new SharedPref(this, "cworld_preference");
		// Defaults to true, so the guide runs on first launch. startNavigation reads the same key
		// again before it starts NavigationActivity.
		final boolean initPushService = pref.getBoolean(
		        "navi_preference", true);
		if (initPushService) {
			startNavigation();
		}

		// mActivity has to be set before initController and initXBrowser, because their delayed
		// runnables and the voice classes read it.
		mActivity = this;
		mMainFrame = (FrameLayout) mActivity.getWindow()
				.getDecorView()
				.findViewById(android.R.id.content);
		initController(icicle, mMainFrame);

		initXBrowser();
		initBaiduStat();

		XDownloadManager.init(this);
		BrowserSettings settings = BrowserSettings.getInstance();
		// Reapplies the stored screen direction mode, which may override the unspecified
		// orientation requested above.
		settings.setScreenDirectionMode(BrowserActivity.this,settings.getScreenDirectionMode());

	}

	/**
	 * The first delayed task runs after 100 ms: it creates the assistant and voice objects, binds
	 * DmcService and publishes main_Handler. The second runs after 3000 ms and checks for updates.
	 * Both run after onCreate returns, so the first onStart and onResume still see null voice
	 * fields, which is why those fields are null-checked.
	 */
	private void initXBrowser() {

		HomepageRecommendView.getInstance().init(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mAssistantController = AssistantController
						.getInstance(mActivity);
				initCworldVoice();
				startDMCService();
				ConstantDefine.constantHandler = main_Handler;
			}
		}, 100);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Browser.updateCheck(BrowserActivity.this, false);
			}
		}, 3000);
	}

	@Override
	protected void onStop() {
		// News reading stops only when the top task's top activity is no longer this class, as
		// isTopActivity determines.
		if (!isTopActivity()) {
			AssistantController.getInstance(getInstance()).stopNewsRead();
		}

		super.onStop();

		if (mCworldVoiceControl != null)
			mCworldVoiceControl.onStop();
	}

	/**
	 * Always returns false; no tablet layout is selected here.
	 */
	public static boolean isTablet(Context ctx) {
		return false;
	}

	/**
	 * Throws ClassCastException while mController is still NullController, that is, before
	 * initController or after onDestroy.
	 */
	public Controller getController() {
		return (Controller) mController;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Intents are dropped while the screen is off or the device is locked, just as at
		// creation.
		if (shouldIgnoreIntents()) return;
		// An intent whose data string equals this fixed address, ignoring case, is swallowed.
		// Every other intent goes to the restart check or to the controller.
		if(intent==null || intent.getDataString() == null || !intent.getDataString().equalsIgnoreCase("http://www.browser.example?help") ){
			// Restart: the controller state is saved into a bundle and this instance finishes. A
			// fresh instance, started from the application context, which requires
			// FLAG_ACTIVITY_NEW_TASK, carries the state under EXTRA_STATE; onDestroy has the system
			// start it once this process has ended.
			if (ACTION_RESTART.equals(intent.getAction())) {
				Bundle outState = new Bundle();
				mController.onSaveInstanceState(outState);
				finish();
				mRestartIntent =
						new Intent(getApplicationContext(), BrowserActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
										EXTRA_STATE, outState);
				return;
			}
			mController.handleNewIntent(intent);
		}
	}

	/**
	 * The managers are fetched once and cached. The non-short-circuit | evaluates both checks, and
	 * the result is true when the screen is off or keyguard input is restricted.
	 */
	private boolean shouldIgnoreIntents() {

		if (mKeyguardManager == null)
			mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (mPowerManager == null)
			mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean ignore = !mPowerManager.isScreenOn() | mKeyguardManager.inKeyguardRestrictedInputMode();
		XLog.d(LOGTAG, "ignore intents: " + ignore);
		return ignore;
	}

	/**
	 * BIND_AUTO_CREATE starts DmcService if it is not already running. The result is kept so
	 * onDestroy only unbinds a connection that was made.
	 */
	public void startDMCService() {

		Intent intent = new Intent(getApplicationContext(), DmcService.class);
		bindServiceResult = bindService(intent, mConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Request code 1. onActivityResult handles the guide's return by result code 101, not by this
	 * request code.
	 */
	private void startNavigation() {
		final boolean isfirstStart = new SharedPref(this,
				"cworld_preference").getBoolean(
						"navi_preference", true);

		if (isfirstStart) {
			// 如果是首次启动，显示引导页
			Intent intent = new Intent(this, NavigationActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		XLog.d(LOGTAG, "BrowserActivity.onSaveInstanceState: this=" + this);
		// super's state is left out: the home page's MyFragment is not a public class, so it could
		// not be rebuilt from it.
		outState.putInt("theme", mTheme);
		// The controller writes into the same bundle as the theme. The restart path in onNewIntent
		// uses the same controller call to fill its own bundle.
		mController.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {

		// A showing control bar is hidden, and otherwise only the floating view is removed.
		// onResume gives the floating view back with this activity as context.
		mController.onPause();

		BaseControls mControls = BaseControls.getInstance();
		if (mControls != null) {
			if (mControls.isControlBarShowing()) {
				mControls.hide();
			} else {
				mControls.removeFloatingView();
			}
		}

		// The dialog is dismissed so it does not remain over other apps. The flag lets onResume
		// restore listening afterwards.
		if(mAssistantController!=null&&mAssistantController.VoiceWindowIsShowing(true))
		{
			mVoiceWindowIsShow = true;
			mAssistantController.dismissVoiceDialog();
		}else{
			mVoiceWindowIsShow = false;
		}

		if (mCworldVoiceControl != null)
			mCworldVoiceControl.onPause();

		// Pairs with registerReceiver in onResume. Each resume creates and registers a new
		// receiver object, and the next pause unregisters it.
		this.unregisterReceiver(mReceiver);
		super.onPause();

		// Pairs with StatService.onResume so the statistics service can time the visible session.
		StatService.onPause(this);
	}

	@Override
	protected void onStart() {

		super.onStart();

		if (mCworldVoiceControl != null)
		{
			// The voice control is pointed at the current activity before it is started.
			mCworldVoiceControl.setCurrentContext(mActivity);
			mCworldVoiceControl.onStart();
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown order: the controller is destroyed and replaced by the stub, voice objects are
		// removed, the service is unbound, then playlists and downloads are released. The restart
		// alarm must be set before killProcess, because nothing after that call runs.
		super.onDestroy();

		mController.onDestroy();
		mController = NullController.INSTANCE;

		AssistantController voiceInputLayout  = AssistantController.getInstance(mActivity);
		if(voiceInputLayout != null)
		{
			voiceInputLayout.removeInstance();
		}

		if(mCworldVoiceControl != null)
			mCworldVoiceControl.onDestroy();

		if(bindServiceResult){
			unbindService(mConnection);
		}
		PhonePlayListManagerImpl.getInstance(this).destroyAll();
		XDownloadManager.Destroy();
		// For example, a restart at time t fires the saved fresh-instance intent at t + 500 ms on
		// the RTC clock. FLAG_CANCEL_CURRENT replaces any pending intent left from an earlier
		// restart.
		if (mRestartIntent != null) {
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
					System.currentTimeMillis() + 500, PendingIntent.getActivity(getApplicationContext(), 0,
							mRestartIntent, PendingIntent.FLAG_CANCEL_CURRENT));
		}
		// Ends the whole process, so static state such as mActivity, main_Handler and the
		// singletons does not carry over into the restarted instance.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The popup and quick action grid are closed because they were laid out for the old
		// orientation; showToolPop chooses its portrait margins from the display size. The
		// assistant is created here if the delayed startup has not run yet.
		hideToolPop();

		if(QuickActionGrid.getInstance() != null)
			QuickActionGrid.getInstance().dismiss();

		mController.onConfgurationChanged(newConfig);
		if(mAssistantController == null)
		{
			mAssistantController = AssistantController
					.getInstance(mActivity);
		}
		mAssistantController.changeOrientation(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mController.onLowMemory();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		mController.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return mController.onContextItemSelected(item);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// The controller handles the event first, and super only runs when the controller does not
		// consume it.
		return mController.onKeyLongPress(keyCode, event)
				|| super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back first closes an open tool popup. During full-screen video it restores the preferred
		// fullscreen state and screen direction instead. Both cases consume the key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			/* 当显示五级工具栏的pop时点返回键隐藏 */
			if (isToolPopShown()) {

				hideToolPop();

				return true;
			}

			BrowserSettings setting = BrowserSettings.getInstance();

			if (setting != null && setting.isVideoFullScreenMode()) {
				Controller ctrl = (Controller)mController;
				ctrl.setFullScreen(setting.getPrefFullscreenStatus());
				
				setting.setScreenDirectionMode(BrowserActivity.this,
						setting.getScreenDirectionMode());
				
				return true;
			}
		}

		// 当偶当menu键时若五级工具栏的菜单未显示则要显示出来，
		// 若显示，则要将其隐藏
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			PhoneUi mUi = (PhoneUi)getController().getUi();
			mUi.hideWindowManager();
			switchToolPop(110);
		} else {
			// Any other key closes an open popup before the controller and then super get the
			// event.
			if (mToolPop != null) {
				hideToolPop();
			}
			return mController.onKeyUp(keyCode, event)
					|| super.onKeyUp(keyCode, event);
		}

		return true;
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
		mController.onActionModeStarted(mode);
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
		mController.onActionModeFinished(mode);
	}

	@Override
	public boolean onSearchRequested() {
		return mController.onSearchRequested();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The controller gets first claim on every dispatched key, shortcut, trackball and generic
		// motion event below. super only handles the events it declines.
		return mController.dispatchKeyEvent(event)
				|| super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return mController.dispatchKeyShortcutEvent(event)
				|| super.dispatchKeyShortcutEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return mController.dispatchTrackballEvent(ev)
				|| super.dispatchTrackballEvent(ev);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		return mController.dispatchGenericMotionEvent(ev)
				|| super.dispatchGenericMotionEvent(ev);
	}

	private void initCworldVoice() {
		// The operate object is created first because the control is built around it.
		mCworldVoiceOperate = new CworldVoiceOperate(this);
		mCworldVoiceControl = new CworldVoiceControl(mActivity,
				mCworldVoiceOperate);
	}

	/**
	 * Passes the UPnP controller to MouseTouchUi. Returns false when none can be obtained, which
	 * happens when the flag is off or the cache returns null.
	 */
	public boolean initActionSender() {
		XLog.v("jxhe", "BrowserActivity::initActionSender"+mUpnpController);
		if(mUpnpController == null)
			getUpnpController();


		if (mUpnpController == null){
			return false;
		}else{
			XLog.v("jxhe", "BrowserActivity::initActionSender"+mUpnpController);
			MouseTouchUi.initUpnp(mUpnpController);
			return true;
		}
	}

	public CworldVoiceControl getCworldVoiceControlInit() {
		return mCworldVoiceControl;
	}

	/**
	 * A null interface selects remote TV mode, which requires an active, connected Wi-Fi network;
	 * otherwise the help dialog is shown and nothing is armed. A non-null interface selects local
	 * mode with the caller's UI. The voice control must already exist, which means the delayed
	 * startup must have run.
	 */
	public void onVoiceButton(CworldVoiceControl.VoiceUiChangedInterface inf) {
		if (inf == null) {
			//如果没有连接WiFi，弹出提示对话框
			ConnectivityManager nw = (ConnectivityManager) mActivity
					.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo link_info = nw.getActiveNetworkInfo();
			if (link_info == null || !link_info.isConnected()||link_info.getType()!=ConnectivityManager.TYPE_WIFI) {
				showAssistanceHelpDialog();
				return ;
			}
			mAssistantController = AssistantController
					.getInstance(mActivity);
			mCworldVoiceOperate.setVoiceUiChangeInf(mAssistantController);
			getCworldVoiceControlInit().setRemoteControl(true);
			AssistantController.isOnVoiceButton = true;
		}else {
			getCworldVoiceControlInit().setRemoteControl(false);
			mCworldVoiceOperate.setVoiceUiChangeInf(inf);
		}

		getCworldVoiceControlInit().readyVoiceListener();
	}

	/**
	 * Returns the most recently created instance, or null before any onCreate has run.
	 */
	public static BrowserActivity getInstance()
	{
		return mActivity;
	}

	/** ICworldVoice Interface **/
	@Override
	public ArrayList<String> getTVDevices() {
		return getTVDevicesPerform();
	}

	@Override
	public boolean setTVDevice(String friendlyName) {
		return setTVDevicePerform(friendlyName);
	}

	@Override
	public boolean setVoiceToTv(final String voice) {
		return setVoiceToTvPerform(voice);
	}

	@Override
	public boolean getmFullHTML5VideoFlag() {

		return getmFullHTML5VideoFlagPerform();
	}

	@Override
	public void createShortCut() {
	}

	@Override
	public boolean getWebIsShow() {
		return getWebIsShowPerform();
	}

	/** ICworldVoice Internal methods **/
	public void getUpnpController() {

		// The field changes only when the flag is on and the cache returns an instance. The local
		// variable shadows the field, so the assignment uses this. explicitly.
		if (ConstantDefine.upnpControl_Flag == true) {

			CworldUpnpLruCache mUpnpController = CworldUpnpLruCache
					.getInstance(this);

			if (mUpnpController != null) {

				this.mUpnpController = mUpnpController.getUpnpController();
			}

		}

	}

	/**
	 * Returns null when no controller is available. Otherwise it stores the table from
	 * getDmrDevice, which also subscribes deviceUpdated to later changes, and keeps keys with
	 * either prefix. For example, keys "XBrowser-A", "Tv", "XBrowser -B" yield two names, in
	 * Hashtable enumeration order.
	 */
	public ArrayList<String> getTVDevicesPerform() {
		
		if(mUpnpController == null)
		{
			getUpnpController();
		}

		if (mUpnpController == null)
			return null;

		mDeviceTable = mUpnpController
				.getDmrDevice(new IupdateDeviceIntf() {
					@Override
					public void deviceAdded(Hashtable<String, Device> deviceList) {
						deviceUpdated(true, deviceList);
					}

					@Override
					public void deviceRemoved(Hashtable<String, Device> deviceList) {
						deviceUpdated(false, deviceList);
					}
				});

		// 取出出设备列表（friendlyName）
		ArrayList<String> dmrItemList = new ArrayList<String>();
		Enumeration<String> deviceEnum = mDeviceTable.keys();
		while (deviceEnum.hasMoreElements()) {
			String dfn = (String) deviceEnum.nextElement();
			if (dfn.startsWith("XBrowser-") || dfn.startsWith("XBrowser -")) {
				dmrItemList.add(dfn);
			}
		}
		return dmrItemList;
	}

	/**
	 * Additions notify the assistant only when the filtered list is non-empty. Removals always
	 * notify, even with an empty list, so the assistant can clear devices that are gone. Nothing
	 * happens before the assistant exists.
	 */
	protected void deviceUpdated(boolean add,
			Hashtable<String, Device> deviceList) {

		if (mAssistantController != null) {
			// 取出出设备列表（friendlyName）
			ArrayList<String> dmrItemList = new ArrayList<String>();
			Enumeration<String> deviceEnum = deviceList.keys();

			while (deviceEnum.hasMoreElements()) {
				String dfn = deviceEnum.nextElement();
				if (dfn.startsWith("XBrowser-") || dfn.startsWith("XBrowser -")) {
					dmrItemList.add(dfn);
				}
			}
			if ((add && dmrItemList.size() > 0) || !add) {
				mAssistantController.dmrDeviceUpdated(dmrItemList);
			}
		}
	}

	/**
	 * Relies on mDeviceTable from an earlier getTVDevicesPerform call. Returns true only when both
	 * the controller and a device with that exact friendly name are present.
	 */
	public boolean setTVDevicePerform(String friendlyName) {
		if (mUpnpController == null)
		{
			getUpnpController();
		}
			
		Device device = mDeviceTable.get(friendlyName);
		if ((mUpnpController != null) && (device != null)) {
			mUpnpController.setDmrDevice(device);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The list sent to the renderer is the label "204" followed by the recognized text. Returns
	 * false only when no controller can be obtained.
	 */
	public boolean setVoiceToTvPerform(String voice) {
		if (mUpnpController == null)
			getUpnpController();
		if (mUpnpController == null) {
			return false;
		} else {

			ArrayList<String> msgList = new ArrayList<String>();

			msgList.add("204");// label
			msgList.add(voice);

			mUpnpController.sendVoiceMsg2Dmr(msgList);

			return true;
		}
	}

	/**
	 * Reports the shared Constants.mIsPlayingVideo flag.
	 */
	public boolean getmFullHTML5VideoFlagPerform() {

		return Constants.mIsPlayingVideo;
	}

	/**
	 * Builds a launcher install-shortcut broadcast. The inner intent targets this activity
	 * explicitly, with a custom action and the address under "x_url". The component's package name
	 * comes from the Java package of this class, so it has to match the application package.
	 */
	public void createShortCutPerform(String openAddress, String shortCutName) {
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);
		// 快捷图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.homepage_default_icon);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// 点击快捷图片，运行的程序主入口
		Intent newIntent = new Intent();
		newIntent.setAction("android.x.phone.action.OPENDESKTOPICON");
		Bundle localBundle = new Bundle();
		localBundle.putString("x_url", openAddress);
		newIntent.putExtras(localBundle);
		ComponentName localComponentName = new ComponentName(BrowserActivity.class.getPackage().getName(),
				BrowserActivity.class.getName());
		newIntent.setComponent(localComponentName);

		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, newIntent);

		// 发送广播
		sendBroadcast(shortcutintent);
	}

	/**
	 * Always true in this activity.
	 */
	public boolean getWebIsShowPerform() {
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		mController.onOptionsMenuClosed(menu);
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		mController.onContextMenuClosed(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mController.onResume();

		// The receiver's single filter matches the two trace actions and the share-mode action.
		IntentFilter filter = new IntentFilter(ACTION_START_TRACE);
		filter.addAction(ACTION_STOP_TRACE);
		filter.addAction("android.video.SHARE_MODE");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				intent.getStringExtra("file");

				XLog.i(LOGTAG, "start tracing");

				// The share-mode action shows the video control bar after 600 ms, posted on the
				// static main_Handler.
				if("android.video.SHARE_MODE".equals(action)){
					main_Handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							PhoneVideoControls mControls = PhoneVideoControls.getInstance(BrowserActivity.this, null);
							mControls.show(null);
						}
					}, 600);

				}


			}
		};
		this.registerReceiver(mReceiver, filter);

		// Reopens voice listening only when onPause recorded an open voice dialog and the
		// assistant exists.
		if (mAssistantController != null && mAssistantController.shouldDismissSearchTvDialog()) {
			mAssistantController.dismissSearchTvDialog();
		}

		if(mAssistantController!=null&&mVoiceWindowIsShow)
		{			
			getCworldVoiceControlInit().readyVoiceListener();
		}

		if (mCworldVoiceControl != null)
			mCworldVoiceControl.onResume();

		// The floating player view removed in onPause is reattached with this activity as its
		// context.
		BaseControls mControls = BaseControls.getInstance();
		if (mControls != null) {
			mControls.setContext(this);
			mControls.showFloatingView();
		}

		StatService.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		/* 导航完成后点返回键的通知 */
		if(resultCode == 101){
			int idx = intent.getIntExtra("idx", 0);
			if (idx != 0)
				gotoHandler.sendEmptyMessage(idx);
		}
		// Request 701: bookmark status is refreshed even on cancel, and a returned "EXTRA_ID_URL"
		// is loaded into the controller.
		if (requestCode == 701) {

			getController().refreshBookmarkStatus();

			if (intent == null) {
				return;
			}
			Bundle b = intent.getExtras();
			if (b != null) {

				((Controller)mController).getTabControl().getCurrentTab();
				((Controller)mController).loadUrlFromContext(b.getString("EXTRA_ID_URL"));
			}
		} else if (requestCode == 100) {
			if (resultCode == RESULT_OK) {

				BaseControls mControls = BaseControls.getInstance();
				if (mControls != null) {

					mControls.setContext(this);

					/* 这里假设当需要重新设置data的时候，表明播放条在音视频播放时已经隐藏，也就是播放已经结束，所以要重新启动播放 */
					if (intent == null) {
						mControls.show(null);
					} else {
						mControls.showFloatingView();
					}
				}

			}
		}else if(requestCode == 702){
			if (resultCode == RESULT_OK) {
				// Request 702 returns a scan result. http and https addresses open as a web page,
				// and any other text is shown as a toast.
				String scanResult = intent.getExtras().getString("result");

				if(!scanResult.startsWith("http://")&&!scanResult.startsWith("https://"))
					Toast.makeText(mActivity, scanResult, Toast.LENGTH_SHORT).show();
				else
					mCworldVoiceOperate.openWeb(scanResult);
				XLog.v("jxhe", "Capresult: " +scanResult);

			}
		}
		else {

			// Every request code not handled above goes to the controller.
			mController.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return mController.onKeyDown(keyCode, event)
				|| super.onKeyDown(keyCode, event);
	}

	/**
	 * The message data holds parallel lists "filename" and "flag", and an entry whose flag is
	 * "false" counts as failed. For example, names [a,b,c] with flags [true,false,false] give
	 * "1个资源已上传成功,b,c等2个文件上传失败！".
	 */
	public static Handler sendResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<String> filename = msg.getData().getStringArrayList(
					"filename");
			ArrayList<String> flag = msg.getData().getStringArrayList("flag");
			String error = "";
			int errorNum = 0;
			for (int i = 0; i < flag.size(); i++) {
				if (flag.get(i).equals("false")) {
					if (error.equals("")) {
						error = filename.get(i);
					} else {
						error = error + "," + filename.get(i);
					}
					errorNum++;

				}
			}
			String finalStr = (flag.size() - errorNum) + "个资源已上传成功";
			if (errorNum > 0) {
				finalStr = finalStr + "," + error + "等" + errorNum + "个文件上传失败！";
			}
			Toast.makeText(mActivity, finalStr, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Every message first detaches the DMC player and clears the current bar. Only what 101 builds
	 * a new bar, chosen by arg1: 4 or 5 for video, 3 for audio, 2 for picture. The player and the
	 * bar are linked both ways. The method returns true for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		BaseControls mControls = BaseControls.getInstance();
		if (mControls != null) {
			mControls.setDmcMediaPlayer(null);
			if (mControls.isControlBarShowing()) {
				mControls.hide();
			} else {
				mControls.removeFloatingView();
			}
		}

		switch (msg.what) {

		case 101: {
			int mediaType = msg.arg1;
			if (mediaType == 4
					|| mediaType == 5) {
				mControls = PhoneVideoControls.getInstance(this, null);
				if (msg.obj != null) {
					VideoDmcMediaPlayer dmcPlayer = (VideoDmcMediaPlayer) msg.obj;
					mControls.setDmcMediaPlayer(dmcPlayer);
					dmcPlayer.setControls(mControls);
					// In search-to-share mode, the episode data is copied from MediaPlayerFactory
					// into the video bar.
					if (MediaPlayerFactory.isInSearch2Share()) {
						((PhoneVideoControls) mControls)
						.setInAutoShareMode(
								MediaPlayerFactory.getEpisodeSparseArray(),
								MediaPlayerFactory.getEpisodeDescSparseArray(),
								MediaPlayerFactory.getCurSort(),
								MediaPlayerFactory.getEpisodesName(),
								MediaPlayerFactory.getEpisodesCount());
					}
				}
			} else if (mediaType == 3) {
				mControls = PhoneAudioControls.getInstance(this,
						null, null);
				if (msg.obj != null) {
					AudioDmcMediaPlayer dmcPlayer = (AudioDmcMediaPlayer) msg.obj;
					mControls.setDmcMediaPlayer(dmcPlayer);
					dmcPlayer.setControls(mControls);
				}
			} else if (mediaType == 2) {
				mControls = PhonePictureControls.getInstance(
						this, null);
				if (msg.obj != null) {
					ImageDmcMediaPlayer dmcPlayer = (ImageDmcMediaPlayer) msg.obj;
					mControls.setDmcMediaPlayer(dmcPlayer);
					dmcPlayer.setControls(mControls);
				}
			}

			// A finishing activity does not show a new bar.
			if(!isFinishing()){
				mControls.show(null);
			}
			break;
		}
		default:
			break;
		}

		return true;
	}

	private void initController(Bundle icicle, FrameLayout view) {
		Intent intent1 = null;
		// Only a fresh start passes the launch intent. A recreated activity passes null.
		if(icicle==null){
			intent1 = getIntent();
		}else {
			intent1 = null;
		}

		Controller controller = new Controller(this,intent1);
		UI ui = new PhoneUi(this,controller,view);
		controller.setUi(ui);


		mController = controller;

		final Intent intent = intent1;
		// Posting with zero delay makes start run after onCreate returns, once the UI has been
		// attached to the controller.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mController.start(intent);
			}
		}, 0);
	}

	public void loadUrlFromContext(String url) {
		mController.loadUrlFromContext(url);
	}
	
	/**
	 * The main frame's drawing is composed with a fresh capture of the top web view, cropped to
	 * dst with a 2 px border, and written as PNG on a background thread. dst is mutated in place
	 * when not in fullscreen.
	 */
	public void finshSnapshot(Rect dst) {
		Controller ctrl = (Controller)mController;
		
		Bitmap webBitmap = Controller.captureViewBitmap(ctrl.getCurrentTopWebView());
		BaseUi ui = (BaseUi)ctrl.getUi();
		Paint paint = new Paint();
		int w = mMainFrame.getWidth();
		int h = mMainFrame.getHeight();
		int bottomMargin = 4;
		
		Rect webRect;
		// In fullscreen the web capture covers the whole frame plus 4 px. Otherwise it starts
		// below the top bar. For example, with w=720, h=1200 and a top bar of 96 px, webRect is
		// (0,96)-(720,1108).
		if(BrowserSettings.isFullscreen()){
			webRect = new Rect(0,0,w,h+bottomMargin);
		}else{
			webRect = new Rect(0,Controller.getDimenPx(this, R.dimen.topbar_h),w,h-Controller.getDimenPx(this, R.dimen.topbar_h)+bottomMargin);
		}
		
		mMainFrame.setDrawingCacheEnabled(true);
		Bitmap mainBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(mainBitmap);
		mMainFrame.setDrawingCacheEnabled(false);
		mMainFrame.draw(canvas1);
		if(webBitmap!=null){
			canvas1.drawBitmap(webBitmap, null, webRect, paint);
		}

		// Width and height are taken before dst is shifted, so the output size is unaffected. For
		// example, dst (10,100)-(210,400) with frame top 50 becomes (10,50)-(210,350), giving a
		// 204x304 image with the crop at (2,2)-(202,302).
		w = dst.right - dst.left;
		h = dst.bottom - dst.top;
		
		if(!BrowserSettings.isFullscreen()){
			dst.top = Math.max(0, dst.top - mMainFrame.getTop());
			dst.bottom = Math.max(0, dst.bottom - mMainFrame.getTop());
		}
		
		final Bitmap mBitmap = Bitmap.createBitmap(w + 4, h + 4, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		Rect mrect = new Rect(2, 2, w + 2, h + 2);
		canvas.drawColor(getResources().getColor(R.color.voice_background_color));
		canvas.drawBitmap(mainBitmap, dst, mrect, paint);

		// The sources are recycled after cropping. mBitmap is recycled by the writer thread once
		// it has been compressed.
		if(webBitmap!=null)
			webBitmap.recycle();
		mainBitmap.recycle();

		Environment.getExternalStorageDirectory();
		// Files go under xbrowser/snapshot on external storage, named by the current time in
		// milliseconds.
		String snappath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "xbrowser" + File.separator+"snapshot";
		File basedir = new File(snappath);
		if (!basedir.exists()) {
			basedir.mkdirs();
		}

		Date data = new Date();
		final File file = new File(basedir, "snapshot" + data.getTime()+".png");

		// An existing file with the same name is only marked for deletion at VM exit.
		// FileOutputStream then truncates and overwrites it.
		if (file.exists()) {
			file.deleteOnExit();
		}
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		// PNG is lossless, so the quality value of 100 has no effect.
		new Thread() {
			@Override
			public void run() {
				BufferedOutputStream out;

				try {
					BufferedOutputStream bos = null;
					out = new BufferedOutputStream(new FileOutputStream(file));
					bos = out;
					if (bos != null) {
						mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					mBitmap.recycle();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}
	
	/**
	 * The file is wrapped as a local picture SourceInfo, and the share picker opens at the bottom
	 * centre of the main frame.
	 */
	public void shareImage(File file) {
		SourceInfo info = new SourceInfo("",file.getAbsolutePath(),"","","","","",
				"",0,null,0);

		info.fileFrom = ConstantDefine.FILE_FROM_LOCAL;
		info.fileType = "picture";

		Select2ObjectWindow objectWindow = new Select2ObjectWindow(this,
				null,info);
		objectWindow.showAtLocation(mMainFrame, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	static public boolean imageFloatBarShow = false;

	/**
	 * Reads "VideoMode" with a default of 1 through mActivity, so an activity must have been
	 * created first.
	 */
	public static int getVideoMode() {
		SharedPref pref = new SharedPref(mActivity,
				"cworld_preference");
		int ret = pref.getInt("VideoMode",
				1);
		return ret;
	}

	/**
	 * The channel comes from CompilationConfig. Logs are sent on application start, with a sender
	 * delay of 30.
	 */
	private void initBaiduStat() {
		StatService.setAppChannel(this, CompilationConfig.APP_STAT_CHANNEL, true);
		StatService.setOn(this, 1);
		StatService.setLogSenderDelayed(30);
		StatService.setSendLogStrategy(this,
				SendStrategyEnum.APP_START, 1, false);
	}

	
	/**
	 * Bounds of the main frame in its parent's coordinates.
	 */
	public Rect getWindowRect(){
		return new Rect(mMainFrame.getLeft(), mMainFrame.getTop(), mMainFrame.getRight(), mMainFrame.getBottom());
	}
	
	/**
	 * Toggles the popup. With none shown it shows type t. With type t already shown it only hides
	 * it. With another type shown it hides that one and then shows t. For example, with 110 open,
	 * a call with 120 leaves 120 open and only the share button lit.
	 */
	public void switchToolPop(int t) {
		int cur;
		if (!isToolPopShown()) {
			showToolPop(t);
		} else {
			cur = getCurrentPopType();
			hideToolPop();
			if (t != cur) {
				showToolPop(t);
			} 
		}
		
		BottomBar bottomBar = BottomBar.getInstance();
		if(isToolPopShown()&&bottomBar!=null){
			switch (t) {
			case 110:
				bottomBar.setMenuBtnHighlight(true);
				break;
			case 120:
				bottomBar.setShareBtnHighlight(true);
				break;
			}
		}
	}

	@Override
	public boolean isToolPopShown() {
		return mToolPop != null;
	}

	/**
	 * Does nothing when no popup is shown. In fullscreen the two bars are hidden again, and both
	 * bottom-bar highlights are cleared.
	 */
	@Override
	public void hideToolPop() {
		if (mToolPop != null) {
			mMainFrame.removeView(mToolPop);
			mToolPop = null;

			if (BrowserSettings.isFullscreen()) {
				((Controller)mController).setTwoBarsShown(false);
			}
			
			BottomBar bottomBar = BottomBar.getInstance();
			if(bottomBar!=null){
				bottomBar.setMenuBtnHighlight(false);
				bottomBar.setShareBtnHighlight(false);
			}
		}
	}

	/**
	 * Does nothing when a popup already exists, so switchToolPop hides first. Landscape is
	 * detected when the width exceeds the height in pixels, and only portrait reserves space for
	 * the bottom bar.
	 */
	private void showToolPop(int type) {
		if (mToolPop == null) {
			if (BrowserSettings.isFullscreen()) {
				((Controller)mController).setTwoBarsShown(true);
			}
			
			boolean isPortrait = true;
			DisplayMetrics display = mActivity.getResources().getDisplayMetrics();
			if(display.widthPixels>display.heightPixels){
				isPortrait = false;
			}
			mToolPop = new ToolPopupView(this,type,isPortrait,this);
			animateShow(mToolPop);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = (int)getResources().getDimension(R.dimen.toolbar_height);
			if(isPortrait){
				params.bottomMargin = (int)getResources().getDimension(R.dimen.bottombar_h);
			}
			mToolPop.setLayoutParams(params);
			mMainFrame.addView(mToolPop);
		}
	}

	private void animateShow(View v) {
		if (v != null) {

			// Height grows from 0 to 1 while width stays the same, pivoting at the view's
			// bottom-right corner, so the popup appears to rise from the bottom edge over 200 ms.
			ScaleAnimation animationShow = new ScaleAnimation(
					1, 1, 0, 1,
					ScaleAnimation.RELATIVE_TO_SELF, 1,
					ScaleAnimation.RELATIVE_TO_SELF, 1);

			animationShow.setDuration(200);
			animationShow.setFillAfter(true);
			v.setAnimation(animationShow);
			animationShow.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Once the animation ends, the popup shown at that moment gets a transparent
					// background.
					if(mToolPop!=null){
						mToolPop.setBackgroundResource(R.color.transparent_background);
					}
				}
			});
			animationShow.startNow();
		}
	}

	private void animateHide(View v) {
		if (v != null) {
			// The reverse of animateShow: the height shrinks to 0 toward the bottom edge.
			ScaleAnimation animationHide = new ScaleAnimation(
					1, 1, 1, 0,
					ScaleAnimation.RELATIVE_TO_SELF, 1,
					ScaleAnimation.RELATIVE_TO_SELF, 1);

			animationHide.setDuration(200);
			animationHide.setFillAfter(true);
			v.setAnimation(animationHide);
			animationHide.startNow();
		}
	}

	private int getCurrentPopType() {
		// -1 when no popup exists, so it never matches the 110 or 120 popup types.
		return mToolPop == null ? -1 : mToolPop.getType();
	}

	public void deinitVoiceEngine() {
		// The TTS engine is destroyed first, then the voice view state is set, then the engine
		// itself is released.
		AssistantController.getInstance(this).destoryTTSEngine();
		
		if(mCworldVoiceOperate != null)	
			mCworldVoiceOperate.setVoiceViewState(405, 500);
		
		if(mCworldVoiceControl != null)
			mCworldVoiceControl.deinitVoiceEngine();
	}


	/**
	 * Runs on its own thread. Looper.prepare comes first and the looper is quit last, so the thread
	 * ends once the run is done. On success it posts
	 * HANDLE_DOWN_LOAD_VOICE_DATABASE with the file name to CworldVoiceControl.dbDownloadHandler.
	 */
	public class DownloadVoiceDB implements Runnable{

		@Override
		public void run() {
			Looper.prepare();
			
			try{
				InputStream inputStream;
				String dbPathString = getResources()
						.getString(R.string.Voice_DBServerUrl);
				XLog.v("fx", "dbPathString:" + dbPathString);
				if (dbPathString == null) {
					return;
				}
				// 下载函数
				try {			
					URL dbUrl = new URL(dbPathString);
					HttpURLConnection conn = (HttpURLConnection) dbUrl.openConnection();
					// 设置超时间为5秒
					conn.setConnectTimeout(5000);
					conn.setRequestProperty("Accept-Encoding", "musixmatch");
					// 得到输入流
					inputStream = conn.getInputStream();
				} 
				catch (Exception e) {
					XLog.v("fx","HttpURLConnection:Exception");
					e.printStackTrace();
					return;
				}
				// 获取自定义数据库路径
				String dbFilePath = mActivity.getFilesDir().getPath();
				int index = dbFilePath.lastIndexOf("/");
				if(index == -1)
					return;
		
				dbFilePath = dbFilePath.substring(0,index+1);
				dbFilePath = dbFilePath + "databases";
				
				File dir = new File(dbFilePath);
				if(!dir.exists()){
					try {
						dir.mkdir();
					} 
					catch (Exception e) {
						XLog.v("fx","dbFilePath---:"+dbFilePath);
						e.printStackTrace();
						inputStream.close();
						return;
					}
				}
		
				// 要保存的文件名
				String dbFileName = "server_cworld_voice.db";
				File dest = new File(dir, dbFileName);
				OutputStream os = null;
				try{
					if(dest.exists())
					{
						// The old database is deleted and recreated, so the download replaces it
						// entirely. Data is copied in 1024-byte chunks until read returns -1.
						dest.delete();
					}
					dest.createNewFile();
					BufferedInputStream bis = new BufferedInputStream(inputStream);
					os = new FileOutputStream(dest);
		
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
		
					XLog.v("fx","server db copy success "+dbFilePath);
					os.close();
					bis.close();
					inputStream.close();
					//数据库下载完成后加载回调
					Message dbFinishMessage = new Message();
					dbFinishMessage.what = HANDLE_DOWN_LOAD_VOICE_DATABASE;
					dbFinishMessage.obj = dbFileName;
					CworldVoiceControl.dbDownloadHandler.sendMessage(dbFinishMessage);
		
		
				}catch(Exception e){
					XLog.v("fx","dbFilePath--write-:"+dbFilePath);
					if (os != null) {
						try {
							os.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
					inputStream.close();
					e.printStackTrace();
				}
			}
			catch(Exception e){
			}
			Looper.myLooper().quit();
		}
	}

	/**
	 * Asks for one running task and compares its top activity with this class in package
	 * com.x.phone. An empty list counts as not on top.
	 */
	private boolean isTopActivity() {
		ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			// 通过获取ActivityName判断是否属于当前应用
			String currentActivityName = tasksInfo.get(0).topActivity.getClassName();
			String currentPackageNameString = tasksInfo.get(0).topActivity.getPackageName();
			if("com.x.phone".equals(currentPackageNameString) && BrowserActivity.class.getName().equals(currentActivityName)){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	/**
	 * Shown when remote voice mode is started without Wi-Fi. Its single OK button dismisses it,
	 * and a touch outside cancels it.
	 */
	private void showAssistanceHelpDialog() {
		new EasyDialog.Builder(this)
		.setTitle(R.string.Voice_SettingWarmHint)
		.setMessage(R.string.Voice_NoWifi)

		.setNegativeButton(R.string.Commons_Ok,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		}).setCanceledOnTouchOutside(true).show();
	}
}

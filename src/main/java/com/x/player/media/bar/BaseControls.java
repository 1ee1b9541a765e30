/*
 * Base for the phone's media control bars: it inflates the bottom bar with pause, stop and
 * minimize buttons, holds the shared state (context, the DMC player used for casting, floating
 * bar, loading dialog, parent view) and leaves playback actions as empty hooks for subclasses. The
 * static mInstance names the bar currently in use; getInstance reads it, setDmcMediaPlayer with
 * null and stopDmcMediaPlayer clear it, and the floating bar's trigger uses its type to reopen the
 * matching bar. setDmcMediaPlayer posts its view changes to the main thread when called from
 * another thread. handleControlsOnActivityDestroy closes whichever bar is showing and reports it
 * through the activity result.
 */
package com.x.player.media.bar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.x.dmc.media.DmcMediaPlayer;
import com.x.phone.R;
import com.x.player.video.ui.MediaPlayerFactory;

public class BaseControls extends LinearLayout implements IBaseControls, View.OnGenericMotionListener,
		View.OnClickListener, View.OnTouchListener {

	/**
	 * Static, so every bar and the floating bar's trigger see the same current bar; null means
	 * none.
	 */
	protected static BaseControls mInstance = null;
	protected View mParentView = null;

	protected View mBottomControlBarView;
	protected View mMediaTitleView;
	// 菜单栏所在的window
	protected PopupWindow mBottomControlBarWin;
	protected PopupWindow mMediaTitleWin;

	protected Context mContext;

	// Button
	protected ImageButton btnMinimize;
	protected ImageButton btnPause;
	protected ImageButton btnStop;
	protected ImageView btnBack;
	protected ImageView btnShare2TV;

	protected DmcMediaPlayer dmcMediaPlayer;

	// 手机同步控制
	protected boolean mIsInSyncControlMode;
	// 悬浮条
	protected FloatImageView mFloatMediabar = null;
	// 手机端播放界面对象
	protected IBasePlayerUi mPlayerUi;
	protected String textMediaName = "";
	private ProgressDialog mLoadVideoDialog = null;

	public BaseControls(Context context) {
		this(context, null);
	}

	public BaseControls(Context context, AttributeSet attrs) {
		// attrs are not passed on to LinearLayout.
		super(context);
		mContext = context;
		init();
		// init must run first because it creates mBottomControlBarView.
		mBottomControlBarView.setOnGenericMotionListener(this);
	}

	protected void init() {

		// With this as root, inflate attaches the layout to this LinearLayout and returns this, so
		// mBottomControlBarView is the bar itself. The application context is used for inflation.
		mBottomControlBarView = LayoutInflater.from(mContext.getApplicationContext()).inflate(
				R.layout.phonemedia_control_bar, this);
		btnPause = (ImageButton) mBottomControlBarView.findViewById(R.id.btnPause);
		btnStop = (ImageButton) mBottomControlBarView.findViewById(R.id.btnStop);
		btnMinimize = (ImageButton) mBottomControlBarView.findViewById(R.id.btnMinimize);

		// This class handles clicks and touches itself; its own handlers do nothing and return
		// false, so subclasses override them.
		btnPause.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		btnMinimize.setOnClickListener(this);

		mBottomControlBarView.setOnTouchListener(this);
		btnPause.setOnTouchListener(this);
		btnStop.setOnTouchListener(this);
		btnMinimize.setOnTouchListener(this);
	}

	/*
	 * 展示媒体音量栏和界面的title
	 * 
	 * @see com.x.player.media.bar.IBaseControls#show()
	 */
	@Override
	public void show() {
	    // The default timeout is 5000 ms; what it does depends on the subclass's show(int).
	    show(5000);
	}

	/**
	 * 设置父视图并显示控制栏
	 * 
	 * @param parentView
	 *            父视图，为null时使用Activity的DecorView<br/>
	 */
	public void show(View parentView) {
		// mContext must be an Activity here or the cast throws.
		Activity mActivity = (Activity) mContext;
		if (parentView != null)
			mParentView = parentView;
		else {
			// the content view: its context is the activity, which the bars cast it to (the decor view's is not)
			mParentView = mActivity.findViewById(android.R.id.content);
		}
		show(0);
	}
	/**
	 * Empty here; subclasses supply the actual display.
	 */
	public void show(int timeout_ms) {
        
    	
    }

	/*
	 * 隐藏媒体音量栏和界面的title
	 * 
	 * @see com.x.player.media.bar.IBaseControls#hide()
	 */
	@Override
	public void hide() {
		dismiss();
	}

	/**
	 * 消除掉所有的PopupWindow
	 * 
	 */
	protected void dismiss() {
		try {
			// The bottom bar's window is kept after dismissing, but the title window and its view
			// are dropped, and only when the title was showing.
			if (mBottomControlBarWin != null && mBottomControlBarWin.isShowing()) {
				mBottomControlBarWin.dismiss();
			}
			if (mMediaTitleWin != null && mMediaTitleWin.isShowing()) {
				mMediaTitleWin.dismiss();
				mMediaTitleView = null;
				mMediaTitleWin = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * PopupWindow是否已显住
	 */
	@Override
	public boolean isControlBarShowing() {
		// A null window means the bar was never shown, which counts as not showing.
		return mBottomControlBarWin == null ? false : mBottomControlBarWin.isShowing();
	}

	/**
	 * 设置媒体文件名称
	 * 
	 * @param mediaName
	 */
	@Override
	public void setMediaName(String mediaName) {
		// Null is stored as an empty string. The text view is only updated while the title window
		// shows; otherwise the name is just kept in textMediaName.
		textMediaName = mediaName == null ? "" : mediaName;
		if (mMediaTitleWin != null && mMediaTitleWin.isShowing()) {
			TextView titleText = (TextView) mMediaTitleView.findViewById(R.id.mediaName);
			titleText.setText(textMediaName);
			titleText.invalidate();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean playOnPhone() {
		return false;
	}

	@Override
	public boolean playOnTV() {
		return false;
	}

	@Override
	public boolean playOnlyOnTV() {
		return false;
	}

	@Override
	public boolean onGenericMotion(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void updatePausePlay() {
	}

	@Override
	public void refreshUI() {
	}

	@Override
	public void stopPhonePlayer() {
	}

	/*
	 * 设置投屏播放器：为null时解除控制条的绑定，否则停止手机端播放
	 * 
	 * @see com.x.player.media.bar.IBaseControls#setDmcMediaPlayer(com.x.dmc
	 * .media.DmcMediaPlayer)
	 * 
	 * @param
	 */
	@Override
	public void setDmcMediaPlayer(DmcMediaPlayer mediaplayer) {
		// The old player's time-position thread is stopped before its reference is replaced.
		if (dmcMediaPlayer != null) {
			dmcMediaPlayer.stopTimePositionThread();
		}

		this.dmcMediaPlayer = mediaplayer;

		if (dmcMediaPlayer == null) {
			// With no DMC player, the current bar is unbound unless media still plays on the
			// phone; removeAllViews acts on the shared mInstance, which may not be this object.
			if (MediaPlayerFactory.isMainThread()) {
				if (mInstance != null) {
					if (!playOnPhone()) {
						// Audio and picture bars are always cleared; any other bar is treated as
						// PhoneVideoControls and keeps its views while isInSearch2Share is true.
						if (mInstance instanceof PhoneAudioControls
								|| mInstance instanceof PhonePictureControls
								|| !((PhoneVideoControls) mInstance).isInSearch2Share()) {
							mInstance.removeAllViews();// 解除绑定媒体操作条
						}
					}
					// mInstance is cleared even when the views were kept.
					mInstance = null;
				}
			} else {
				// Same steps, run later on the main thread; mInstance is checked when the runnable
				// runs, not now.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						if (mInstance != null) {
							if (!playOnPhone()) {
								if (mInstance instanceof PhoneAudioControls
										|| mInstance instanceof PhonePictureControls
										|| !((PhoneVideoControls) mInstance).isInSearch2Share()) {
									mInstance.removeAllViews();// 解除绑定媒体操作条
								}
							}
							mInstance = null;
						}

					}
				});
			}
		} else if (!MediaPlayerFactory.isMainThread()) {
			// The TV stack reports on its own thread: the phone's views are changed on the main one.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handOverToDmc();
				}
			});
		} else {// 手机推送到投屏操作
			// Already on the main thread, so the hand-over runs at once.
			handOverToDmc();
		}
	}

	/**
	 * The floating bar is removed only when a current bar exists and the floating bar is on
	 * screen; stopPhonePlayer is a subclass hook and does nothing here.
	 */
	private void handOverToDmc() {
		if (mInstance != null && mFloatMediabar != null && mFloatMediabar.isShown()) {
			removeFloatingView();
		}
		stopPhonePlayer();// 停止手机上的多媒体播放
	}

	protected void stopDmcMediaPlayer() {
		// The player is stopped, then all references are cleared; the bar is hidden before its
		// views are removed.
		if (dmcMediaPlayer != null) {
			dmcMediaPlayer.stop();
		}
		this.dmcMediaPlayer = null;
		if (mInstance != null) {
			mInstance.hide();// 隐藏所有控制条
			mInstance.removeAllViews();
		}
		mInstance = null;
	}

	protected void pauseDmcMediaPlayer() {
		if (dmcMediaPlayer != null) {
			dmcMediaPlayer.pause();
		}
	}

	/**
	 * 设置手机同步控制状态
	 * 
	 * @param isInAsyncControl
	 */
	@Override
	public void setInSyncControlMode(boolean isInAsyncControl) {
		this.mIsInSyncControlMode = isInAsyncControl;
	}

	/**
	 * 是否在手机同步控制状态
	 * 
	 * @return
	 */
	@Override
	public boolean isInAsyncControlMode() {
		return mIsInSyncControlMode;
	}

	/**
	 * 多屏状态下，是否有投屏多媒体在播放
	 * 
	 * @return
	 */
	@Override
	public boolean isShareMediaPlaying() {
		return dmcMediaPlayer != null && dmcMediaPlayer.isPlaying();
	}

	/**
	 * 根据是否仅在TV上播放更新最小化button的可见性
	 */
	protected void updateMinimizeButton() {

		// The base playOnlyOnTV returns false, so the button stays GONE unless a subclass
		// overrides it; btnMinimize comes from init.
		if (playOnlyOnTV()) {
			btnMinimize.setVisibility(VISIBLE);
		} else {
			btnMinimize.setVisibility(GONE);
		}

	}

	/**
	 * 重置手机端播放界面对象和父视图
	 */
	@Override
	public void resetPlayerUiAndPlayer() {
		// The DMC player and mInstance are left untouched.
		mPlayerUi = null;
		mParentView = null;
	}

	public static BaseControls getInstance() {
		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
		// The new context is passed on to the DMC player too, if one is attached.
		if (dmcMediaPlayer != null) {
			dmcMediaPlayer.setContext(mContext);// 重新设置dmc播放器的Context
		}
	}

	/**
	 * 悬浮窗添加到窗口
	 */
	public void showFloatingView() {

		// While a floating bar exists, further calls do nothing; removeFloatingView clears it so
		// the next call builds a new one.
		if (mFloatMediabar == null) {
			final Activity activity = (Activity) mContext;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mFloatMediabar = new FloatImageView(activity);

			mFloatMediabar.setImageResource(R.drawable.float_media_bar_selector);

			int width = (int) mContext.getResources().getDimension(R.dimen.floatbar_width);
			int height = (int) mContext.getResources().getDimension(R.dimen.floatbar_height);

			// The bar is placed at the bottom-right corner with zero offsets.
			mFloatMediabar.addFloatView(width, height, 0, 0, Gravity.RIGHT | Gravity.BOTTOM);

			mFloatMediabar.setFloatInterface(new FloatImageView.FloatImageInterface() {

				@Override
				public void onTrigger() {
					// The current bar is read first; removing the floating view does not touch
					// mInstance.
					BaseControls mControls = getInstance();

					removeFloatingView();// 先删除悬浮框
					if (mControls != null) {// 触发悬浮条有多媒体在播

						if (mControls instanceof PhoneAudioControls) {
							// The same kind of bar is fetched again through its own getInstance
							// and shown with a null parent view.
							PhoneAudioControls audioControls = PhoneAudioControls.getInstance(
									mContext, null, null);
							audioControls.show(null);
						} else if (mControls instanceof PhoneVideoControls) {
							PhoneVideoControls videoControls = PhoneVideoControls.getInstance(
									mContext, null);
							videoControls.show(null);
						} else if (mControls instanceof PhonePictureControls) {
							PhonePictureControls picControls = PhonePictureControls.getInstance(
									mContext, null);
							picControls.show(null);
						}
					}

				}

			});

		}

	}

	/**
	 * 将悬浮条从window中删除
	 */
	public void removeFloatingView() {
		if (mFloatMediabar != null) {
			mFloatMediabar.removeFloatView();
		}

		mFloatMediabar = null;

	}

	/**
	 * 在destroy时就要隐藏所有的媒体控制条，包括PopUpWindow和float bar
	 */
	public void handleControlsOnActivityDestroy() {
		// With no current bar or no context there is nothing to close.
		if (mInstance == null || mContext == null)
			return;
		Intent data = null;
		if (isControlBarShowing() || isFloatMediaBarShowing()) {
			// The control bar takes priority: if both are showing, only it is hidden and the
			// result carries no Intent. An Intent with flags 500 is returned only when the
			// floating bar was removed.
			if (isControlBarShowing()) {
				hide();
			} else {// 移除悬浮条，并通过Intent的flags传回结果
				removeFloatingView();
				data = new Intent();
				data.setFlags(500);
			}
			((Activity) mContext).setResult(Activity.RESULT_OK, data);
		}
	}

	/**
	 * 获取当前多屏控制方式中的播放对象
	 * 
	 * @return
	 */
	@Override
	public DmcMediaPlayer getDmcMediaPlayer() {
		return dmcMediaPlayer;
	}

	/**
	 * 重置悬浮条的位置
	 * 
	 * @param orientation
	 */
	@Override
	public void onOrientationChanged(int orientation) {
		if (mFloatMediabar != null && mFloatMediabar.isShown()) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					mFloatMediabar.getWidth(), mFloatMediabar.getHeight());
			params.leftMargin = 0;
			params.topMargin = 0;
			// Both branches set the same gravity, so the bar returns to the bottom-right in every
			// orientation with its margins reset to 0.
			if (orientation == 7) {
				params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			} else {
				params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			}
			mFloatMediabar.setLayoutParams(params);// 设置悬浮条新的位置
		}
	}

	/**
	 * 是否多媒体条已在显示
	 * 
	 * @return
	 */
	@Override
	public boolean isFloatMediaBarShowing() {
		// isShown is true only while the view and its parents are attached and visible.
		return mFloatMediabar != null && mFloatMediabar.isShown();
	}
	/** 以下为加载进度dialog **/

	@Override
	public ProgressDialog showLoadVideoDialog() {
		// The message is built from the video file-type string; the dialog is kept so
		// isLoadDialogShowing and dismissLoadDialog can reach it.
		String type = mContext.getString(R.string.LocalResourceActivity_FileTypeVideo);
		mLoadVideoDialog = ProgressDialog.show(mContext, "",
				mContext.getString(R.string.DeviceShare_ResoucesLoad, type));
		return mLoadVideoDialog;
	}

	@Override
	public boolean isLoadDialogShowing() {
		return mLoadVideoDialog != null && mLoadVideoDialog.isShowing();
	}

	@Override
	public void dismissLoadDialog() {
		// The reference is kept after dismissing, so isLoadDialogShowing then reports false.
		if (mLoadVideoDialog != null && mLoadVideoDialog.isShowing()) {
			mLoadVideoDialog.dismiss();
		}
	}

	// What a control bar asks of its player; each kind of bar answers for its own.

	protected boolean isPlaying() {
		return false;
	}

	protected void start() {
	}

	protected void pause() {
	}

	protected int getCurrentPosition() {
		// -1 means no known position; AudioControls returns the same value when no player is
		// attached.
		return -1;
	}

	protected int getCount() {
		return 0;
	}

	protected void previous() {
	}

	protected void next() {
	}

	public void seekTo(int pos) {
	}

	protected void stop() {
	}

	protected int rotate() {
		return 0;
	}

	protected String stringForTime(int time) {
		return "";
	}
}

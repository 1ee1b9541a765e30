/*
 * Runs the phone's video control bar as a set of popup windows: the bottom bar, a title bar, a
 * vertical volume slider, an episode grid, and window-manager overlays for slide-gesture feedback
 * and the seek-bar time tooltip. Each window is sized from the current screen metrics. Playback
 * can run on the local player, on a UPnP renderer held in dmcMediaPlayer, or on both in sync mode,
 * and the position, duration, URL and name getters fall back to the renderer. One Handler drives
 * the timed work: message 106 refreshes progress every second, and 102 and 103 are auto-hide
 * timers that touch listeners cancel on press and re-arm for five seconds on release. For episode
 * sharing, setInAutoShareMode loads episode URLs; picking one has VideoSearchProxy parse it, and
 * parseCallback posts 315, which opens device selection through share2Device and shareDeviceInfo.
 */
package com.x.player.media.bar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.x.data.ConstantDefine;
import com.x.data.SourceInfo;
import com.x.data.VideoInfo;
import com.x.dmc.CworldUpnpLruCache;
import com.x.dmc.IUpnpController;
import com.x.dmc.IupdateDeviceIntf;
import com.x.dmc.SystemMethodConstant;
import com.x.dmc.media.DmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.phone.R;
import com.x.player.video.search.IVideoSearchCallback;
import com.x.player.video.search.SearchedVideoInfo;
import com.x.player.video.search.VideoSearchProxy;
import com.x.player.video.ui.IVideoPlayerUi;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.player.video.ui.NormalVideoPlayerUi;
import com.x.share.widget.MyAlterDialog;
import com.x.share.widget.Select2ObjectWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.cybergarage.upnp.Device;

/**
 * Listens to clicks and touches on its own widgets and implements IVideoSearchCallback, so the
 * search proxy can hand parsed episode URLs back to parseCallback.
 */
public class PhoneVideoControls extends VideoControls implements OnClickListener, OnTouchListener, IVideoSearchCallback
{
	/**
	 * Pixel height the bottom bar got on the last show; the volume and episode windows use it as a
	 * vertical offset so they sit above the bar. It is zero until show has run once.
	 */
	private int bottomBarHeight;
	private ImageButton btnEpisodes;
	private ImageButton btnShare;
	/**
	 * Built once from slideScreenGesture in initGestureDetector; while it is null, onGestureAction
	 * ignores every event.
	 */
	private GestureDetector gestureDetector;
	private String mDurationStr;
	private GridView mEpisodesGridView;
	private View mEpisodesView;
	private PopupWindow mEpisodesWin;
	private GestureView mGestureView;
	private ProgressDialog mParseUrlDialog;
	private VideoSearchProxy mSearchProxy;
	private SlideScreenGesture slideScreenGesture;

	/**
	 * Renderer devices keyed by name, fetched from uController in share2Device; mDmrItemList holds
	 * the same keys in dialog order, so a dialog position indexes that list.
	 */
	private Hashtable<String, Device> mDeviceTable;
	private IUpnpController uController = null;
	private ArrayList<String> mDmrItemList = new ArrayList<String>();
	/**
	 * Renderer player prepared for a pending share; it gets these controls and starts only when a
	 * device is chosen and share2Dmr is called.
	 */
	private DmcMediaPlayer dmcMediaPlayerTmp;
	/**
	 * Last volume sent to the renderer, on the slider's 0..100 scale; the slider and icon show it
	 * instead of the phone volume whenever the renderer controls playback.
	 */
	private int dmrVolume = 3;

	/**
	 * Compared case-insensitively with the shared URL to tag it as a space file rather than a web
	 * file.
	 */
	private String mSpaceUrl = null;
	private EpisodesAdapter mEpisodesAdapter;
	/**
	 * Key of the episode last picked in the grid, -1 until a pick; curSort is the episode number
	 * given to setInAutoShareMode, and both feed the highlight test in EpisodesAdapter.getView.
	 */
	private int indexInEpisodes = -1;
	private int curSort = -1;
	/**
	 * Episode key to URL; parseCallback replaces an entry with its parsed source URL. When the
	 * description array is non-empty the grid switches to one column of descriptions.
	 */
	private SparseArray<String> mEpisodesArray;
	private SparseArray<String> mEpisodesDescArray;
	/**
	 * Upper bound for the episode number that parseCallback accepts.
	 */
	private int episodesCount = 0;

	private String searchedVideoName = null;
	/**
	 * Set by setInAutoShareMode and cleared by share2Device or resetEpisodesInfo; while set, show
	 * forces the landscape layout and the episodes button may appear.
	 */
	private boolean isInSearch2Share = false;
	/**
	 * Running target of the current slide gesture: a play time for horizontal slides, a 0..100
	 * volume percent for vertical ones; -1 means no value is held.
	 */
	private int gestureNum = -1;
	/**
	 * Tells a drag on the seek bar apart from a screen slide, because both set isInTouchMode and
	 * only the seek-bar drag draws the time tooltip.
	 */
	private boolean touchOnSeekBar = false;
	
	public PhoneVideoControls(Context context, View parentView)
	{
		// The layout and gesture setup below need the views the superclass builds.
		super(context, parentView);
		
		relayoutBottomView();
		
		// Without the flag uController stays null.
		if(ConstantDefine.upnpControl_Flag)
		{
			CworldUpnpLruCache cworldUpnpLruCache = CworldUpnpLruCache.getInstance(context);
			if(cworldUpnpLruCache != null){
				uController = cworldUpnpLruCache.getUpnpController();
			}
		}
	}
	
	/**
	 * Returns the shared controls and rebinds them to the caller's context and parent view. An
	 * existing phone instance keeps its views; an instance of another controls type is torn down
	 * and replaced.
	 */
	public static PhoneVideoControls getInstance(Context context, View parentView) 
	{
		if(parentView != null) 
		{
	        // A first call with a parent view returns a fresh instance.
	        if(mInstance == null) 
	        {
	            return new PhoneVideoControls(context, parentView);
	        }
	        
	        if(mInstance instanceof PhoneVideoControls) 
	        {
				mInstance.mContext = context;
				
				mInstance.mParentView = parentView;
				// The parent view must implement IVideoPlayerUi, or this cast throws
				// ClassCastException.
				mInstance.mPlayerUi = (IVideoPlayerUi)parentView;
				
				((PhoneVideoControls)mInstance).initGestureDetector(context);
				
			} 
	        else
	        {
				// The renderer player is carried into the replacement, so a session on the TV
				// keeps its controller across the switch.
				DmcMediaPlayer lastDmcMediaPlayer = mInstance.dmcMediaPlayer;
			
				mInstance.hide();
				mInstance.removeFloatingView();
				mInstance.removeAllViews();
				mInstance = null;
				
				mInstance = new PhoneVideoControls(context, parentView);
				mInstance.dmcMediaPlayer = lastDmcMediaPlayer;
			}
	        
	       
		} 
		else 
		{
			// Without a parent view, an existing phone instance only takes the new context when no
			// player UI is attached.
			if (mInstance != null)
			{
				if(mInstance instanceof PhoneVideoControls)
				{
					if(mInstance.mPlayerUi == null)
					{
						mInstance.mContext = context;
					}
				}
				else
				{
					mInstance.hide();
					mInstance.removeFloatingView();
					mInstance.removeAllViews();
					mInstance = null;
				}
			}

			if (mInstance == null)
			{
				mInstance = new PhoneVideoControls(context, parentView);
			}
		}
		
		return (PhoneVideoControls)mInstance;
	}
	
	/**
	 * Looks up the share and episodes buttons in the bottom bar view that super.init provides, so
	 * super.init must run first. It then creates the search proxy and an empty episode array.
	 */
	protected void init() 
	{
		super.init();

		btnShare = (ImageButton) mBottomControlBarView.findViewById(R.id.btnShare);
		btnShare.setVisibility(View.VISIBLE);
		btnEpisodes = (ImageButton) mBottomControlBarView.findViewById(R.id.btnEpisodes);
		initVideoProxy();
	}

	private void relayoutBottomView()
	{
		// Without a player UI nothing is laid out yet; show lays the buttons out later.
		if(mPlayerUi != null)
		{
			initGestureDetector(mContext);
			
			// A NormalVideoPlayerUi follows the screen's aspect; any other UI always gets the
			// landscape layout.
			if(mPlayerUi instanceof NormalVideoPlayerUi)
			{
				DisplayMetrics dm = getScreenInfo();
				if(dm.widthPixels > dm.heightPixels)
					relayoutButtonsOnOrientationChanged(7);
				else
					relayoutButtonsOnOrientationChanged(6);
			}
			else
			{
				relayoutButtonsOnOrientationChanged(7);
			}
		}
	}
	
	/**
	 * mContext must be an Activity. Each call returns a new DisplayMetrics, so callers such as
	 * show may swap its fields without side effects.
	 */
	private DisplayMetrics getScreenInfo()
	{
		Activity activity = (Activity) mContext;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm;
	}
	
	/**
	 * Runs on every show; setting a listener again replaces the old one, so repeated calls don't
	 * stack.
	 */
	private void registerListeners() 
	{
		btnShare.setOnClickListener(this);
		btnShare.setOnTouchListener(this);
		btnEpisodes.setOnClickListener(this);
	}
	
	/**
	 * Rebuilds the bottom bar popup on every call. It refreshes buttons, progress and the volume
	 * icon, picks a layout, computes the height, shows the bar at the bottom, starts the progress
	 * loop and, for a non-zero timeout, arms auto-hide; a timeout of 0 keeps the bar up until
	 * dismissed.
	 */
	public void show(int timeout_ms)
	{
		if(mParentView != null)
		{
			try 
			{
				if (mBottomControlBarWin != null && mBottomControlBarWin.isShowing()) 
				{
					mBottomControlBarWin.dismiss();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			registerListeners();
			// Reading the position first makes the jump check in setProgress accept it, since the
			// difference is then near zero.
			mCurrentTime = getCurrentPosition();
			refreshButtons();

			setProgress();
			// Without details this only refreshes the volume icon, unless the slider is already
			// open, in which case it is placed again.
			showVolumeAdjustWin(false);
			updatePausePlay();
			updateMinimizeButton();
			
			DisplayMetrics dm = getScreenInfo();
			mContext = mParentView.getContext();
			
			mBottomControlBarWin = new PopupWindow(mBottomControlBarView);
			
			// 6: portrait layout, 7: landscape layout
			int orientation = 7;
			// A normal player UI outside search-to-share follows the screen. Otherwise portrait is
			// chosen only for timeout 0 on a portrait screen.
			if(mPlayerUi != null && mPlayerUi instanceof NormalVideoPlayerUi && !isInSearch2Share)
			{
				if(dm.widthPixels < dm.heightPixels)
					orientation = 6;
				else
					orientation = 7;
			}
			else
			{
				if(timeout_ms == 0 && dm.widthPixels < dm.heightPixels)
					orientation = 6;
				else
					orientation = 7;
			}

			// Example on a 720x1280 portrait screen: 1280*7/40 = 224, and the portrait rule below
			// then turns it into 196.
			int height = dm.heightPixels*7/40;
			// Portrait layout on a landscape screen: width and height are swapped so the bar is
			// sized as if portrait. For 1280x720 the bar becomes 720 wide with a base height of
			// 224.
			if(orientation == 6 && dm.heightPixels < dm.widthPixels)
			{
				int tmpHeight = dm.heightPixels;
				dm.heightPixels = dm.widthPixels;
				dm.widthPixels = tmpHeight;

				height = dm.heightPixels*7/40;
			}
			
			relayoutButtonsOnOrientationChanged(orientation);

			// Landscape: a screen at least 720 px tall gets a fixed 218 px. Example: a 480 px tall
			// screen at density 1.5 is 320 dp, so it gets 480*7/30 = 112; taller dp screens get
			// 7/24.
			if(orientation == 7)
			{
				if(dm.heightPixels >= 720)
					height = 218;
				else if((int)(dm.heightPixels/dm.density) <= 320)
					height = dm.heightPixels*7/30;
				else
					height = dm.heightPixels*7/24;
			}
			else
			{
				// Portrait: a screen at least 1280 px tall, or one whose 7/40 exceeds 196, uses
				// 49/320. Example: 1200 tall gives 210 > 196, so the height becomes 183.
				if(dm.heightPixels >= 1280 || height > 196)
					height = dm.heightPixels*49/320;
			}

			// Saved for the volume and episode windows, which stack above the bar.
			bottomBarHeight = height;
			mBottomControlBarWin.setWidth(dm.widthPixels);
			mBottomControlBarWin.setHeight(height);
			mBottomControlBarWin.setOutsideTouchable(false);
			
			try
			{
				// A failure to show is only logged, and the timers below are still armed.
				mBottomControlBarWin.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			if (mHandler != null) 
			{
				// Starts the one-second progress loop; case 106 keeps re-posting itself while
				// playback runs.
				mHandler.sendEmptyMessageDelayed(106, 1000);
				
				if(timeout_ms != 0)
				{
					mHandler.removeMessages(102);
					mHandler.sendEmptyMessageDelayed(102, timeout_ms);
				}
			}
			
			// The title bar appears only for local playback with a timed show.
			if(playOnPhone() && timeout_ms != 0)
				showVideoTitleWin();
		}
	}
	
	/**
	 * Besides the superclass teardown, closes the volume slider and the device-selection dialog.
	 */
	public void dismiss()
	{
		super.dismiss();

		dismissVolumeAdjustWin();
		
		if(dialog != null)
			dialog.dismiss();
	}
	
	private void dismissVolumeAdjustWin()
	{
		// Acts only when the slider is showing and attached. It drops both view and window, so the
		// next showVolumeAdjustWin inflates and wires them again.
		if(mVolumeAdjustWin != null && mVolumeAdjustWin.isShowing() && mVolumeAdjustWin.getContentView().getWindowToken() != null)
		{
			mVolumeAdjustWin.dismiss();
			mVolumeAdjustView = null;
			mVolumeAdjustWin = null;
		}
	}

	/**
	 * Returns the position it displayed, or 0 when nothing was updated. When duration changes, the
	 * total-time label and the seek bar max follow, so progress normally equals position. While in
	 * touch mode the bar is left to the user.
	 */
	public int setProgress()
	{
		int result = 0;
		int position = getCurrentPosition();
		int duration = getDuration();

		if (mSeekBar != null) 
		{
			// Unknown or zero duration clears the total label and marks mDuration as -1.
			if (duration > 0)
			{
				if(mDuration != duration)
				{
					mDuration = duration;

					mDurationStr = stringForTime(mDuration);
					if(mDurationStr == null || mDurationStr.isEmpty())
						mDurationStr = "00:00:00";
					textTotalTime.setText(mDurationStr);
					
					mSeekBar.setMax(mDuration);
				}
			}
			else
			{
				mDuration = -1;
				textTotalTime.setText("");
			}
		}

		if (!isInTouchMode && position >= 0)
		{
			mDirection = 8;
			
			// Renderer positions are always taken. A local position 30 or more away from
			// mCurrentTime is skipped unless playback is at the end or duration is unknown.
			// Example: with mCurrentTime 1000, position 1020 is shown and 1040 is skipped.
			if(!playOnPhone() || Math.abs(position - mCurrentTime) < 30 ||
					 mCurrentTime >= mDuration || mDuration <= 0)
			{
				mCurrentTime = position;
				
				int progress = 0;
				if(mDuration > 0)
					progress = mSeekBar.getMax() * position / mDuration;
				
				mSeekBar.setProgress(progress);

				String curTimeStr = stringForTime(position);
				textPlayTime.setText(curTimeStr);
				
				result = mCurrentTime;
			}
		}
		
		return result;
	}
	
	private void showVolumeAdjustWin(boolean showDetails)
	{
		// Computes the 0..100 slider value from the renderer volume when the renderer controls
		// playback, else from the music stream.
		AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		int curVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		if(dmcMediaPlayer != null && (playOnlyOnTV() || mIsInSyncControlMode))
			curVol = dmrVolume;
		else
		{
			if(maxVol > 0)
				curVol = new BigDecimal(1.0*curVol*100/maxVol).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}

		int progress = curVol;
		if(showDetails == false)
		{
			updateVolumeState(curVol);
			btnVolume.invalidate();
		}
		
		// The window is rebuilt when details are asked for, or when it is already open, to refresh
		// its position.
		if(showDetails || (mVolumeAdjustWin != null && mVolumeAdjustWin.isShowing()))
		{
			try
			{
				if(mVolumeAdjustWin != null && mVolumeAdjustWin.isShowing())
				{
					mVolumeAdjustWin.dismiss();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace(); 
			}
			
			DisplayMetrics dm = getScreenInfo();
			float density = dm.density;
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			
			// View and window are created once and reused until dismissVolumeAdjustWin clears
			// them; the max is forced to 100 so progress is a percent.
			if(mVolumeAdjustView == null)
			{
				mVolumeAdjustView = layoutInflater.inflate(R.layout.phonemedia_volume_seekbar, null);
				mVolSeekBar = (VerticalSeekBar) mVolumeAdjustView.findViewById(R.id.volSeekBar);
				
				mVolumeAdjustView.setOnTouchListener(this);
				mVolSeekBar.setOnTouchListener(this);
				
				mVolSeekBar.setOnVerticalSeekBarChangeListener(onVolSeekBarChangeListener);
				if(mVolSeekBar.getMax() != 100)
					mVolSeekBar.setMax(100);
				
				mVolumeAdjustWin = new PopupWindow(mVolumeAdjustView);
				mVolumeAdjustWin.setOutsideTouchable(false);
			}
			
			mVolSeekBar.setProgress(progress);
			
			// Width is 26 dp rounded to pixels; portrait height is 21/40 of the screen.
			int widthPixels = (int) (26 * dm.density + 0.5);
			int heightPixels = dm.heightPixels*21/40;

			mVolumeAdjustWin.setWidth(widthPixels);

			int orientation;
			if(dm.widthPixels > dm.heightPixels)
				orientation = 7;
			else
				orientation = 6;

			// Portrait places the slider 4 dp above the bar. Landscape fills the space between the
			// bar and a top band of 17/120; example: 720 tall with a 218 bar gives 720-218-102 =
			// 400.
			int offsety = bottomBarHeight;
			if(orientation == 6)
				offsety += (int) (4*density + 0.5);
			else
				heightPixels = dm.heightPixels - offsety - dm.heightPixels*17/120;

			mVolumeAdjustWin.setHeight(heightPixels);
			
			// Right margin is 21 dp in portrait and 50 dp in landscape.
			int offsetx = (int) (21 * dm.density + 0.5);
			if(orientation == 7)
				offsetx = (int) (50 * dm.density + 0.5);

			mVolumeAdjustWin.showAtLocation(mParentView, Gravity.RIGHT|Gravity.BOTTOM, offsetx, offsety);

			if (mHandler != null) 
			{
				// Case 102 does not dismiss during TV-only playback, so there 103 is used to close
				// just the slider.
				if(playOnlyOnTV())
				{
					mHandler.removeMessages(103);
					mHandler.sendEmptyMessageDelayed(103, 5000);
				}
				else
				{
					mHandler.removeMessages(102);
					mHandler.sendEmptyMessageDelayed(102, 5000);
				}
			}	
		}
	}
	
	/**
	 * Shows the title bar across the top at 17/120 of the screen height, the same band the volume
	 * and episode windows keep clear.
	 */
	private void showVideoTitleWin()
	{
		if(mContext != null)
		{
			DisplayMetrics dm = getScreenInfo();

			try
			{
				if(mMediaTitleWin != null && mMediaTitleWin.isShowing())
				{
					mMediaTitleWin.dismiss();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// Inflated once with the application context and then reused.
			if(mMediaTitleView == null)
			{
				mMediaTitleView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.phonevideo_titlebar, null);
				btnBack = (ImageView) mMediaTitleView.findViewById(R.id.btnBack);
				btnShare2TV = (ImageView) mMediaTitleView.findViewById(R.id.btnShare2TV);
				
				btnBack.setOnClickListener(this);
				btnShare2TV.setOnClickListener(this);
				
				mMediaTitleWin = new PopupWindow(mMediaTitleView);
				mMediaTitleWin.setOutsideTouchable(false);
			}
			
			TextView titleText = (TextView)mMediaTitleView.findViewById(R.id.mediaName);
			// An empty name leaves the previous title text in place.
			if(textMediaName != null && textMediaName.length() > 0)
			{
				titleText.setText(textMediaName);
			}

			mMediaTitleWin.setWidth(dm.widthPixels);
			int height = dm.heightPixels*17/120;
			mMediaTitleWin.setHeight(height);
			
			mMediaTitleWin.showAtLocation(mParentView, Gravity.LEFT|Gravity.TOP, 0, 0);
		}
	}
	
	/**
	 * Shows the episode grid anchored to the activity's decor view; it needs mEpisodesArray. The
	 * column mode is fixed when the view is first inflated, and later calls only update the
	 * adapter's count.
	 */
	private void ShowEpisodesWin()
	{
		if(mContext != null && mEpisodesArray != null)
		{
			Activity activity = (Activity) mContext;
			DisplayMetrics dm = getScreenInfo();

			View parentView = activity.getWindow().getDecorView();
			if(mEpisodesView == null)
			{
				mEpisodesView = LayoutInflater.from(mContext).inflate(R.layout.episodes_view, null);
				mEpisodesGridView = (GridView) mEpisodesView.findViewById(R.id.episodesGridView);
				
				mEpisodesWin = new  PopupWindow(mEpisodesView);
				mEpisodesWin.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.episodes_bg));
				mEpisodesWin.setOutsideTouchable(true);
	        	
				// Descriptions are long labels and get one column per row; bare episode numbers
				// fill as many columns as fit.
				if(mEpisodesDescArray != null && mEpisodesDescArray.size() > 0)
					mEpisodesGridView.setNumColumns(1);
				else
					mEpisodesGridView.setNumColumns(GridView.AUTO_FIT);
				
	        	mEpisodesAdapter = new EpisodesAdapter(mContext, mEpisodesArray.size());
	        	mEpisodesGridView.setAdapter(mEpisodesAdapter);
	        	
	        	mEpisodesGridView.setOnItemClickListener(mItemClickListener);
	        	mEpisodesGridView.setOnTouchListener(this);
	        	mEpisodesView.setOnTouchListener(this);
			}
			else
			{
				mEpisodesAdapter.setCount(mEpisodesArray.size());
			}

			mEpisodesWin.setFocusable(true);

			int offsety = 0;
			int orientation;
			
			if(dm.widthPixels > dm.heightPixels)
				orientation = 7;
			else
				orientation = 6;
			
			// Fallback size is 513/1280 of each side with offset 0; it applies only when the title
			// band and bar leave no room.
			int titleBarHeight = dm.heightPixels*17/120;
			int width = dm.widthPixels*513/1280;
			int height = dm.heightPixels*513/1280;
			
			int retainHeight = dm.heightPixels - titleBarHeight - bottomBarHeight;
			
			// Example, landscape 1280x720 with a 218 bar: room 720-102-218 = 400, width 853,
			// height 853*438/513 = 728, capped to 376, offset 238.
			if(retainHeight > 0)
			{
				offsety = bottomBarHeight + 20;
				
				if(orientation == 7)
				{
					width = dm.widthPixels*2/3;
					height = width*438/513;
					
					if(height >= retainHeight)
					{
						height = retainHeight - 24;
					}					
				}
				else
				{
					width = dm.widthPixels*5/6;
					height = width*438/513;
					
					if(height >= retainHeight)
					{
						height = retainHeight - 24;
					}					
				}
			}

			mEpisodesWin.setWidth(width);
			mEpisodesWin.setHeight(height);

			mEpisodesWin.showAtLocation(parentView, Gravity.RIGHT|Gravity.BOTTOM, 21, offsety);
		}
	}
	
	/**
	 * Device picked from the selection dialog; the position indexes mDmrItemList, built in the
	 * same order the dialog shows. Nothing happens without a network connection.
	 */
	OnItemClickListener onitemclick = new OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if (SystemMethodConstant.getNetWorkState(mContext))
			{
				String key = mDmrItemList.get(position);
				Device device = mDeviceTable.get(key);
				
				uController.setDmrDevice(device);
				
				if (dmcMediaPlayerTmp != null)
				{
					dmcMediaPlayerTmp.setControls(PhoneVideoControls.this);
					dmcMediaPlayerTmp.share2Dmr();
				}

				if(dialog != null)
					dialog.dismiss();
			}
		}
	};
	
	private MyAlterDialog dialog;
	/**
	 * Draws the target time over the seek bar through a full-screen overlay: 42 px left of the
	 * touch X and 50 px above the bar. The time is duration*progress/max; the overlay is added
	 * once, then moved and redrawn on each call.
	 */
	private void drawTouchTime()
	{
		if(mSeekBar != null)
		{
			WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = getScreenInfo();
			WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
			mParams.width = dm.widthPixels;
			mParams.height = dm.heightPixels;
			mParams.format = PixelFormat.RGBA_8888;
			mParams.x = 0;
			mParams.y = 0;
			
			int[] location = new int[2];
			mSeekBar.getLocationOnScreen(location);  
			int buttonY = location[1] - 50;
			int buttonX = seekBarTounchX - 42;
			
			if(drawTouchTime == null)
			{
				drawTouchTime = new Drawview(mContext);
			}
			
			drawTouchTime.setPosition(buttonX,buttonY);
			String dstTime = stringForTime(mDuration*mSeekBar.getProgress()/mSeekBar.getMax());
			drawTouchTime.setDrawText(dstTime);
			
			if (drawTouchTime.getParent() == null) 
			{
				mWm.addView(drawTouchTime, mParams);
			}
			drawTouchTime.invalidate();
		}
	}
	
	/**
	 * Removes and drops the tooltip, so the next drag creates a new one.
	 */
	public void removeTouchTime()
	{
		WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		if(drawTouchTime != null && drawTouchTime.getParent() != null)
		{
			mWm.removeView(drawTouchTime);
			drawTouchTime = null;
		}
	}

	public void updatePausePlay() 
	{
		// Shows the pause icon while the local player runs, or while the renderer plays in sync or
		// TV-only mode.
		if(isPlaying() || ((mIsInSyncControlMode || playOnlyOnTV()) && isShareMediaPlaying())) 
		{
			btnPause.setImageResource(R.drawable.pause);
		} 
		else 
		{
			btnPause.setImageResource(R.drawable.play);
		}
	}
	
	/**
	 * Only the sign of curVol matters here: above 0 shows the sound icon, otherwise the mute icon.
	 * The landscape variants are used only in landscape without TV-only playback.
	 */
	public void updateVolumeState(int curVol)
	{
		DisplayMetrics dm = getScreenInfo();
		int orientation;
		
		if(dm.widthPixels > dm.heightPixels)
			orientation = 7;
		else
			orientation = 6;
		
		if(curVol > 0)
		{
			if(orientation == 6 || playOnlyOnTV())
				btnVolume.setImageResource(R.drawable.sound);
			else
				btnVolume.setImageResource(R.drawable.sound_land);
		}
		else if(curVol <= 0)
		{
			if(orientation == 6 || playOnlyOnTV())
				btnVolume.setImageResource(R.drawable.mute);
			else
				btnVolume.setImageResource(R.drawable.mute_land);
		}
	}
	
	/**
	 * Shows the time the seek bar points at; 0 when there is no bar or its max is 0.
	 */
	private void setCurTimeInTouchMode()
	{
		int currentTime = 0;
		
		if(mSeekBar != null && mSeekBar.getMax() > 0)
			currentTime = mDuration*mSeekBar.getProgress()/mSeekBar.getMax();
		
		String curTimeStr = stringForTime(currentTime);
		textPlayTime.setText(curTimeStr);
	}
	
	/**
	 * Replaces any pending refresh with an immediate one, so the loop restarts from now.
	 */
	public void refreshSeekBarAndTime() 
	{
		mHandler.removeMessages(106);
		mHandler.sendEmptyMessage(106);
	}
	
	/**
	 * Safe to call from any thread: off the main thread it posts 108, which does the same work but
	 * delays the progress refresh by one second.
	 */
	public void refreshUI()
	{
		if(MediaPlayerFactory.isMainThread())
			refreshControlsForDmr();
		else
			mHandler.sendEmptyMessage(108);
	}

	private void refreshControlsForDmr()
	{
		if (dmcMediaPlayer != null) 
		{
			refreshButtons();
			updatePausePlay();
		}
		
		if(isShareMediaPlaying()) 
		{
			mHandler.removeMessages(106);
			mHandler.sendEmptyMessage(106);
		}
	}
	
	private void refreshButtons()
	{
		// The share button is enabled only for URLs starting with "http", which includes https;
		// otherwise it is disabled and dimmed to alpha 50.
		String url = getVideoUrl();
		if(url == null || url.isEmpty() || !url.startsWith("http"))
		{
			if(btnShare.getDrawable() != null)
				btnShare.getDrawable().setAlpha(50);
			btnShare.setEnabled(false);
		}
		else
		{
			if(btnShare.getDrawable() != null)
				btnShare.getDrawable().setAlpha(255);
			btnShare.setEnabled(true);
		}
	}

	// orientation 6: portrait layout, 7: landscape layout
	@SuppressWarnings("deprecation") 
	private void relayoutButtonsOnOrientationChanged(int orientation)
	{
		// TV-only playback always takes the portrait colours, whatever the screen orientation.
		LinearLayout mControlBarBack = (LinearLayout) mBottomControlBarView.findViewById(R.id.phoneMediaControlBarBack);
		if(orientation == 6 || playOnlyOnTV())
		{
			mControlBarBack.setBackgroundColor(mContext.getResources().getColor(R.color.phonevideo_controlbar_bg_portrait));
			btnShare.setImageResource(R.drawable.bottom_share);
			btnStop.setImageResource(R.drawable.stop);
			
			textPlayTime.setTextColor(mContext.getResources().getColor(R.color.gray));
			textTotalTime.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		else
		{
			mControlBarBack.setBackgroundResource(R.drawable.phonevideo_controlbar_bg_landscape);
			btnShare.setImageResource(R.drawable.bottom_share_land);
			btnStop.setImageResource(R.drawable.stop_land);
	
			textPlayTime.setTextColor(mContext.getResources().getColor(R.color.white));
			textTotalTime.setTextColor(mContext.getResources().getColor(R.color.white));
		}
	}

	/**
	 * A press on any control cancels auto-hide; a release re-arms it for five seconds (102 for
	 * phone playback, 103 for TV-only). Returns false so clicks and seek-bar handling still run.
	 */
	public boolean onTouch(View v, MotionEvent event) 
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(v == mBottomControlBarView || v == btnShare || v == btnPause || v == btnStop || v == btnVolume 
					|| v == mSeekBar || v == textPlayTime || v == textTotalTime || v  == mVolumeAdjustView 
					|| v == mVolSeekBar || v == btnBack || v == btnShare2TV || v == btnEpisodes 
					|| v == mEpisodesView || v == mEpisodesGridView)
			{
				mHandler.removeMessages(102);
			}
			
			if(v == mVolumeAdjustView && playOnlyOnTV())
			{
				mHandler.removeMessages(103);
			}
		}
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(v == mBottomControlBarView || v == btnShare || v == btnPause || v == btnStop || v == btnVolume 
					|| v == mSeekBar || v == textPlayTime || v == textTotalTime || v == btnBack || v == btnShare2TV 
					|| v  == mVolumeAdjustView || v == mVolSeekBar || v == btnEpisodes 
					|| v == mEpisodesView || v == mEpisodesGridView)
			{
				if(!playOnlyOnTV())
				{
					mHandler.removeMessages(102);
					mHandler.sendEmptyMessageDelayed(102, 5000);
				}
				else
				{
					mHandler.removeMessages(103);
					mHandler.sendEmptyMessageDelayed(103, 5000);
				}
			}
		}
		
		// Raw screen X of a seek-bar touch, used to place the time tooltip.
		if(v == mSeekBar)
		{
			seekBarTounchX = (int) event.getRawX();
		}
		
		return false;
	}

	public void onClick(View v) 
	{
		// Opens the device chooser only for URLs starting with "http:", passing the current play
		// position along.
		if(v == btnShare && btnShare.isEnabled())
		{
			String url = getVideoUrl();
			String videoName = getVideoName();
			if(url != null && !url.isEmpty())
			{
				boolean isNetVideo = url.startsWith("http:");
				
				if(isNetVideo)
				{
					SourceInfo info = new SourceInfo("",url,"",url,"", "", videoName, "video", getCurrentPosition(),
							"", 0);

					if(url.equalsIgnoreCase(mSpaceUrl))
						info.fileFrom = ConstantDefine.FILE_FROM_SPACE;
					else
						info.fileFrom = ConstantDefine.FILE_FROM_WEB;

					info.fileType = "video";
					info.notContainDevice = true;
					
					Select2ObjectWindow objectWindow = new Select2ObjectWindow(mContext, null, info);
					
					if(mContext instanceof Activity)
					{
						Activity activity = (Activity) mContext;
						objectWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			}
		}
		else if(v == btnPause)
		{
			// Pause toggles the local player on the phone and the renderer in TV-only mode; async
			// mode toggles both.
			if(isInAsyncControlMode() || playOnPhone())
			{
				if(!isPlaying()) 
					start();
				else
					pause();
			}
			
			if(isInAsyncControlMode() || playOnlyOnTV())
				pauseDmcMediaPlayer();
			
			updatePausePlay();
		} 
		else if(v == btnStop) 
		{
			// Sync mode clears episodes and stops everything. Phone playback stops the phone
			// player. TV-only playback clears episodes, stops the renderer and hides the bar. Sync
			// mode ends in every case.
			boolean playOnPhone = playOnPhone();

			if(mIsInSyncControlMode)
			{
				resetEpisodesInfo();
				stopAll();
			}
			else
			{
				if(playOnPhone)
				{
					stopPhonePlayer();
				}
				else
				{
					resetEpisodesInfo();
					
					stopDmcMediaPlayer();
					dismiss();
				}
			}
			
			mIsInSyncControlMode = false;
		}
		else if(v == btnVolume)
		{
			if(btnVolume.isEnabled())
			{
				if(mVolumeAdjustWin != null && mVolumeAdjustWin.isShowing())
					mVolumeAdjustWin.dismiss();
				else
					showVolumeAdjustWin(true);
			}
		}
		else if(v == btnBack)
		{
			stopPhonePlayer();
		}
		else if(v == btnShare2TV)
		{
			// Shares episode curSort if it has an entry, else the video now playing.
			share2Device(curSort);
		}
		else if(v == btnEpisodes)
		{
			ShowEpisodesWin();
		}
		else if(v == btnMinimize)
		{
			// Minimizing swaps the bar for the floating view.
			dismiss();
			showFloatingView();
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Touch mode keeps setProgress from overwriting the bar during the drag.
		isInTouchMode = true;
		touchOnSeekBar = true;
		
		drawTouchTime();
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
		removeTouchTime();
		setCurTimeInTouchMode();
		
		// Example: duration 5000 with the thumb at max gives 5000, which is at least 4998, so the
		// seek goes to 4997 and stays 3 before the end.
		int currentTime = mDuration*seekBar.getProgress()/seekBar.getMax();
		if(currentTime >= mDuration - 2)
			currentTime = mDuration - 3;
		else if(currentTime < 0)
			currentTime = 0;

		// Sync mode seeks both players; otherwise only the one that is playing. The renderer path
		// also records the time, since its progress arrives later.
		if(mIsInSyncControlMode)
		{
			seekTo(currentTime);
			
			if(dmcMediaPlayer != null)
				dmcMediaPlayer.seekTo(currentTime);
		}
		else 
		{
			if(playOnPhone())
			{
				seekTo(currentTime);
			}
			else if(dmcMediaPlayer != null)
			{
				dmcMediaPlayer.seekTo(currentTime);
				mCurrentTime = currentTime;
			}
		} 
		
		updatePausePlay();
		
		// Only for renderer playback is touch mode cleared here, with the progress loop restarted
		// after one second.
		if(!playOnPhone())
		{
			isInTouchMode = false;
			touchOnSeekBar = false;
			
			mHandler.removeMessages(106);
			mHandler.sendEmptyMessageDelayed(106, 1000);
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Skips redraws during a screen slide, which also sets isInTouchMode.
		if(isInTouchMode && touchOnSeekBar) {
			drawTouchTime();
		}
	}
	
	private VerticalSeekBar.OnVerticalSeekBarChangeListener onVolSeekBarChangeListener = new VerticalSeekBar.OnVerticalSeekBarChangeListener()
	{
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser)
		{
			// the TV volume is applied when tracking stops; only the phone volume follows live
			if(dmcMediaPlayer == null || (!playOnlyOnTV() && !mIsInSyncControlMode))
			{
				AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
				int curVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int max = seekBar.getMax();
				
				// Maps progress onto stream steps, rounding half up, and never rounds a non-zero
				// progress to mute. Example: max 100, 15 steps, progress 3 gives 0.45, then 0,
				// then 1.
				if(progress >= 0 && progress <= max)
				{
					int vol = new BigDecimal(1.0*progress*maxVol/max).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
					if(progress > 0 && vol == 0)
						vol = 1;

					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
				}
				
				int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// The icon changes only when the volume crosses the mute boundary.
				if(curVol <= 0 && volume > 0 || (curVol > 0 && volume <= 0))
				{
					updateVolumeState(volume);
				}
			}
		}
		
		public void onStartTrackingTouch(VerticalSeekBar seekBar) 
		{
			// While dragging, the matching auto-hide timer is held off.
			if(playOnlyOnTV())
			{
				mHandler.removeMessages(103);
			}
			else
			{
				mHandler.removeMessages(102);
			}
		}
		
		public void onStopTrackingTouch(VerticalSeekBar seekBar) 
		{
			if(!playOnlyOnTV())
			{
				mHandler.removeMessages(102);
				mHandler.sendEmptyMessageDelayed(102, 5000);
			}
			else
			{
				mHandler.removeMessages(103);
				mHandler.sendEmptyMessageDelayed(103, 5000);
			}
			
			// Continues only when the renderer exists and controls playback, in TV-only or sync
			// mode.
			if(!playOnlyOnTV() && !mIsInSyncControlMode || dmcMediaPlayer == null)
				return;

			int progress = seekBar.getProgress();
			int max = seekBar.getMax();
			
			if(progress >= 0 && progress <= max)
			{
				// The renderer gets progress scaled to 0..100, while dmrVolume keeps the raw
				// progress for the slider.
				int vol = new BigDecimal(1.0*progress*100/max).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				((VideoDmcMediaPlayer)dmcMediaPlayer).setVolume(vol);
				
				dmrVolume = progress;
				updateVolumeState(dmrVolume);
			}
		}
	};

	/**
	 * Shares the episode with key sort, or the current video, to a renderer. It fetches the device
	 * table, which the empty listener leaves a snapshot, and shows a toast when there are no
	 * devices. It then prepares dmcMediaPlayerTmp at the current position and hands off to
	 * shareDeviceInfo(false). It ends search-to-share first.
	 */
	private void share2Device(int sort)
	{
		isInSearch2Share = false;
		
		mDeviceTable = uController.getDmrDevice(new IupdateDeviceIntf() 
		{
			
			@Override
			public void deviceRemoved(Hashtable<String, Device> deviceList) 
			{
			}
			
			@Override
			public void deviceAdded(Hashtable<String, Device> deviceList) 
			{
			}
		});
		
		if(mDeviceTable == null || mDeviceTable.size() == 0)
		{
			String title = mContext.getString(R.string.DeviceShare_NoDevices);
			Toast toast = Toast.makeText(mContext, title, Toast.LENGTH_LONG);
			toast.show();
			
			return;
		}
		
		// a chosen episode's parsed address, else the playing video's
		String url = mEpisodesArray.get(sort, getVideoUrl());
		if(url == null || url.isEmpty())
			return;
		
		// 5: network file, 4: local file
		int localFile = url.startsWith("http:") ? 5 : 4;
		
		// Type 5 (network file) is chosen for "http:" URLs, type 4 (local file) for everything
		// else.
		VideoInfo info = new VideoInfo(url, getCurrentPosition(), "", localFile);
		dmcMediaPlayerTmp = new VideoDmcMediaPlayer(mContext,uController, "", info);

		shareDeviceInfo(false);
	}
	
	/**
	 * With flag false it starts a share: one device is used at once, several open the selection
	 * dialog. With flag true it only refreshes the list of an already open dialog.
	 */
	public void shareDeviceInfo(boolean flag)
	{
		if(dmcMediaPlayerTmp != null)
			dmcMediaPlayerTmp.setShareObjIds(null);
		
		if(mDmrItemList == null)
			mDmrItemList = new ArrayList<String>();
		else
			mDmrItemList.clear();
		
		Enumeration<String> keys = mDeviceTable.keys();
		while(keys.hasMoreElements())
		{
			String key = keys.nextElement();
			// Keys with this prefix go to the front, so they head the dialog list.
			if(key.startsWith("XBrowser-"))
				mDmrItemList.add(0, key);
			else
				mDmrItemList.add(key);
		}
		
		// An empty table also cancels the pending share and search-to-share.
		if(mDeviceTable == null || mDeviceTable.size() == 0)
		{
			String title = mContext.getString(R.string.DeviceShare_NoDevices);
			Toast toast = Toast.makeText(mContext, title, Toast.LENGTH_LONG);
			toast.show();
			
			dmcMediaPlayerTmp = null;
			isInSearch2Share = false;
			
			return;
		}
		
		if(mDeviceTable.size() == 1 && !flag)
		{
			String key = mDmrItemList.get(0);
			Device device = mDeviceTable.get(key);
			
			uController.setDmrDevice(device);
			
			if (dmcMediaPlayerTmp != null)
			{
				dmcMediaPlayerTmp.setControls(PhoneVideoControls.this);
				dmcMediaPlayerTmp.share2Dmr();
			}
		}
		else if(!flag)
		{
			dialog = new MyAlterDialog(mContext,mDmrItemList,onitemclick);
			
			dialog.show();
		}
		else if(dialog != null && dialog.isShowing() && flag)
		{
			dialog.mDeviceAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Picking an episode closes the grid, records its key and asks the proxy to parse the URL
	 * behind a wait dialog. The result comes back through parseCallback, which posts 315.
	 */
	private OnItemClickListener mItemClickListener = new OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(mEpisodesWin != null && mEpisodesWin.isShowing())
			{
				mEpisodesWin.dismiss();
			}
			
			mEpisodesAdapter.notifyDataSetChanged();
			
			if(mEpisodesArray != null && position >= 0 && position < mEpisodesArray.size())
			{
				// Positions follow SparseArray index order, so the key is read with keyAt.
				indexInEpisodes = mEpisodesArray.keyAt(position);
				String url = mEpisodesArray.get(indexInEpisodes);
				
				if(url != null && !url.isEmpty())
				{
					if(mSearchProxy != null)
					{
						mSearchProxy.parseSourceVideoUrl(indexInEpisodes, url);
						
						mParseUrlDialog = new ProgressDialog(mContext); 
						mParseUrlDialog.setMessage(mContext.getResources().getString(R.string.WebVideoSearch_WaitParseVideo));
						mParseUrlDialog.show();
					}
				}
			}
		}
	};
	
	private Handler mHandler= new Handler()
	{
        @Override
        public void handleMessage(Message msg) 
        {
        	switch (msg.what) 
            {
        		// refresh the play/pause button
        		case 100:
        			updatePausePlay();
        			break;
        		// show the controls while playing only on the TV
	        	case 101:
	        		if(playOnlyOnTV())
	                {
	                	// show(null) is handed to the show overload that takes an object.
	                	show(null);
	                }
	        		break;
	        	// hide the controls
	        	case 102:
                    if(!playOnlyOnTV())
                    {
                        dismiss();
                    }
                    break;
	        	// hide the volume window
	        	case 103:
	        		dismissVolumeAdjustWin();
	        		break;
                    
	        	// refresh seek bar and play time
                case 106:
                {
                    // Reschedules to the next whole 1000 boundary: pos 4300 gives a 700 delay, and
                    // pos 0, which also means nothing was shown, gives 1000. The loop stops while
                    // touching, when the bar is hidden, or when nothing plays.
                    int pos = setProgress();
                    mHandler.removeMessages(106);

                    if(!isInTouchMode && isControlBarShowing() && (isPlaying() || isShareMediaPlaying()))
                    {
                        msg = obtainMessage(106);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    
                    break;
                }
                
                // refresh the controls for the shared device
        		case 108:
		        	if(dmcMediaPlayer != null)
		        	{
		        		refreshButtons();
		        		updatePausePlay();
		        	}
	                	
	                if(isShareMediaPlaying())
	                {
						mHandler.removeMessages(106);
						mHandler.sendEmptyMessageDelayed(106, 1000);
	                }
	                break;
	                
	            // episode url parsed, share it to a device
        		case 315:
        			if(mParseUrlDialog != null && mParseUrlDialog.isShowing())
        			{
        				mParseUrlDialog.dismiss();
        			}
        			
        			// arg1 carries the episode key set in parseCallback.
        			share2Device(msg.arg1);
        			break;
	                
        		default:
        			break;
            }
        }
    };
    
    /**
     * Type 4 seeds gestureNum from the shown time, enters touch mode without the seek-bar flag,
     * shows the bar and holds off auto-hide. Other types add the slide amount, clamp to
     * 0..mDuration-5 and pick the icon by comparison: current 100 plus 20 gives 120 and the
     * forward icon.
     */
    private void showGestureTime(int type, boolean init)
    {
    	// 4: horizontal slide started
    	if(type == 4)
    	{
    		gestureNum = mCurrentTime;
    		
    		isInTouchMode = true;
    		touchOnSeekBar = false;
    		
    		if(!isControlBarShowing())
    		{
    			show();
    		}
    			
    		if (mHandler != null) 
    		{
    			mHandler.removeMessages(102);
    		}
    	}
    	else 
    	{
    		if(gestureNum >= 0)
    			gestureNum += slideScreenGesture.getMoveNum();
    		else
    			gestureNum = mCurrentTime + slideScreenGesture.getMoveNum();
    		
    		if(gestureNum < 0)
    			gestureNum = 0;
    		if(gestureNum >= mDuration)
    			gestureNum = mDuration - 5;
    		
    		String gestureTimeStr = stringForTime(gestureNum);
    		
    		// 2: backward, 3: forward
    		if(gestureNum < mCurrentTime)
    			type = 2;
    		else if(gestureNum > mCurrentTime)
    			type = 3;
    		
    		mGestureView.switchImageView(type);
    		mGestureView.setText(gestureTimeStr);
    	}
    }
    
    /**
     * Tracks a volume percent: type 5 seeds it from the stream (7 of 15 gives 47). Later steps add
     * the slide amount and clamp to 0..100; once the value was applied and reset to -1, they
     * restart from the live volume.
     */
    private void showGestureVolume(int type, boolean init)
    {
    	AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		int curVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		int progress = 0;
		if(maxVol > 0)
			progress = new BigDecimal(1.0*curVol*100/maxVol).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		
		// 5: vertical slide started
        if(type == 5)
        {
        	gestureNum = progress;
        }
        else
        {
        	if(gestureNum >= 0)
        		gestureNum += slideScreenGesture.getMoveNum();
        	else
        		gestureNum = progress + slideScreenGesture.getMoveNum();

    		if(gestureNum < 0)
    			gestureNum = 0;
    		if(gestureNum > 100)
    			gestureNum = 100;
        }
        
        String gestureVolStr = gestureNum + "%";
        
        mGestureView.switchImageView(type);
        mGestureView.setText(gestureVolStr);
    }

    /**
     * Overlay showing a direction or volume icon beside a text. The text size scales with the
     * longer screen side, 18 per 800 px; integer division truncates 1280 to 28.
     */
    class GestureView extends LinearLayout
    {
    	private ImageView mImageView;
    	private TextView mTextView;
    	
    	/**
    	 * Last icon type shown; the image is reloaded only when it changes. It starts at 0.
    	 */
    	private int mDirection;
    	
    	public GestureView(Context context)
    	{
    		super(context);
    		
    		setOrientation(LinearLayout.HORIZONTAL);
    		setGravity(Gravity.CENTER);
    		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	    			ViewGroup.LayoutParams.MATCH_PARENT));
    		setBackgroundColor(getResources().getColor(R.color.gesture_backgroundcolor));

    		mImageView = new ImageView(context);
    		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    		
    		mTextView = new TextView(context);
    		
    		WindowManager mWm = (WindowManager)(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			mWm.getDefaultDisplay().getMetrics(dm);
			
			int pixels = dm.heightPixels;
			if(dm.widthPixels > dm.heightPixels)
				pixels = dm.widthPixels;
			
			float textSize = pixels*18/800;
			mTextView.setTextSize(textSize);
			mTextView.setGravity(Gravity.CENTER);

    		addView(mImageView);
    		addView(mTextView);
    	}
    	
    	public void switchImageView(int type)
    	{
    		// Type 2 shows the backward icon, 3 the forward icon, and any other type the volume
    		// icon.
    		if(type != mDirection)
    		{
    			mDirection = type;

    			if(type == 2)
    			{
    				mImageView.setImageResource(R.drawable.gesture_backward);
    			}
    			else if(type == 3)
    			{
    				mImageView.setImageResource(R.drawable.gesture_forward);
    			}
    			else
    			{
    				mImageView.setImageResource(R.drawable.gesture_volume);
    			}
    			
    			mImageView.invalidate();
    		}
    	}
    	
    	public void setText(String gestureText)
    	{
    		if(mTextView != null)
    		{
    			mTextView.setText(gestureText);
    			mTextView.invalidate();
    		}
    	}
    }
    
    /**
     * Adds the overlay once through the WindowManager, not focusable and not touchable so touches
     * still reach the player. Later calls only make it visible again.
     */
    private void initGestureView()
    {
    	if(mGestureView == null)
    	{
    		mGestureView = new GestureView(mContext.getApplicationContext());
    		
			WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
			mParams.gravity = Gravity.CENTER;
			mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mParams.format = PixelFormat.RGBA_8888;
			
			mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			
			mWm.addView(mGestureView, mParams);
    	}
    	else
		{
    		mGestureView.setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * Removes the overlay and drops it, so initGestureView adds a new one next time.
     */
    public void removeGestureView()
    {
    	if(mGestureView != null && mGestureView.getParent() != null)
		{
    		WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mWm.removeView(mGestureView);
			mGestureView = null;
		}
    }
    
    /**
     * Hides the overlay and re-arms auto-hide for five seconds.
     */
    public void hideGestureView()
    {
    	if(mGestureView != null)
    		mGestureView.setVisibility(View.GONE);

    	if (mHandler != null) 
        {
    		mHandler.removeMessages(102);
    		mHandler.sendEmptyMessageDelayed(102, 5000);
        }
    }
    
    /**
     * Builds the detector only once. A later call with another context does not rebuild it;
     * onGestureAction passes the current context to it instead.
     */
    public void initGestureDetector(Context context)
    {
    	if(gestureDetector == null)
    	{
    		slideScreenGesture = new SlideScreenGesture(context, 
    				new SlideScreenGesture.OnGestureResult()
    		{
				@Override
				public void onGestureResult(int gestureAction)
				{
					switch(gestureAction)
					{
						// vertical slide: volume
						case 0:
						case 1:
							if(slideScreenGesture.getMoveNum() != 0)
							{
								showGestureVolume(gestureAction, false);
								
								// Example: 47 percent of 15 steps gives 7.05, rounded to 7.
								// gestureNum resets only after a change, so small slides
								// accumulate until they move the stream by a step.
								if(gestureNum >= 0)
								{
									AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
									int curVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
									int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
									
									int progress = new BigDecimal(1.0*gestureNum*maxVol/100).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
									if(progress != curVol)
									{
										mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
										gestureNum = -1;
									}
								}
							}
							break;
							
						// horizontal slide: time backward / forward
						case 2:
						case 3:
							showGestureTime(gestureAction, false);
							break;
							
						// horizontal slide started
						case 4:
							initGestureView();
							showGestureTime(gestureAction, true);
							break;
							
						// vertical slide started
						case 5:
							initGestureView();
							showGestureVolume(gestureAction, true);
							break;
							
						// horizontal slide ended
						case 6:
							// Seeks only when the target differs from the shown time.
							if(gestureNum >= 0 && gestureNum != mCurrentTime)
							{
								gestureSeek();
							}	
							
							gestureNum = -1;
							break;	
							
						default:
							break;
					}
				}
				
				@Override
				public void onSingleTapUp() 
				{
					// A single tap toggles the control bar.
					if(isControlBarShowing())
					{
						hide();
					}
					else
					{
						show();
					}
				}
			});
    		
			gestureDetector = slideScreenGesture.Buile();
    	}
    }
    
    /**
     * Feeds events to the detector and returns its result. On release or cancel, a horizontal
     * gesture with a changed target seeks; anything else hides the overlay. Gesture state is then
     * reset.
     */
    public boolean onGestureAction(MotionEvent ev)
    {
    	boolean flag = false;
    	
    	if(gestureDetector != null)
    	{
    		if(slideScreenGesture.getContext() != mContext)
    			slideScreenGesture.setContext(mContext);

    		flag = gestureDetector.onTouchEvent(ev);
    		
    		int action = ev.getAction();
	    	if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			{
	    		// 10: horizontal (seek) gesture
	    		if(slideScreenGesture.getGestureType() == 10 
	    				&& gestureNum >= 0 && gestureNum != mCurrentTime)
				{
					gestureSeek();
				}	
				else
				{
					hideGestureView();
				}
	    		
	    		slideScreenGesture.reset();
				gestureNum = -1;
			}
    	}
    	
    	return flag;
    }
    
    /**
     * Seeks the local player and moves the bar at once, without waiting for the next refresh.
     */
    private void gestureSeek()
    {
    	seekTo(gestureNum);

    	if(mSeekBar != null)
		{
    		int progress = 0;
    		if(mDuration > 0)
    			progress = gestureNum*mSeekBar.getMax()/mDuration;
    		
			mSeekBar.setProgress(progress);
			
			String curTimeStr = stringForTime(gestureNum);
			textPlayTime.setText(curTimeStr);
		}
    }
    
    public void onOrientationChanged(int orientation)
    {
    	super.onOrientationChanged(orientation);
    	
    	// A showing bar is rebuilt for the new orientation: with a five-second timeout when a
    	// player UI exists, with none for TV-only playback.
    	if (isControlBarShowing()) 
        {
            dismiss();
            
    		if(mPlayerUi != null)
            {
            	show(5000);
            }
            else if(playOnlyOnTV())
            {
            	show(0);
            }
        }
    }     
    
    
    /**
     * Holds only a count: items are their positions, and labels are read from the outer episode
     * arrays by index.
     */
    class EpisodesAdapter extends BaseAdapter
    {
    	private LayoutInflater mInflater;
        private int mCount;
        
        public EpisodesAdapter(Context context,int count)
        {
            mInflater = LayoutInflater.from(context);
            mCount = count;
        }
        
        public void setCount(int count)
        {
        	this.mCount = count;
        }

        public int getCount() 
        {
            return mCount;
        }

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class EpisodesViewHolder 
		{
			TextView mEpisodeNo; 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			EpisodesViewHolder mEpisodesViewHolder;
			
			// A recycled view without a holder tag is inflated anew.
			if(convertView == null || ((EpisodesViewHolder)convertView.getTag()) == null)		 
            {
                convertView = mInflater.inflate(R.layout.episode_item, null);
                mEpisodesViewHolder = new EpisodesViewHolder();
                
                mEpisodesViewHolder.mEpisodeNo = (TextView) convertView.findViewById(R.id.episodeNo);
                
                convertView.setTag(mEpisodesViewHolder);
            }
			else
			{
				mEpisodesViewHolder = (EpisodesViewHolder)convertView.getTag();
			}
			
			convertView.setId(position);
			
			if(mEpisodesViewHolder.mEpisodeNo != null)
			{
				if(mEpisodesDescArray != null && mEpisodesDescArray.size() > 0)
				{
					// The description label comes from the description array at the same index as
					// the cell.
					mEpisodesViewHolder.mEpisodeNo.setText(mEpisodesDescArray.valueAt(position));
					mEpisodesViewHolder.mEpisodeNo.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				}
				else
				{
					mEpisodesViewHolder.mEpisodeNo.setText(mEpisodesArray.keyAt(position) + "");
					mEpisodesViewHolder.mEpisodeNo.setGravity(Gravity.CENTER);
				}
				
				// After a pick, position indexInEpisodes-1 is highlighted. Before any pick, a
				// positive curSort highlights curSort-1 (curSort 3 highlights the third cell), and
				// curSort 0 highlights the only cell.
				if((position == indexInEpisodes - 1 && indexInEpisodes > 0)
						|| (((curSort > 0 && position == curSort - 1) || (curSort == 0 && mCount == 1 && position == curSort)
						|| (mEpisodesDescArray != null && mEpisodesDescArray.size() > 0 && position == curSort - 1))
						&& indexInEpisodes < 0))
				{
					mEpisodesViewHolder.mEpisodeNo.setBackgroundResource(R.drawable.episodes_item_playing);
				}
				else
				{
					mEpisodesViewHolder.mEpisodeNo.setBackgroundResource(R.drawable.episodes_item_unplayed);
				}
				
				if(position != mEpisodesViewHolder.mEpisodeNo.getId())
					mEpisodesViewHolder.mEpisodeNo.setId(position);
			}

            return convertView;
		}
    }

	@Override
	protected int getCurrentPosition()
	{
		// A negative local position is replaced by the renderer's in sync or TV-only mode.
		int currentPosition = super.getCurrentPosition();
		if(currentPosition < 0)
		{
			if(dmcMediaPlayer != null && (mIsInSyncControlMode || playOnlyOnTV()) && 
					dmcMediaPlayer instanceof VideoDmcMediaPlayer)
			{
				currentPosition = ((VideoDmcMediaPlayer)dmcMediaPlayer).getCurrentPisition();
			}
		}
		
		return currentPosition;
	}

	@Override
	protected int getDuration()
	{
		// Same fallback for duration: a negative local value is replaced by the renderer's in sync
		// or TV-only mode.
		int duration = super.getDuration();
		if(duration < 0)
		{
			if(dmcMediaPlayer != null && (mIsInSyncControlMode || playOnlyOnTV()) && 
					dmcMediaPlayer instanceof VideoDmcMediaPlayer)
			{
				duration = ((VideoDmcMediaPlayer)dmcMediaPlayer).getVideoDuration();
			}
		}
		
		return duration;
	}

	@Override
	protected void seekForward()
	{
		super.seekForward();
		
		// The renderer also seeks 30 ahead, when that stays inside the duration.
		int seektime = mCurrentTime + 30;
		if(seektime >= 0 && seektime < mDuration && dmcMediaPlayer != null)
			dmcMediaPlayer.seekTo(seektime);
	}
	
	@Override
	protected void seekBackward()
	{
		super.seekBackward();
		
		// The renderer also seeks 30 back, when that stays at or above zero.
		int seektime = mCurrentTime - 30;
		if(seektime >= 0 && seektime < mDuration&& dmcMediaPlayer != null)
			dmcMediaPlayer.seekTo(seektime);
	}

	@Override
	public String getVideoUrl() 
	{
		String url = null;
		
		// Local playback asks the superclass; otherwise the renderer's URL is used. The result is
		// null when there is neither.
		if(playOnPhone())
		{
			url = super.getVideoUrl();
		}
		else if(dmcMediaPlayer != null && dmcMediaPlayer instanceof VideoDmcMediaPlayer)
		{
			url = ((VideoDmcMediaPlayer)dmcMediaPlayer).getVideoUrl();
		}
		
		return url;
	}

	@Override
	public String getVideoName() 
	{
		String title = null;
		
		if(playOnPhone())
		{
			title = super.getVideoName();
		}
		else if(dmcMediaPlayer != null && dmcMediaPlayer instanceof VideoDmcMediaPlayer)
		{
			title = ((VideoDmcMediaPlayer)dmcMediaPlayer).getVideoName();
		}
		
		return title;
	}

	@Override
	public boolean playOnlyOnTV()
	{
		// True only when the renderer exists and the phone is not playing; playOnTV below also
		// counts sync mode.
		return !playOnPhone() && dmcMediaPlayer != null;
	}

	@Override
	public boolean playOnTV()
	{
		return dmcMediaPlayer != null;
	}
	
	public void setSpaceUrl(String url)
    {
    	mSpaceUrl = url;
    }

	@Override
	public void setInTouchMode(boolean isInTouchMode)
	{
		super.setInTouchMode(isInTouchMode);
		// Clears the seek-bar flag, so tooltip redraws stop.
		touchOnSeekBar = false;
	}
	
	@Override
	public void setSavedCurTime()
	{
		super.setSavedCurTime();
		
		// Clears both overlays along with the saved time.
		hideGestureView();
		removeTouchTime();
	}

	private void initVideoProxy() 
	{
		// The proxy reports back to this object; the episode array starts empty.
		mSearchProxy = new VideoSearchProxy(mContext, this);
		mEpisodesArray = new SparseArray<String>();
	}

	@Override
	public void searchCallback(SearchedVideoInfo obj) 
	{
		
	}

	@Override
	public void parseCallback(int sort, String sourceUrl) 
	{

		// Accepts sort from 0 through episodesCount, or any valid description index. An empty
		// result keeps the old entry, and 315 is still posted so the wait dialog closes on the
		// handler's thread.
		if(mEpisodesArray != null && (sort >= 0 && episodesCount >= sort || 
				(mEpisodesDescArray != null && mEpisodesDescArray.size() > sort && sort >= 0)))
		{
			if(sourceUrl != null && !sourceUrl.isEmpty())
				mEpisodesArray.put(sort, sourceUrl);
			
			Message msg = mHandler.obtainMessage(315, sort, 0);
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void setMediaName(String mediaName) 
	{
		super.setMediaName(mediaName);
	}
	
	private void refreshEpisodeBtn(String curUrl)
	{
		// A null argument means the current video URL, read now, before posting.
		final String videoUrl = curUrl == null ? getVideoUrl() : curUrl;
		
		// Posted so it may be called from any thread. The button shows only for an "http:" or "https:" URL
		// played on a VideoDmcMediaPlayer during search-to-share with episodes loaded.
		mHandler.post(new Runnable()
		{
			@Override
			public void run() 
			{
            	if(videoUrl != null && (videoUrl.contains("http:") || videoUrl.contains("https:")) && dmcMediaPlayer != null && 
            			dmcMediaPlayer instanceof VideoDmcMediaPlayer && mEpisodesArray != null 
            			&& mEpisodesArray.size() > 0 && isInSearch2Share)
            	{
            		btnEpisodes.setVisibility(View.VISIBLE);
            		btnEpisodes.setEnabled(true);
            	}
            	else
            	{
            		btnEpisodes.setVisibility(View.GONE);
            		btnEpisodes.setEnabled(false);
            	}
			}
		});
	}

	public boolean isInSearch2Share()
	{
		return isInSearch2Share;
	}

	public boolean isSearchedUrl(String url)
	{
		boolean result = false;
		
		if(mEpisodesArray != null && mEpisodesArray.size() > 0)
		{
			// SparseArray.indexOfValue compares with ==, so only the same String instance matches.
			int index = mEpisodesArray.indexOfValue(url);
			if(index >= 0 && index < mEpisodesArray.size())
				result = true;
		}

		return result;
	}
	
	public void resetEpisodesInfo()
	{
		// Ends search-to-share and drops the episode URLs, so refreshEpisodeBtn would hide the
		// button.
		if(mEpisodesArray != null)
			mEpisodesArray.clear();
		
		isInSearch2Share = false;
	}
	
	/**
	 * Loads an episode set for search-to-share. Nothing happens before the episode array exists.
	 * Entries are copied into the existing array, descriptions into a lazily created one, and the
	 * factory's pending search info is reset. The episodes button is then checked against the
	 * renderer's URL.
	 */
	public void setInAutoShareMode(SparseArray<String> episodeSparseArray, SparseArray<String> episodeaDescSparseArray,
			int sort, String name, int count)
	{
		if(mEpisodesArray != null)
		{
			isInSearch2Share = true;
			
			curSort = sort;
			searchedVideoName = name;
			episodesCount = count;
			
			mEpisodesArray.clear();
			if(episodeSparseArray != null)
			{
				for(int i = 0; i < episodeSparseArray.size(); i++)
				{
					mEpisodesArray.put(episodeSparseArray.keyAt(i), episodeSparseArray.valueAt(i));
				}
			}
			
			if(mEpisodesDescArray != null)
				mEpisodesDescArray.clear();
			
			if(episodeaDescSparseArray != null && episodeaDescSparseArray.size() > 0)
			{
				if(mEpisodesDescArray == null)
					mEpisodesDescArray = new SparseArray<String>();
				
				for(int i = 0; i < episodeaDescSparseArray.size(); i++)
				{
					mEpisodesDescArray.put(episodeaDescSparseArray.keyAt(i), episodeaDescSparseArray.valueAt(i));
				}
			}
			
			MediaPlayerFactory.resetAutoShareSearchInfo();
			refreshEpisodeBtn(dmcMediaPlayer instanceof VideoDmcMediaPlayer ? ((VideoDmcMediaPlayer) dmcMediaPlayer).getVideoUrl() : null);
		}
	}
}

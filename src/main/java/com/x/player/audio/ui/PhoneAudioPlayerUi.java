/*
 * Phone-screen music player view that builds a three-page pager (playlist, cover, lyrics) above a
 * bottom control bar and can hand the current track to a network renderer. Construction order
 * matters: the base class creates the engine, then the layout is inflated, the control bar is
 * attached, the playlist is loaded, and the UPnP controller is fetched only when the global flag
 * is set. Page changes drive the indicator dots, the background alpha and the header buttons. The
 * back key and the back button both go through stopPhonePlayer to destroy, which tears down the
 * playlist, pager and child views, posting view work to the main thread when called from another
 * thread. The share button looks up renderers and either shares straight to the only one or opens
 * a picker dialog.
 */
package com.x.player.audio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.x.data.ConstantDefine;
import com.x.dmc.CworldUpnpLruCache;
import com.x.dmc.IUpnpController;
import com.x.dmc.IupdateDeviceIntf;
import com.x.dmc.SystemMethodConstant;
import com.x.dmc.media.AudioDmcMediaPlayer;
import com.x.dmc.media.DmcMediaPlayer;
import com.x.dmc.media.ImageDmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.phone.R;
import com.x.player.audioplayer.playlist.MusicInfo;
import com.x.player.media.bar.BaseControls;
import com.x.player.media.bar.IBaseControls;
import com.x.player.media.bar.IMediaControls;
import com.x.player.media.bar.PhoneAudioControls;
import com.x.player.video.ui.IBasePlayerUiCallBack;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.share.widget.MyAlterDialog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.cybergarage.upnp.Device;

public class PhoneAudioPlayerUi extends NormalAudioPlayerUi implements View.OnClickListener{

	private AudioViewPagerAdapter mPagerAdapter;
	private ArrayList<View> mViewList;
	private ViewPager mViewPager;
	private ImageView mSwitch2PlayList;
	private ImageView mSwitch2Cover;
	private ImageView mSwitch2Lyrics;
	/**
	 * Page indices in the pager, matching the order in which initContentView adds the three views.
	 */
	public final static int VIEW_PLAYLIST = 0x00;
	public final static int VIEW_COVER = 0x01;
	public final static int VIEW_LYRICS = 0x02;
	private PlayListView mPlayListView;
	private AudioCoverView mCoverView;
	private LyricView mLyricView;
	private DmcMediaPlayer dmcMediaPlayerTmp;
	private IUpnpController uController = null;
	/**
	 * Renderer names in display order, rebuilt on each share; the picker's click position indexes
	 * into this list.
	 */
	private ArrayList <String> mDmrItemList = new ArrayList<String>();
	private ImageButton btnShare;
	private ImageButton btnBack;
	private MyAlterDialog dialog;
	/**
	 * Renderer devices keyed by name, refreshed on each share and read again by the picker's click
	 * handler.
	 */
	private Hashtable<String, Device> mDeviceTable;

	public PhoneAudioPlayerUi(Context context,ArrayList<MusicInfo> mList,int pos) {
		super(context,mList,pos);
		initContentView();
		setControls();
		loadMusics(mList);
		if(ConstantDefine.upnpControl_Flag){
			CworldUpnpLruCache cworldUpnpLruCache = CworldUpnpLruCache.getInstance(mContext);
			if(cworldUpnpLruCache != null){
				uController = cworldUpnpLruCache.getUpnpController();
			}
		}
	}
	
	/**
     * 初始化音乐播放界面及页面切换
     */
    private void initContentView(){
    	// Inflates into this view and then casts the context to Activity to read the screen
    	// height, so the context must be an Activity. heightPixels is reused by attachControls,
    	// which is why this runs before setControls.
    	LayoutInflater.from(mContext).inflate(R.layout.phoneaudio_player_ui, this);
    	Activity activity = (Activity)mContext;
    	DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		heightPixels = dm.heightPixels;
		// Reserves 49/320 of the screen height for the bottom bar using integer division; for
		// example, 1280 px gives 196, and 800 px gives 122 (122.5 truncated).
		int bottomBarHeight = heightPixels * 49 / 320;
		LinearLayout mMainLayout = (LinearLayout)findViewById(R.id.mainView);
		FrameLayout customAudioPlayerView = (FrameLayout) findViewById(R.id.customAudioPlayerView);
		customAudioPlayerView.getBackground().setAlpha(255);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mMainLayout.getLayoutParams();
		lp.bottomMargin = bottomBarHeight;
		mMainLayout.setLayoutParams(lp);
		
		// The cover and lyric views receive the engine created by the base constructor, so they
		// depend on the super call having run first.
		mPlayListView = new PlayListView(mContext);
		mCoverView = new AudioCoverView(mContext, mAudioPlayer, this);
		mLyricView = new LyricView(mContext, mAudioPlayer);
		
		mViewList = new ArrayList<View>();
		mViewList.add(mPlayListView);
		mViewList.add(mCoverView);
		mViewList.add(mLyricView);
		mViewPager = (ViewPager) findViewById(R.id.contentView);
		mPagerAdapter = new AudioViewPagerAdapter(mViewList);
		mViewPager.setAdapter(mPagerAdapter);
		// Opens on the cover page. The page listener is attached only after this call, so no
		// selection callback fires, and the cover indicator is lit by hand at the end of the
		// method.
		mViewPager.setCurrentItem(1);
		mViewPager.setOnPageChangeListener(new OnAudioPageChangeListener());
		// With one offscreen page, the cover page keeps both neighbours attached. From the
		// playlist page, the lyrics page may be removed and later re-added through the adapter.
		mViewPager.setOffscreenPageLimit(1);
		
		mSwitch2PlayList =  (ImageView) findViewById(R.id.switch2PlayList);
		mSwitch2Cover = (ImageView) findViewById(R.id.switch2Cover); 
		mSwitch2Lyrics = (ImageView) findViewById(R.id.switch2Lyrics);
		btnShare = (ImageButton)findViewById(R.id.btnShare);
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		mSwitch2Cover.setImageResource(R.drawable.indicator_light);
		btnShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
    }
    
    /**
     * 加载并设置控制面板
     */
    protected void setControls(){
    	// Controls are created only once; later calls just re-attach them. The shared BaseControls
    	// instance first has its floating view removed, is hidden, is emptied of children and has
    	// its renderer player unset, so the previous bar stops showing before PhoneAudioControls
    	// is built.
    	if(mControls == null){
    		BaseControls mInstance = BaseControls.getInstance();
    		if(mInstance != null){
    			mInstance.removeFloatingView();
    			mInstance.hide();
        		mInstance.removeAllViews();
        		mInstance.setDmcMediaPlayer(null);
    		}
    		mControls =  new PhoneAudioControls(mContext,mAudioPlayer,this);
    	}
    	attachControls();
    }
    
    protected void attachControls() {
    	LinearLayout mBottomControls = (LinearLayout)findViewById(R.id.bottomControls);
    	mBottomControls.removeAllViews();
    	// The bar is 54/320 of the screen height, taller than the 49/320 margin reserved in
    	// initContentView; for example, 1280 px gives 216. Clearing the container first keeps
    	// repeated calls from stacking bars.
    	int bottomBarHeight = heightPixels * 54 / 320;
    	mBottomControls.addView((View)mControls, LayoutParams.MATCH_PARENT, bottomBarHeight);
    	mBottomControls.invalidate();
	}
    
	/**
	 * 切换指示点
	 */
	private void switchTab(int indicator){
		setPointIndicatorImage(indicator);
	}
	
	  /**
     * 设置顶部指示点图片
     */
	private void setPointIndicatorImage(int index){
		FrameLayout customAudioPlayerView = (FrameLayout) findViewById(R.id.customAudioPlayerView);
		if(index == 0){
			mSwitch2PlayList.setImageResource(R.drawable.indicator_light);
			mSwitch2Cover.setImageResource(R.drawable.indicator);
			mSwitch2Lyrics.setImageResource(R.drawable.indicator);
			customAudioPlayerView.getBackground().setAlpha(125);
			btnShare.setVisibility(View.INVISIBLE);
			btnBack.setVisibility(View.INVISIBLE);
			mPlayListView.refreshList();
		}else if(index == 1){
			mSwitch2PlayList.setImageResource(R.drawable.indicator);
			mSwitch2Cover.setImageResource(R.drawable.indicator_light);
			mSwitch2Lyrics.setImageResource(R.drawable.indicator);
			customAudioPlayerView.getBackground().setAlpha(255);
			btnShare.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
		}else{
			mSwitch2PlayList.setImageResource(R.drawable.indicator);
			mSwitch2Cover.setImageResource(R.drawable.indicator);
			mSwitch2Lyrics.setImageResource(R.drawable.indicator_light);
			customAudioPlayerView.getBackground().setAlpha(125);
			btnShare.setVisibility(View.INVISIBLE);
			btnBack.setVisibility(View.INVISIBLE);
		}
	 }
	
	/**
	 * 页面发生切换的监听事件
	 */
	public class OnAudioPageChangeListener implements ViewPager.OnPageChangeListener{

		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// Indices outside 0 to 2 are ignored; the adapter has exactly three pages.
			if(index == 0){
				switchTab(VIEW_PLAYLIST);
			}else if(index == 1){
				switchTab(VIEW_COVER);
			}else if(index == 2){
				switchTab(VIEW_LYRICS);
			}
		}
	}
	
	/**
	 * 页面切换的Adapter
	 */
	public class AudioViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		/**
		 * Serves fixed view instances from the shared list instead of creating pages, so the same
		 * objects are added to and removed from the pager as pages come and go.
		 */
		public AudioViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)   {
			container.removeView(mListViews.get(position));
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserts at index 0 of the container and returns the view itself as the page key,
			// which is why isViewFromObject compares by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
	}
	
	/**
	 * Sets RESULT_OK on the activity only when the controls report playing on both the phone and
	 * the TV; the Intent's flags then depend on the renderer player's subtype. In every case the
	 * view is destroyed afterwards.
	 */
	private void stopPhonePlayer(){
		if(mControls != null && mControls.playOnPhone() && mControls.playOnTV()){
			Intent data=new Intent();
			DmcMediaPlayer dmcMediaPlayer = mControls.getDmcMediaPlayer();
			// The flag value is chosen by the renderer player's concrete type; any other type
			// leaves the Intent's flags at 0.
			if(dmcMediaPlayer instanceof AudioDmcMediaPlayer){
				data.setFlags(3);
			}else if(dmcMediaPlayer instanceof VideoDmcMediaPlayer){
				data.setFlags(4);
			}else if(dmcMediaPlayer instanceof ImageDmcMediaPlayer){
				data.setFlags(2);
			}
			IBaseControls mInstance = BaseControls.getInstance();
			if(mInstance == null){
				IMediaControls controls = mControls;
			}
			((Activity)mContext).setResult(Activity.RESULT_OK, data);
		}
		destroy();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the ACTION_DOWN of the back key is consumed. Volume keys are passed to the controls
		// but return false, so the event keeps propagating.
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN){
			stopPhonePlayer();
			handled = true;
		}else if((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN){
			mControls.onSystemVolumeKey(keyCode);
			handled = false;
		}
		return handled;
	}
	
	@Override
	public void removeAllViews() {
		if(mControls != null){
			mControls.hide();
			mControls = null;
		}
		LinearLayout mBottomControls = (LinearLayout) findViewById(R.id.bottomControls);
		mBottomControls.removeAllViews();
		if(mLyricView != null){
			mLyricView.destroy();
			mLyricView = null;
		}
		if(mCoverView != null){
			mCoverView.destroy();
			mCoverView = null;
		}
		if(mPlayListView != null) {
			mPlayListView.destroy();
			mPlayListView = null;
		}
		super.removeAllViews();
		System.gc();
		((IBasePlayerUiCallBack)mContext).onHideCustomView();
	}
	
	@Override
	public void destroy() {
		// Destroy calls on this view run one at a time. Playback is stopped and the playlist
		// manager is released before any view teardown begins.
		synchronized (this) {
			stop();
			dmcMediaPlayerTmp = null;
			if(mPlayListManager != null){
				mPlayListManager.destory();
				mPlayListManager = null;
			}
			if(mViewList != null){
				// The pager and list are copied into finals so that a posted runnable still
				// reaches them after the fields are nulled below.
				final ArrayList<View> viewList = mViewList;
				final ViewPager viewPager = mViewPager;
				Runnable clearPages = new Runnable(){
					@Override
					public void run() {
						if(viewPager != null){
							viewPager.setAdapter(null);
						}
						viewList.clear();
					}
				};
				// Pager changes must run on the main thread. When destroy is called from another
				// thread, this work is posted to the main looper and runs after destroy has
				// returned.
				if(MediaPlayerFactory.isMainThread()){
					clearPages.run();
				}else{
					new Handler(Looper.getMainLooper()).post(clearPages);
				}
			    mViewList = null;
			}
			if(mPagerAdapter != null){
				mPagerAdapter = null;
			}
			if(mViewPager != null){
				mViewPager = null;
			}
			// removeAllViews follows the same main-thread rule; a posted call runs after the
			// clearing runnable posted above, because both go to the same looper in order.
			if(MediaPlayerFactory.isMainThread()){
				removeAllViews();
			}else{
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						removeAllViews();
					}
				});
			}
		}
	}
	
	/**
	 * Does nothing without a controller. The renderer table is fetched with no-op change
	 * callbacks, so later device changes are not tracked here. A null or empty table shows a
	 * toast, and no current track means nothing happens.
	 */
	private void share2Device(){
		if(uController != null){
			mDeviceTable = uController.getDmrDevice(new IupdateDeviceIntf(){
				@Override
				public void deviceAdded(Hashtable<String, Device> arg0) {
				}

				@Override
				public void deviceRemoved(Hashtable<String, Device> arg0) {
				}});
			if(mDeviceTable != null && mDeviceTable.size() != 0){
				MusicInfo musicInfo = mPlayListManager.getCurMusicInfo();
				if(musicInfo != null){
					// The renderer player is built from the current playback position and play
					// mode, and receives one-item artist and title lists for the current track.
					dmcMediaPlayerTmp = new AudioDmcMediaPlayer(mContext, uController, 0,getCurrentPosition(), mPlayListManager.getPlayMode().getValue());
					ArrayList <String> artistsArrayList = new ArrayList<String>();
					artistsArrayList.add(musicInfo.getMusicArtist());
					((AudioDmcMediaPlayer)dmcMediaPlayerTmp).setArtists(artistsArrayList);
				    
					ArrayList <String> musicFileNameArrayList = new ArrayList<String>();
					musicFileNameArrayList.add(musicInfo.getMusicTitle());
					((AudioDmcMediaPlayer)dmcMediaPlayerTmp).setFileNames(musicFileNameArrayList);
					shareDeviceInfo(false);
				}
			}else{
				String title = mContext.getString(R.string.DeviceShare_NoDevices);
				Toast.makeText(mContext, title, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	private void shareDeviceInfo(boolean isNotShow){
		
		// Only the current track's path is shared, as a one-item list; share object ids are
		// cleared.
		ArrayList <String> playList = new ArrayList <String>();
		playList.add(mPlayListManager.getCurMusicInfo().getFullPath());
		dmcMediaPlayerTmp.setSdcardPaths(playList);
		dmcMediaPlayerTmp.setShareObjIds(null);
		
		
		if(mDmrItemList  == null){
			mDmrItemList  = new ArrayList<String>();
		}else{
			mDmrItemList.clear();
		}
		// Keys with the checked prefix are inserted at the front, and others are appended in
		// enumeration order. For example, enumerating A, P1, B, where P1 is prefixed, gives P1, A,
		// B; two prefixed keys end up in reverse enumeration order.
		Enumeration<String> keys = mDeviceTable.keys();
		while (keys.hasMoreElements()) {
			String value = keys.nextElement();
			if(value.startsWith("XBrowser-")){
				mDmrItemList.add(0, value);
			}else{
				mDmrItemList.add(value);
			}
		}
		
		if(mDeviceTable != null && mDeviceTable.size() != 0){
			// With exactly one device and showing allowed, the track is shared straight to that
			// device with no dialog. isNotShow set to true suppresses both direct sharing and the
			// dialog, leaving only the rebuilt list; the caller here passes false.
			if(mDeviceTable.size() == 1 && !isNotShow){
				String key = mDmrItemList.get(0);
				Device  device = mDeviceTable.get(key);
				uController.setDmrDevice(device);
				if(dmcMediaPlayerTmp !=null){
					dmcMediaPlayerTmp.setControls(mControls);
					dmcMediaPlayerTmp.share2Dmr();
				}
			}else{
				if(!isNotShow){
					dialog=new MyAlterDialog(mContext, mDmrItemList, mOnItemClickListener);
					dialog.show();
				}
			}
		}else{
			String title = mContext.getString(R.string.DeviceShare_NoDevices);
			Toast.makeText(mContext, title, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The click position indexes mDmrItemList, whose names are the keys of mDeviceTable; the
	 * chosen renderer is set and the share starts. Without a network connection the click does
	 * nothing and the dialog stays open.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (SystemMethodConstant.getNetWorkState(mContext)) {
				String title = mDmrItemList.get(position);
				Device device = mDeviceTable.get(title);
				uController.setDmrDevice(device);
				if (dmcMediaPlayerTmp != null) {
					dmcMediaPlayerTmp.setControls(mControls);
					dmcMediaPlayerTmp.share2Dmr();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	};
	
	
	@Override
	public void onClick(View v) {
		// Dispatches by button identity: share opens renderer discovery, and back runs the same
		// stop path as the back key.
		if(v == btnShare){
			share2Device();
		}else if(v == btnBack){
			stopPhonePlayer();
		}
	}
}

/*
 * Shows the device's pictures, music and videos on a three-page swipeable view and lets the user
 * open, share or delete them. onCreate fills the static CenterConst media lists from FileService
 * on two delayed UI-thread runnables. The picture runnable goes first because it builds all three
 * page views, and the music and video adapters are attached to those views later. The grid
 * adapters and the music adapter read the static lists directly. The picture and video grids share
 * one check-state list, mCheckStatusList, which is rebuilt for the active page whenever all its
 * items are checked or cleared. mMode and the bottom bar type drive the three states (normal
 * browsing, share selection and delete selection), with page swiping turned off while selecting,
 * and the playback control views from BaseControls are shown, hidden or floated as the activity
 * resumes, pauses, gets results and handles messages.
 */
package com.x.hall.localresource;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.x.common.CenterConst;
import com.x.data.ConstantDefine;
import com.x.data.SourceInfo;
import com.x.dialogs.EasyDialog;
import com.x.dmc.media.AudioDmcMediaPlayer;
import com.x.dmc.media.ImageDmcMediaPlayer;
import com.x.dmc.media.VideoDmcMediaPlayer;
import com.x.hall.localresource.waterfall.LoadPic;
import com.x.hall.localresource.waterfall.PLA_AdapterView;
import com.x.hall.localresource.waterfall.StaggeredAdapter;
import com.x.hall.localresource.waterfall.XListView;
import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.phone.view.CustomBottomBar;
import com.x.player.audioplayer.playlist.MusicInfo;
import com.x.player.audioplayer.playlist.PhonePlayListManagerImpl;
import com.x.player.image.ui.ImageUrl;
import com.x.player.media.bar.BaseControls;
import com.x.player.media.bar.PhoneAudioControls;
import com.x.player.media.bar.PhonePictureControls;
import com.x.player.media.bar.PhoneVideoControls;
import com.x.player.video.ui.MediaPlayerFactory;
import com.x.share.widget.ILoalPlayBackMode;
import com.x.share.widget.Select2ObjectWindow;
import com.x.utils.BitmapUtils;
import com.x.view.XThreeSlidingViewpager;
import com.x.widget.QuickActionGrid;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local Resource Activity
 *
 */
@SuppressLint("ResourceAsColor")
public class LocalResourceActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, ILoalPlayBackMode, XListView.IXListViewListener, Handler.Callback,
        AdapterView.OnItemLongClickListener, XThreeSlidingViewpager.XViewpagerHandler {
    // Cache path
    private static final String IMAGE_CACHE_DIR = "thumbs";
    /**
     * Grid adapter over the static picture list, created in initImageUI with kind 0, so it exists
     * from about 120 ms after creation.
     */
    private ImageAdapter picAdapter;
    /**
     * Grid adapter over the static video list, created only in initAudioMovieUI with kind 2, so it
     * stays null for the first 500 ms and callers must test it.
     */
    private ImageAdapter videoAdapter;
    // asynchronously loading of the image , It can be processed in the background thread loading and caching of images
    private ImageFetcher mImageFetcher;
    // Image type
    private int resourceType = -1;
    private GridView picGridView;
    private GridView videoGridView;
    // Audio base adapter
    private StaggeredAdapter musicAdapter;
    /**
     * Music page list; the view is created in initImageUI but gets its adapter only in
     * initAudioMovieUI.
     */
    private XListView musicFlowView;
    private SharedPreferences setting;
    private FileService fileService;
    private LinearLayout mContainer;
    /**
     * Hosts the pages in the order picture, music, video; onPageChanged maps these page indices to
     * resourceType 0, 3 and 2.
     */
    private XThreeSlidingViewpager viewPager;
    private ArrayList<View> viewList;
    // Used to save the home page select state
    private List<Boolean> mCheckStatusList = new ArrayList<Boolean>();

    // Mode 1 : share mode, Mode 2 : delete mode
    private int mMode = 0;
    // Custom bottom toolbar control
    private CustomBottomBar mBottomBarLayout;
    private TextView mBottomBarTxtLeft;
    private TextView mBottomBarTxtCenter;
    private TextView mBottomBarTxtRight;
    /**
     * Passed as the starting page to LoadPic in initAudioMovieUI; nothing in this class changes it
     * from 0.
     */
    private int currentPage = 0;
    /**
     * Set by selectOneTab to picture, video or music to match the active page.
     */
    private String fileTypeString = null;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private CustomBroadcastReciver customReciver;

    // Number of page cached pages
    private int cachePagers = 1;
    /**
     * Media kind whose control bar should be shown after a result for request 100; -1 means
     * nothing is pending, and handleControlsShow does nothing for values below 0.
     */
    private int controlsToShown = -1;

    /**
     * Theme, fullscreen, brightness and screen direction are applied before initUiAndData calls
     * setContentView, so the layout is inflated with the chosen theme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(BrowserSettings.getInstance().getTheme());
        BrowserSettings.setActivityFullscreen(this);
        // Setting brightness
        BrowserSettings.setBrightness(this, BrowserSettings.getBrightnessValue());
        // Switch screen direction
        BrowserSettings.getInstance().switchScreenDirection(this);

        // Set up a listener receiver for the home key
        IntentFilter intentFilter = new IntentFilter();
        // The system sends this broadcast when the Home or recent-apps key closes system dialogs;
        // the receiver tells the two apart by the reason extra.
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        customReciver = new CustomBroadcastReciver();
        registerReceiver(customReciver, intentFilter);

        initUiAndData();
    }

    // Initialize UI and data
    public View initUiAndData() {
        // The root is kept in a final local so both delayed runnables below can find their child
        // views in it after setContentView.
        final View v = LayoutInflater.from(this).inflate(R.layout.frame_local_resources, null);
        setContentView(v);

        // Initialize data(image, audio, video)
        fileService = new FileService(this);

        // Cache settings for the thumbs directory; once addImageCache runs, the fetcher owns this
        // cache, which onPause flushes and onDestroy closes.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        // Set the percentage of the memory (memory has two implementation, of which a memory, soft reference, the other is the level cache)
        cacheParams.setMemCacheSizePercent(0.05f);
        // Thumbnails are requested at the image_thumbnail_size dimension, converted to pixels for
        // the current screen.
        int mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.pic_default);
        // Add caching
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

        // According to the type of flag content interface initialization
        final Intent intent = getIntent();
        // The launch flags are captured now for the 500 ms runnable, which shows the full control
        // bar when they equal 501 and the floating view for any other value.
        final int flags = intent.getFlags();
        // new Handler() binds to the UI thread's looper here, so the picture scan and the view
        // setup both run on the UI thread 120 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // clear() empties the old list object before the field is replaced by the new scan
                // result, so any other holder of the old list also sees it empty.
                CenterConst.localPicList.clear();
                CenterConst.localPicList = fileService.getImages();
                // initImageUI creates the picture, music and video views, so it must run before
                // the 500 ms runnable attaches the music and video adapters to them.
                initImageUI(v);
                // Initialize Thumbnail List
                initThumbList(CenterConst.localPicList.size());

            }
        }, 120);

        // Audio And Video
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after creation, after the picture runnable, because initAudioMovieUI
                // needs the musicFlowView and videoGridView that initImageUI created.
                CenterConst.localMusicList.clear();
                CenterConst.localMusicList = fileService.getAudios(false);
                CenterConst.localVideoList.clear();
                CenterConst.localVideoList = fileService.getVideos();
                // localFlag is set only after both the music and the video lists have been
                // replaced.
                CenterConst.localFlag = true;
                // The playlist manager is handed the same static music list object that the music
                // page shows.
                PhonePlayListManagerImpl.getInstance(LocalResourceActivity.this).setLocalMusicList(
                        CenterConst.localMusicList);
                initAudioMovieUI(v);
                // getInstance() may return null when no control view exists yet, and then nothing
                // is shown or rebound.
                BaseControls mControls = BaseControls.getInstance();
                if (mControls != null) {
                    mControls.setContext(LocalResourceActivity.this);
                    // Before showing, the controls are rebound to this activity; flag value 501
                    // shows the full bar, and any other value shows only the floating view.
                    if (flags == 501) {
                        mControls.show(null);
                    } else {
                        mControls.showFloatingView();
                    }
                }
            }
        }, 500);
        return v;
    }

    @SuppressLint("ResourceAsColor")
    private void initImageUI(final View v) {
        mBottomBarLayout = (CustomBottomBar) v.findViewById(R.id.bottomBarLayout);
        mBottomBarTxtLeft = (TextView) v.findViewById(R.id.txtLeft);
        mBottomBarTxtCenter = (TextView) v.findViewById(R.id.txtCenterFir);
        mBottomBarTxtRight = (TextView) v.findViewById(R.id.txtRight);
        // Bar clicks reach onClick, which dispatches on the ids txtLeft, txtCenterFir and
        // txtRight.
        mBottomBarLayout.setOnClickListener(this);

        mContainer = (LinearLayout) v.findViewById(R.id.viewPagerContainer);

        LayoutInflater lf = LayoutInflater.from(this);
        picGridView = (GridView) lf.inflate(R.layout.source_grid, null);
        // The music and video page views are created here with no adapter; initAudioMovieUI
        // attaches one to each later.
        musicFlowView = (XListView) lf.inflate(R.layout.act_pull_to_refresh_sample, null);
        videoGridView = (GridView) lf.inflate(R.layout.source_grid, null);

        DisplayMetrics display = getResources().getDisplayMetrics();
        boolean isLandScape = false;
        // Orientation is judged only by comparing the display size, e.g. 1920 by 1080 counts as
        // landscape and gives 5 picture and 4 video columns instead of 3 and 2.
        if (display.widthPixels > display.heightPixels) {
            isLandScape = true;
        }

        if (isLandScape) {
            picGridView.setNumColumns(5);
            videoGridView.setNumColumns(4);
        } else {
            picGridView.setNumColumns(3);
            videoGridView.setNumColumns(2);
        }

        // Image adapter
        picAdapter = new ImageAdapter(this, 0);
        picGridView.setAdapter(picAdapter);
        picGridView.setOnItemClickListener(this);
        // A long press on a picture grid item opens delete selection through onItemLongClick, and
        // the video grid gets the same listener later.
        picGridView.setOnItemLongClickListener(this);

        // Initialize the default selected tab title
        selectOneTab(0);

        // The list order fixes the page indices: 0 picture, 1 music, 2 video, which onPageChanged
        // turns into resourceType 0, 3 and 2.
        viewList = new ArrayList<View>();
        viewList.add(picGridView);
        viewList.add(musicFlowView);
        viewList.add(videoGridView);

        viewPager = XThreeSlidingViewpager.createInstance(this, viewList, null);
        viewPager.setTitles(R.string.LocalResourceActivity_FileTypeImage, R.string.LocalResourceActivity_FileTypeAudio,
                R.string.LocalResourceActivity_FileTypeVideo);
        // Set the handler for the column scrolling, each scroll handles the corresponding operation
        viewPager.setPageHandler(this);
        // Scrolling
        viewPager.setScrollEnabled(true);
        // Page margin
        viewPager.setPagerMagin(10, 0, 12, 0);
        // Set cursor params
        viewPager.setCursorSize(0, 4);

        mContainer.addView(viewPager, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mContainer.setBackgroundColor(getResources().getColor(R.color.black));

        // Page 0 matches the resourceType 0 chosen by selectOneTab(0) above, so the first page and
        // the active type agree from the start.
        viewPager.setCurrentItem(0);
    }

    // Initialize Audio Movie UI
    private void initAudioMovieUI(final View v) {
        // The music adapter gets the activity's own image fetcher, so the placeholder chosen in
        // selectOneTab also applies to it.
        musicAdapter = new StaggeredAdapter(this, mImageFetcher);
        // Kind 2 makes this adapter read the static video list and use the grid_item_music cell
        // layout.
        videoAdapter = new ImageAdapter(this, 2);

        musicFlowView.setAdapter(musicAdapter);
        videoGridView.setAdapter(videoAdapter);

        // LoadPic is given the music adapter and currentPage, which is 0 here.
        new LoadPic(musicAdapter).AddItemToContainer(currentPage);

        videoGridView.setOnItemClickListener(this);
        videoGridView.setOnItemLongClickListener(this);

        // Music taps are handled here and not by onItemClick, because this list is a
        // PLA_AdapterView and not an AdapterView.
        musicFlowView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the end of the static music list are skipped, so a tap
                // outside the data range does nothing.
                if (CenterConst.localMusicList.size() > position) {
                    // A one-item playlist is built from the tapped entry's path, title, artist and
                    // id, so the audio player starts at index 0 with only that song.
                    ArrayList<MusicInfo> mList = new ArrayList<MusicInfo>();
                    MusicInfo mInfo = new MusicInfo();
                    mInfo.setUrl(CenterConst.localMusicList.get(position).get("filePath"));
                    mInfo.setMusicTitle(CenterConst.localMusicList.get(position).get("title"));
                    mInfo.setMusicArtist(CenterConst.localMusicList.get(position).get("artist"));
                    mInfo.setSongId(CenterConst.localMusicList.get(position).get("fileID"));
                    mList.add(mInfo);
                    MediaPlayerFactory.startLocalAudioPlayer(LocalResourceActivity.this, mList, 0, 0);
                }
            }
        });

        musicFlowView.setOnItemLongClickListener(new PLA_AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // Only in normal browsing, bar type 3, does a long press open delete selection; in
                // a selection mode the press is consumed with no effect.
                if (mBottomBarLayout.getType() == 3) {
                    showMultiSelectView(false);
                }
                return true;
            }
        });

        musicAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();
    }

    // Is or is not displayed batch operation view ( edit mode)
    private void showMultiSelectView(boolean inFacebookState) {
        // In non-edit mode
        if (mMode == 0) {
            // The body runs only from normal mode, so a second long press or button press cannot
            // switch between share and delete selection.
            if (inFacebookState) {
                // Friends sharing interface
                mMode = 1;
                // Bar type 1 is the share layout; type 0 below is the delete layout, which
                // onClick's center branch treats as its select-all state.
                mBottomBarLayout.setType(1);
            } else {
                // Multi-select state
                mMode = 2;
                mBottomBarLayout.setType(0);
            }
            // Check whether the need to select the box ( not to box if in a multi-state )
            switch (resourceType) {
                // Visibility 0 is View.VISIBLE for the checkboxes, and setAllCheckState(false)
                // also rebuilds mCheckStatusList with one entry per item of this page, which
                // getCheckedNum and the checkbox listeners need.
                case 0:
                    picAdapter.setCheckVisibility(0, 0);
                    picAdapter.setAllCheckState(false);
                    break;
                case 2:
                    videoAdapter.setCheckVisibility(0, 0);
                    videoAdapter.setAllCheckState(false);
                    break;
                case 3:
                    // The music adapter's multi-delete mode is switched on only for deletion, not
                    // for sharing; resetView switches it off under the same mMode test.
                    if (mMode == 2) {
                        musicAdapter.setInMultiDeleteMode(true);
                    }
                    musicAdapter.setCheckVisibility(0);
                    musicAdapter.setAllCheckState(false);
                    break;
            }
            // Open / close sliding
            viewPager.setScrollEnabled(false);
        }
    }


    /**
     * According to the different file types sets for all the file is not selected
     *
     */
    private void resetCheckState() {
        // Clears every check on the active page but leaves checkbox visibility, mMode and the bar
        // type as they are, so the user stays in selection mode; deleteSelectedFiles uses it when
        // files remain.
        switch (resourceType) {
            case 0:
                picAdapter.setAllCheckState(false);
                break;
            case 2:
                videoAdapter.setAllCheckState(false);
                break;
            case 3:
                musicAdapter.setAllCheckState(false);
                break;
            default:
                break;
        }
    }

    /**
     * Reset View
     *
     */
    private void resetView() {
        // All files reset to unchecked state
        switch (resourceType) {
            // Visibility 4 is View.INVISIBLE, so the hidden checkboxes still take up their space
            // in each cell.
            case 0:
                picAdapter.setAllCheckState(false);
                picAdapter.setCheckVisibility(4, 0);
                break;
            case 2:
                videoAdapter.setAllCheckState(false);
                videoAdapter.setCheckVisibility(4, 0);
                break;
            case 3:
                // This test must run before mMode is set back to 0 below, or the music adapter
                // would be left in its multi-delete mode.
                if (mMode == 2) {
                    musicAdapter.setInMultiDeleteMode(false);
                }
                musicAdapter.setAllCheckState(false);
                musicAdapter.setCheckVisibility(4);
                break;
            default:
                break;
        }

        // Reset view
        mMode = 0;
        // Bar type 3 is normal browsing, the only type in which onPageChanged switches pages and a
        // long press opens selection.
        mBottomBarLayout.setType(3);
        // Opening slide
        viewPager.setScrollEnabled(true);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // If pictuer view
        if (resourceType == 0) {
            // Add image list
            ImageUrl.getInstance(this,false).setLocalImagePath(CenterConst.thumbList);
            // The picture player gets thumbList as its path list and the tapped position, which
            // only works because thumbList stays index-aligned with localPicList.
            MediaPlayerFactory.startPicturePlayer(this , position , 31);

        } else if (resourceType == 2) {
            // The video's name and path are read from the static video list at the grid position,
            // with no bound test, so the grid must match the list.
            MediaPlayerFactory.startLocalVideoPlayer(this, CenterConst.localVideoList.get(position).get("fileName"), CenterConst.localVideoList.get(position).get("filePath"), 0);
        }
    }

    /**
     * Long press Listener
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Determining is or is not displayed batch operation view ( edit mode)
        if (mBottomBarLayout.getType() == 3) {
            showMultiSelectView(false);
        }
        // Returns true, so the long press is consumed and no item click follows; the music list's
        // listener does the same.
        return true;
    }

    /**
     * Puts the locally stored thumbnails of the first pictures into the image cache
     */
    private void initImageCache() {
        // Null or empty lists are skipped; otherwise at most the first 21 pictures are handled,
        // e.g. all 8 of an 8-picture list.
        if (CenterConst.localPicList != null && CenterConst.localPicList.size() > 0) {
            // Get Cache
            ImageCache cache = mImageFetcher.getImageCache();
            if (cache != null) {
                int count = Math.min(21, CenterConst.localPicList.size());
                for (int i = 0; i < count; i++) {
                    String name = CenterConst.localPicList.get(i).get("fileName");
                    String id = CenterConst.localPicList.get(i).get("fileID");
                    // The thumbnail is read from local storage under a name derived from the file
                    // id but cached under the file name; a null bitmap means no stored thumbnail
                    // and is skipped.
                    Bitmap bm = BitmapUtils.getLocalBitmap(BitmapUtils.getThumbnailName(id));
                    if (bm != null) {
                        cache.addBitmapToCache(name, bm);
                    }
                }
            }
        }
    }

    /**
     * Selected tab type
     *
     * @param ord
     */
    private void selectOneTab(int ord) {

        // Acting only on a real change keeps repeated page callbacks from refreshing adapters;
        // resourceType starts at -1, so the first call with 0 always runs.
        if (resourceType != ord) {
            // Set current checked tab index
            resourceType = ord;
            switch (resourceType) {
                case 0:
                    fileTypeString = "picture";
                    // The shared fetcher's placeholder changes per page, so cells whose image is
                    // still loading show a picture, video or music default image.
                    mImageFetcher.setLoadingImage(R.drawable.pic_default);
                    // picAdapter is used without a null test because it already exists after
                    // initImageUI; the video and music adapters may still be null before the 500
                    // ms runnable.
                    picAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    fileTypeString = "video";
                    mImageFetcher.setLoadingImage(R.drawable.space_video_default);
                    if (videoAdapter != null) {
                        videoAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    fileTypeString = "music";
                    mImageFetcher.setLoadingImage(R.drawable.space_music_default);
                    if (musicAdapter != null) {
                        musicAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtLeft:
                // If in non-edit mode, return a Toast or edit mode turn
                if (mMode == 0) {
                    // The playback controls get their close-down handling before finish(), the
                    // same order as in onBackPressed.
                    handleControlsOnActivityDestroy();
                    finish();
                } else {
                    resetView();
                }
                break;
            case R.id.txtCenterFir:
                // If you want to delete the files are displayed in a multi-select mode
                // If the folder no files tip
                if (resourceType == 0) {
                    // An empty page shows a tip, and break leaves the whole outer switch, so
                    // selection is never entered with nothing to select.
                    if (picAdapter != null && picAdapter.getCount() == 0) {
                        Toast.makeText(LocalResourceActivity.this, R.string.LocalResourceActivity_NoPicForDelete,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else if (resourceType == 3) {
                    if (musicAdapter != null && musicAdapter.getCount() == 0) {
                        Toast.makeText(LocalResourceActivity.this, R.string.LocalResourceActivity_NoMusicForDelete,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else if (resourceType == 2) {
                    if (videoAdapter != null && videoAdapter.getCount() == 0) {
                        Toast.makeText(LocalResourceActivity.this, R.string.LocalResourceActivity_NoVideoForDelete,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Display mode, we'll call the corresponding adapter setting and other related interface
                if (mBottomBarLayout.getType() == 3) {
                    // The center button cycles through the bar types: type 3 opens delete
                    // selection (bar becomes 0), type 0 checks all and moves to type 11, and any
                    // other type clears every check and goes back to type 0.
                    showMultiSelectView(false);
                } else if (mBottomBarLayout.getType() == 0) {
                    // Select All
                    switch (resourceType) {
                        case 0:
                            picAdapter.setAllCheckState(true);
                            break;
                        case 2:
                            videoAdapter.setAllCheckState(true);
                            break;
                        case 3:
                            musicAdapter.setAllCheckState(true);
                            break;
                    }

                    // Deselect All
                    mBottomBarLayout.setType(11);
                } else {
                    switch (resourceType) {
                        case 0:
                            picAdapter.setAllCheckState(false);
                            break;
                        case 2:
                            videoAdapter.setAllCheckState(false);
                            break;
                        case 3:
                            musicAdapter.setAllCheckState(false);
                            break;
                    }
                    // select All
                    mBottomBarLayout.setType(0);
                }
                break;
            case R.id.txtRight:
                switch (resourceType) {
                    case 0:
                        // A null adapter means its delayed setup has not run yet; a wait tip is
                        // shown and return leaves onClick.
                        if (picAdapter == null) {
                            Toast.makeText(this, R.string.LocalResourceActivity_WaitForPicInit,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // When files in the image is empty
                        if (picAdapter.getCount() == 0) {
                            // The wording of the empty-page tip follows mMode: the delete text in
                            // mode 2 and the share text otherwise, including normal mode.
                            if (mMode == 2) {
                                Toast.makeText(this, R.string.LocalResourceActivity_NoPicForDelete,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, R.string.LocalResourceActivity_NoPicForShare,
                                        Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        break;
                    case 2:
                        if (videoAdapter == null) {
                            Toast.makeText(this, R.string.LocalResourceActivity_WaitForVideoInit,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // When files in the video is empty
                        if (videoAdapter.getCount() == 0) {
                            if (mMode == 2) {
                                Toast.makeText(this, R.string.LocalResourceActivity_NoVideoForDelete,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, R.string.LocalResourceActivity_NoVideoForShare,
                                        Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        break;
                    case 3:
                        if (musicAdapter == null) {
                            Toast.makeText(this, R.string.LocalResourceActivity_WaitForMusicInit,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // When files in the music is empty
                        if (musicAdapter.getCount() == 0) {
                            if (mMode == 2) {
                                Toast.makeText(this, R.string.LocalResourceActivity_NoMusicForDelete,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, R.string.LocalResourceActivity_NoMusicForShare,
                                        Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        break;
                }

                // In non-edit mode
                if (mMode == 0) {
                    // From normal mode the right button opens share selection; in either selection
                    // mode it acts on the checked items instead.
                    showMultiSelectView(true);
                } else {
                    int checkedNum = 0;
                    // For pictures and videos these counts read mCheckStatusList, which
                    // showMultiSelectView sized for the active page on entering selection.
                    switch (resourceType) {
                        case 0:
                            // Return a picture to check the number of
                            checkedNum = picAdapter.getCheckedNum();
                            break;
                        case 2:
                            // Returns a video checked number
                            checkedNum = videoAdapter.getCheckedNum();
                            break;
                        case 3:
                            // Audio returns a checked number
                            checkedNum = musicAdapter.getCheckedNum();
                            break;
                    }

                    boolean isInShareMode = false;
                    if (mMode == 1) {
                        isInShareMode = true;
                    }

                    // In the state of sharing
                    if (isInShareMode) {
                        if (checkedNum > 0) {
                            // The share type string mirrors resourceType: 0 picture, 3 music, 2
                            // video, and any other value gives an empty string.
                            String mType = resourceType == 0 ? "picture"
                                    : resourceType == 3 ? "music"
                                    : resourceType == 2 ? "video" : "";
                            // SourceInfo carries the type, the local-file origin and the maps from
                            // getFilesToShare, which reads the same check state that was just
                            // counted.
                            SourceInfo info = new SourceInfo(mType, ConstantDefine.FILE_FROM_LOCAL, "0", "0",
                                    getFilesToShare());
                            Select2ObjectWindow objectWindow = new Select2ObjectWindow(this, null, info);
                            // The popup gets this activity as its playback-mode listener, whose
                            // callback() returns the page to normal browsing.
                            objectWindow.setPlayBackMode(this);
                            FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView().findViewById(
                                    android.R.id.content);
                            objectWindow.showAtLocation(frameLayout, 81, 0, 0);
                        } else {
                            Toast.makeText(this, R.string.LocalResourceActivity_WarnForSelectFiles2Share,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Delete state
                        if (checkedNum > 0) {
                            // The deletion is first confirmed in a dialog, and the checked count
                            // is passed on so deleteSelectedFiles can stop once that many files
                            // are removed.
                            showQuestionDlg(checkedNum);
                        } else {
                            Toast.makeText(this, R.string.LocalResourceActivity_WarnForSelectFiles2Delete,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Specifies that the currently opened Avtivity obtain data
        mImageFetcher.setExitTasksEarly(false);
        // Baidu Tongji
        StatService.onResume(this);

        // Show stack control
        BaseControls mControls = BaseControls.getInstance();
        if (mControls != null) {
            final boolean isScreenLandspace;
            DisplayMetrics display = getResources().getDisplayMetrics();
            if (display.widthPixels > display.heightPixels) {
                isScreenLandspace = true;
            } else {
                isScreenLandspace = false;
            }
            // The orientation is passed on only when neither the control bar nor the floating bar
            // is showing: 7 when the width exceeds the height, 6 otherwise.
            if (!mControls.isControlBarShowing() && !mControls.isFloatMediaBarShowing()) {
                mControls.onOrientationChanged(isScreenLandspace ? 7 : 6);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Fetcher work is told to stop early and pending cache writes are flushed while the
        // activity is hidden; onResume clears the flag again.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();

        // Baidu Tongji
        StatService.onPause(this);

        // Hide media pills
        BaseControls mControls = BaseControls.getInstance();
        if (mControls != null) {
            // Whichever control view is up is taken down: the full bar with hide(), or else the
            // floating view by removing it.
            if (mControls.isControlBarShowing()) {
                mControls.hide();
            } else if (mControls.isFloatMediaBarShowing()) {
                mControls.removeFloatingView();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // An open quick-action grid is dismissed here so it is not left attached to a destroyed
        // window.
        if (QuickActionGrid.getInstance() != null) {
            QuickActionGrid.getInstance().dismiss();
        }
        // closeCache ends the image cache added in initUiAndData, and the receiver registered in
        // onCreate is removed next.
        mImageFetcher.closeCache();
        // Remove the home key to monitor
        unregisterReceiver(customReciver);
        // Reclaim resources as early as possible
        System.gc();
    }

    /**
     * Get Files to Share
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getFilesToShare() {
        // The result holds one map per checked item in list order; pictures and videos are read
        // from the static lists by index against mCheckStatusList, while music comes from its
        // adapter.
        List<Map<String, Object>> filesToShare = null;

        // Picture maps carry type 0 and a rotate value; the video maps below carry type 2 and have
        // no rotate entry.
        if (resourceType == 0) {
            filesToShare = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < CenterConst.localPicList.size(); i++) {
                if (mCheckStatusList.get(i)) {
                    Map<String, Object> fileMap = new HashMap<String, Object>();
                    // Type
                    fileMap.put("type", 0);
                    // File Id
                    fileMap.put("fileID", CenterConst.localPicList.get(i).get("fileID"));
                    // File name
                    fileMap.put("fileName", CenterConst.localPicList.get(i).get("fileName"));
                    // File path
                    fileMap.put("filePath", CenterConst.localPicList.get(i).get("filePath"));
                    // File thunmnail path
                    fileMap.put("Phonethumb", CenterConst.localPicList.get(i).get("Phonethumb"));
                    // Rotate
                    fileMap.put("rotate", CenterConst.localPicList.get(i).get("rotate"));
                    filesToShare.add(fileMap);
                }
            }
        } else if (3 == resourceType) {
            filesToShare = musicAdapter.getFilesToShare();
        } else {
            // Any resourceType other than 0 and 3 takes this video path.
            filesToShare = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < CenterConst.localVideoList.size(); i++) {
                if (mCheckStatusList.get(i)) {
                    HashMap<String, Object> fileMap = new HashMap<String, Object>();
                    // Type
                    fileMap.put("type", 2);
                    // File Id
                    fileMap.put("fileID", CenterConst.localVideoList.get(i).get("fileID"));
                    // File name
                    fileMap.put("fileName", CenterConst.localVideoList.get(i).get("fileName"));
                    // File path
                    fileMap.put("filePath", CenterConst.localVideoList.get(i).get("filePath"));
                    // File thunmnail path
                    fileMap.put("Phonethumb", CenterConst.localVideoList.get(i).get("Phonethumb"));
                    filesToShare.add(fileMap);
                }
            }
        }
        return filesToShare;
    }

    /**
     * Show ProgressDialog
     */
    public static void showProgressDialog(ProgressDialog prDialog, String msg) {
        // Static helper that sets the spinner style and the message on the caller's dialog and
        // shows it; the caller owns the dialog and must dismiss it.
        prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        prDialog.setIndeterminate(false);
        prDialog.setMessage(msg);
        prDialog.show();
    }

    /**
     * Initialize Thumbnail List
     *
     * @param cnt
     */
    public void initThumbList(int cnt) {
        // Rebuilds thumbList from the first cnt pictures, so cnt must not exceed localPicList's
        // size. Each entry keeps the path, a null thumbnail path and the file id under the
        // fileName key, and index i matches index i of localPicList, which onItemClick and
        // deleteSelectedFiles depend on.
        CenterConst.thumbList.clear();
        for (int i = 0; i < cnt; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("filePath", CenterConst.localPicList.get(i).get("filePath"));
            map.put("thumb_filepath", null);
            map.put("fileName", CenterConst.localPicList.get(i).get("fileID"));
            CenterConst.thumbList.add(map);
        }
    }

    @Override
    public void callback() {
        // This is the listener method registered on the share popup through setPlayBackMode; it
        // leaves share selection and restores normal browsing.
        resetView();
    }

    @Override
    public void onDismissCallBack() {
        // Nothing to do
    }

    /**
     * The pull-to-refresh and load-more callbacks of XListView do nothing, because the music list
     * is filled once in initAudioMovieUI.
     */
    @Override
    public void onRefresh() {
        // Nothing to do
    }

    @Override
    public void onLoadMore() {
        // Nothing to do
    }

    /**
     * Handler Message
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Any existing controls are first detached from their DMC player and taken down, so at
        // most one control view is up after a 101 message.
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
            // Message 101 carries the media kind in arg1 and an optional DMC player in obj: 4 or 5
            // video, 3 audio, 2 image. Player and controls are linked both ways, so each holds a
            // reference to the other.
            case 101:
                int mediaType = msg.arg1;
                // video
                if (mediaType == 4 || mediaType == 5) {
                    mControls = PhoneVideoControls.getInstance(this, null);
                    // video dmc
                    if (msg.obj != null) {
                        VideoDmcMediaPlayer dmcPlayer = (VideoDmcMediaPlayer) msg.obj;
                        mControls.setDmcMediaPlayer(dmcPlayer);
                        dmcPlayer.setControls(mControls);
                    }
                } else if (mediaType == 3) {
                    // Audio DLNA
                    mControls = PhoneAudioControls.getInstance(this, null, null);
                    if (msg.obj != null) {
                        AudioDmcMediaPlayer dmcPlayer = (AudioDmcMediaPlayer) msg.obj;
                        mControls.setDmcMediaPlayer(dmcPlayer);
                        dmcPlayer.setControls(mControls);
                    }
                } else if (mediaType == 2) {
                    // Image Flow
                    mControls = PhonePictureControls.getInstance(this, null);
                    if (msg.obj != null) {
                        ImageDmcMediaPlayer dmcPlayer = (ImageDmcMediaPlayer) msg.obj;
                        mControls.setDmcMediaPlayer(dmcPlayer);
                        dmcPlayer.setControls(mControls);
                    }
                }

                // The newly chosen controls are shown only while the activity is not finishing.
                if (!isFinishing()) {
                    mControls.show(null);
                }
                break;
        }
        // Returning true marks every message as handled, including codes other than 101, which
        // only take down the existing controls.
        return true;
    }

    @Override
    public void onBackPressed() {
        // If in non-edit mode, return a Toast or edit mode turn
        if (mMode == 0) {
            handleControlsOnActivityDestroy();
            super.onBackPressed();
        } else {
            resetView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK (-1) and non-null data is handled, and the result's
        // intent flags name the media kind whose controls to show.
        if ((requestCode == 100) && (resultCode == -1) && (data != null)) {
            final int flags = data.getFlags();
            // Flags 2, 3 and 4, which handleControlsShow treats as picture, audio and video, show
            // those controls at once; any other value stores 105, the floating-view case, without
            // showing anything now.
            if (flags == 2 || flags == 3 || flags == 4) {
                controlsToShown = flags;
                handleControlsShow();
            } else {
                controlsToShown = 105;
            }
        }
    }

    private void handleControlsOnActivityDestroy() {
        // Forwards to the current controls singleton; a null instance means there is nothing to
        // close down.
        BaseControls mControls = BaseControls.getInstance();
        if (mControls != null) {
            mControls.handleControlsOnActivityDestroy();
        }
    }

    private void handleControlsShow() {
        // Each branch rebinds the controls singleton's context to this activity before showing it.
        if (controlsToShown >= 0) {
            // Audio
            if (controlsToShown == 3) {
                PhoneAudioControls mControls = PhoneAudioControls.getInstance(this, null, null);
                mControls.setContext(this);
                mControls.show(null);
            } else if (controlsToShown == 4) {
                // Video
                PhoneVideoControls mControls = PhoneVideoControls.getInstance(this, null);
                mControls.setContext(this);
                mControls.show(null);
            } else if (controlsToShown == 2) {
                // picture
                PhonePictureControls mControls = PhonePictureControls.getInstance(this, null);
                mControls.setContext(this);
                mControls.show(null);
            } else if (controlsToShown == 105) {
                // Suspended state
                BaseControls mControls = BaseControls.getInstance();
                mControls.setContext(this);
                mControls.showFloatingView();
            }
        }
    }

    /**
     * Delete local file
     **/
    private boolean deleteLocalFile(String filePath) {
        // Returns true only when the path is an existing regular file and File.delete succeeds;
        // directories and missing paths give false, and a SecurityException is logged and also
        // gives false.
        boolean ret = false;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {

            try {
                if (file.delete()) {
                    ret = true;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * Delete the specified file list
     *
     * @param delNum
     */
    private void deleteSelectedFiles(int delNum) {
        // type ends as 0 when the page still has files and as 3 when it is empty; it becomes the
        // bottom bar type below.
        int type = 0;
        // Delete selected file
        if (resourceType == 0) {
            new ArrayList<String>();
            int n = 0;
            int i;

            // Walking from the end lets remove(i) run without shifting indices not yet visited,
            // and the loop stops once delNum checked items are gone. E.g. size 5, checks at 1 and
            // 3, delNum 2: i=4 skipped, i=3 removed (n=1), i=2 skipped, i=1 removed (n=2), stop.
            for (i = CenterConst.localPicList.size() - 1; i >= 0; i--) {
                if (mCheckStatusList.get(i)) {
                    n++;
                    // thumbList loses the same index as localPicList so the two stay aligned for
                    // the picture player.
                    deleteLocalFile(CenterConst.localPicList.get(i).get("filePath"));
                    CenterConst.thumbList.remove(i);
                    CenterConst.localPicList.remove(i);

                    if (n >= delNum) {
                        break;
                    }
                }
            }


            picAdapter.notifyDataSetChanged();
            if (CenterConst.localPicList.size() > 0) {
                type = 0;
            } else {
                type = 3;
            }
        } else if (3 == resourceType) {
            // Music deletion is left to its adapter, and the static music list is then checked to
            // choose the bar type.
            musicAdapter.deleteSelectedFiles(delNum);

            if (CenterConst.localMusicList.size() > 0) {
                type = 0;
            } else {
                type = 3;
            }
        } else {
            new ArrayList<String>();
            int n = 0;
            for (int i = CenterConst.localVideoList.size() - 1; i >= 0; i--) {
                if (mCheckStatusList.get(i)) {
                    n++;
                    // Videos have no thumbnail list, so only localVideoList is trimmed here.
                    deleteLocalFile(CenterConst.localVideoList.get(i).get("filePath"));
                    CenterConst.localVideoList.remove(i);

                    if (n >= delNum) {
                        break;
                    }
                }
            }
            videoAdapter.notifyDataSetChanged();
            if (CenterConst.localVideoList.size() > 0) {
                type = 0;
            } else {
                type = 3;
            }
        }

        // Modify the bottom toolbar button state
        mBottomBarLayout.setType(type);
        // If there are no files in the list will reset the button and the edit state is set to unchecked state
        if (type == 3) {
            // An emptied page leaves selection entirely; otherwise the user stays in delete mode
            // with all checks cleared, which also resizes mCheckStatusList to the shorter list.
            resetView();
        } else {
            resetCheckState();
        }
    }

    /**
     * Show Question Dialog
     *
     * @param checkedNum
     */
    private void showQuestionDlg(final int checkedNum) {
        final int checkedCount = checkedNum;
        // The dialog closes on back or an outside touch with nothing deleted; only the positive
        // button calls deleteSelectedFiles.
        new EasyDialog.Builder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(getString(R.string.BookmarkManagent_DeleteTitle))
                .setMessage(getString(R.string.LocalResourceActivity_WarnForDeleteFiles))
                .setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.HistoryListActivity_MenuDelete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete file
                        deleteSelectedFiles(checkedCount);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Grid adapter for either pictures (kind 0) or videos (kind 2); it reads the static
     * CenterConst lists directly and keeps its check state in the activity's mCheckStatusList,
     * which both instances share.
     */
    private class ImageAdapter extends BaseAdapter {
        /**
         * Adapter item height
         */
        private int mItemHeight = 0;
        private int mNumColumns = 0;
        private int kind = 0;
        /**
         * Passed straight to CheckBox.setVisibility in getView, so 4, View.INVISIBLE, hides the
         * boxes until setCheckVisibility(0, ...) shows them.
         */
        private int mCheckBoxVisibility = 4;
        private int checkbox_state = 0;
        /**
         * Filled by getCheckedStatus with the file paths of the checked items.
         */
        public ArrayList<String> sidlist = new ArrayList<String>();
        /**
         * Is all the temporary mark: when true, the current Adapter all the items should be checked; when it is false, all the press deselect
         */
        private boolean mAllItemCheckedStatus = false;
        private Drawable drawable;

        /**
         * Context used to inflate the item views and show tips
         */
        private final Context mContext;

        public ImageAdapter(Context c, int k) {
            drawable = getResources().getDrawable(R.drawable.space_music_default);

            mContext = c;
            kind = k;
        }

        /**
         * Refills the shared list with mAllItemCheckedStatus once per item of this adapter's kind;
         * a kind other than 0 or 2 leaves it empty.
         */
        public void initCheckStatusList() {
            if (mCheckStatusList != null) {
                mCheckStatusList.clear();
            }
            int size = 0;
            if (kind == 0) {
                size = CenterConst.localPicList.size();
            } else if (kind == 2) {
                size = CenterConst.localVideoList.size();
            }
            for (int i = 0; i < size; i++) {
                mCheckStatusList.add(mAllItemCheckedStatus);
            }
        }

        /**
         * Returns a checked number
         *
         * @return int
         */
        public int getCheckedNum() {
            // Counts the true entries over the current list size, so the shared list must already
            // have been sized for this kind by setAllCheckState.
            int n = 0;
            int count = 0;
            if (kind == 0) {
                count = CenterConst.localPicList.size();
            } else if (kind == 2) {
                count = CenterConst.localVideoList.size();
            }
            for (int i = 0; i < count; i++) {
                if (mCheckStatusList.get(i)) {
                    n++;
                }
            }
            return n;
        }


        /**
         * According to the different file types set the check box visibility
         *
         * @param visibility
         */
        public void setCheckVisibility(int visibility, int state) {
            // Stores the visibility that getView applies and refreshes, so every visible cell
            // picks it up at once.
            mCheckBoxVisibility = visibility;
            checkbox_state = state;
            notifyDataSetChanged();
        }

        /**
         * According to the type and the check state to get the selected collection Id
         */
        public void getCheckedStatus() {
            // Rebuilds sidlist and the static spathList from scratch with the paths of the checked
            // items, in list order.
            sidlist.clear();
            CenterConst.spathList.clear();
            int count = 0;
            if (kind == 0) {
                count = CenterConst.localPicList.size();
            } else if (kind == 2) {
                count = CenterConst.localVideoList.size();
            }
            for (int i = 0; i < count; i++) {
                if (mCheckStatusList.get(i)) {
                    if (kind == 0) {
                        sidlist.add(CenterConst.localPicList.get(i).get("filePath"));
                        CenterConst.spathList.add(CenterConst.localPicList.get(i).get("filePath"));
                    } else if (kind == 2) {
                        sidlist.add(CenterConst.localVideoList.get(i).get("filePath"));
                        CenterConst.spathList.add(CenterConst.localVideoList.get(i).get("filePath"));
                    }
                }
            }
        }

        /**
         * According to the different file types sets for all the files are selected or not selected
         *
         * @param b
         */
        public void setAllCheckState(boolean b) {
            // Initialization list status
            initCheckStatusList();
            // After initCheckStatusList the list has exactly count entries, so set(i) stays in
            // range; e.g. 12 videos give 12 entries, all set to b.
            int count = 0;
            if (kind == 0) {
                count = CenterConst.localPicList.size();
            } else if (kind == 2) {
                count = CenterConst.localVideoList.size();
            }

            for (int i = 0; i < count; i++) {
                mCheckStatusList.set(i, b);
            }
            notifyDataSetChanged();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // Kinds other than 0 and 2 report no items.
            int count = 0;
            if (kind == 0) {
                count = CenterConst.localPicList.size();
            } else if (kind == 2) {
                count = CenterConst.localVideoList.size();
            }
            return count;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return kind == 0 ? CenterConst.localPicList.get(position).get("filePath") : CenterConst.localVideoList
                    .get(position).get("filePath");
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.BaseAdapter#hasStableIds()
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            // Now handle the main ImageView thumbnails
            final ViewHolder viewHolder;
            if (convertView == null) { // if it's not recycled, instantiate and
                // initialize
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Pictures use grid_item and videos grid_item_music; the holder stored as the tag
                // spares recycled cells the findViewById calls.
                if (kind == 0) {
                    convertView = inflater.inflate(R.layout.grid_item, container, false);
                } else {
                    convertView = inflater.inflate(R.layout.grid_item_music, container, false);
                }
                viewHolder = new ViewHolder();
                viewHolder.fileName = (TextView) convertView.findViewById(R.id.gridFileName);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gridFileImage);
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(viewHolder);
            } else { // Otherwise re-use the converted view
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Finally load the image asynchronously into the ImageView, this
            // also takes care of
            // setting a placeholder image while the background thread runs

            if (kind == 0) {
                // Positions past the current list's end skip loading and name setup, and only the
                // checkbox state below is updated.
                if (position < CenterConst.localPicList.size()) {
                    String path = CenterConst.localPicList.get(position).get("filePath");
                    mImageFetcher.loadImageFromList(path, viewHolder.imageView, kind, position);
                    viewHolder.fileName.setVisibility(View.GONE);
                }
            } else if (2 == kind) {
                if (position < CenterConst.localVideoList.size()) {
                    String path = CenterConst.localVideoList.get(position).get("filePath");
                    // Video cells show the file name under the thumbnail, while picture cells hide
                    // it with GONE.
                    viewHolder.fileName.setVisibility(View.VISIBLE);
                    String filename = CenterConst.localVideoList.get(position).get("fileName");
                    viewHolder.fileName.setText(filename);
                    mImageFetcher.loadImageFromList(path, viewHolder.imageView, kind, position);
                }
            }
            viewHolder.cb.setVisibility(mCheckBoxVisibility);
            // Depending on whether the select check box in Adapter
            // array associated with the true or false save pre marked at each position
            boolean state = false;
            // Before selection starts the shared list may be shorter than the grid, so a missing
            // entry reads as unchecked.
            if (position < mCheckStatusList.size()) {
                state = mCheckStatusList.get(position);
            }

            // The checked-change listener is cleared before setChecked, so restoring state on a
            // recycled cell fires no leftover listener; user changes go through the click listener
            // below.
            viewHolder.cb.setOnCheckedChangeListener(null);
            viewHolder.cb.setChecked(state);
            viewHolder.cb.setId(position);
            final ViewHolder h = viewHolder;
            // s check monitor boxes, processing the check events
            viewHolder.cb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click has already toggled the box, so isChecked is its new state.
                    boolean isChecked = h.cb.isChecked();
                    if (!isChecked) {
                        // The file to be marked as unchecked state
                        mCheckStatusList.set(position, false);
                    }

                    // Share ways, up to select 10 pictures
                    if (mMode == 1) {
                        // If the current state is selected, tip "Up to select 10 photos"
                        if (mMode == 1 && isChecked && getCheckedNum() >= 10
                                && mBottomBarLayout.getType() == 1) {
                            // E.g. with 10 items already checked, ticking an 11th finds
                            // getCheckedNum() at 10, since this position is not set yet, so the
                            // box is unticked again and the tip shown.
                            h.cb.setChecked(false);
                            Toast.makeText(mContext, R.string.LocalResourceActivity_WarnForMaxPicFiles2Share,
                                    Toast.LENGTH_SHORT).show();
                            mCheckStatusList.set(position, false);
                        } else {
                            if (isChecked) {
                                // The file to be marked as checked state
                                mCheckStatusList.set(position, true);
                            }
                        }
                    } else {
                        // Delete Way
                        if (isChecked) {
                            // The file to be marked as checked state
                            mCheckStatusList.set(position, true);
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * The ViewHolder record would render under the subview to reduce must search of the View when each run
         * getView
         */
        class ViewHolder {
            private ImageView imageView;
            private TextView fileName;
            public CheckBox cb;
        }
    }

    /**
     * Custom viewPager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        // Span view
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Removal of a page number by the current
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view from the container when the pager drops that page.
            container.removeView(mListViews.get(position));
        }

        /**
         * View an object by a paging group specified location (page change)
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view is added and returned as its own key, which lets isViewFromObject
            // compare by identity.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        /**
         * Return to the current paging total
         */
        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Object on behalf of the view; notation determines the relationship between view and object
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    @Override
    public void onPageChanged(int currentItem) {
        // Editable mode
        if (mBottomBarLayout.getType() == 3) {
            // Page index 0, 1, 2 maps to resourceType 0, 3, 2; pages switch only in normal
            // browsing (bar type 3), so a selection mode keeps its page type.
            if (currentItem == 0) {
                selectOneTab(0);
            } else if (currentItem == 1) {
                selectOneTab(3);
            } else if (currentItem == 2) {
                selectOneTab(2);
            }
        }
    }

    /**
     * Handles the close-system-dialogs broadcast: for the Home key or recent apps, the playback
     * controls get the same close-down handling as when the activity closes, while the activity
     * itself stays open.
     */
    private class CustomBroadcastReciver extends BroadcastReceiver {

        private static final String SYSTEM_REASON = "reason";
        private static final String SYSTEM_HOME_KEY = "homekey"; // home key
        private static final String SYSTEM_RECENT_APPS = "recentapps"; // long  home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // The reason extra may be absent, so null is tested before comparing it with the
                // two known values.
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        // Home key
                        handleControlsOnActivityDestroy();
                    } else if (reason.equals(SYSTEM_RECENT_APPS)) {
                        // Long press the home key
                        handleControlsOnActivityDestroy();
                    }
                }
            }
        }
    }
}

/*
 * Builds and drives a browser home page made of three parts: a swiping banner of image ads, an
 * editable grid of shortcut tiles, and six fixed groups of links read from resources. Tiles are
 * kept in mArrayRecommend and stored through HomepageSQLHelper. At startup a set of resource tiles
 * is built first, then the stored rows are appended, or a default list if the store is empty.
 * Every change is written back by saveRecommendData on one background thread. Banner pages come
 * from ADHelper rows whose image files are on disk, with built-in images as the fallback. A worker
 * thread fetches the remote ad list, downloads the images and rebuilds the pager. Dragging,
 * deleting and adding tiles are coordinated with DragGridView through its edit callbacks and the
 * HomepageAdapter inner class.
 */
package com.x.phone.hompage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.x.QRCode.activity.CaptureActivity;
import com.x.phone.BookmarkManagent;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.phone.view.CustomBottomBar;
import com.x.utils.BitmapUtils;
import com.x.utils.Utils;
import com.x.utils.XLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A vertical LinearLayout that holds one inflated ScrollView. It also receives DragGridView's
 * start-edit and finish-edit callbacks, which show or hide the delete controls and the bottom
 * "done" bar.
 */
public class HomepageRecommendView extends LinearLayout implements DragGridView.OnItemEditListener {
    static Random random = new Random();
    /**
     * One worker thread is shared by every instance, so database saves run one at a time in the
     * order saveRecommendData queued them.
     */
    private static final ExecutorService sSaveExecutor = Executors.newSingleThreadExecutor();
    protected static final String TAG = HomepageRecommendView.class.getName();
    /**
     * Set only by getInstance(Activity); the constructors themselves never assign it.
     */
    public static HomepageRecommendView mInstance = null;
    ScrollView mContainer = null;
    DragGridView mDragGv = null;
    HomepageSQLHelper mSqlHelp = null;
    Context mContext = null;
    EditText mSearchEt = null;
    Button mSearchBtn = null;
    /**
     * Tile list backing the drag grid. Every HomepageAdapter built here wraps this same list
     * object, so reorderItems and deleteDragView change what the adapter shows.
     */
    private List<RecommendItem> mArrayRecommend = new ArrayList<RecommendItem>();
    private final static int HOME_ITEM_URL = 0;
    /**
     * Static flag consumed once by initItemsByDb. When true, stored "new" marks are ignored and
     * the HomepageUpdate add and delete lists are merged in, then the flag is reset.
     */
    private static boolean isUpdate = false;
    /**
     * Static flag consumed once by initItemsByDb. When true, and isUpdate is false, the default
     * tiles from initOriginalGridItems are merged in by title, then the flag is reset.
     */
    private static boolean isSkipUpdate = false;
    private ADHelper adHelper;
    /**
     * Staging list for tiles about to be merged into mArrayRecommend. updateSkipArray clears it
     * after use.
     */
    private List<RecommendItem> tempArrayRecommend = new ArrayList<RecommendItem>();
    /**
     * Tiles whose address marks them for removal; delUpdateArray clears it after use.
     */
    private List<RecommendItem> tempDelArrayRecommend = new ArrayList<RecommendItem>();
    private CustomBottomBar mCustomBottomBar = null;

    private String ADPath = null;
    private ViewPager pager = null;
    private RadioGroup mGroup = null;
    /**
     * Makes the first auto-scroll tick show page 0 instead of advancing past it.
     */
    private boolean isFrist = true;
    /**
     * Banner page views. The pager adapter and the radio dots both size themselves from this list.
     */
    private ArrayList<View> items = new ArrayList<View>();
    /**
     * Index of the banner page currently shown. Radio button ids equal page indexes, so this value
     * can be passed straight to mGroup.check.
     */
    private int mCurrentItem = 0;
    /**
     * Built-in banner images, paired by index with imgResUrl. Image i opens imgResUrl[i] when
     * tapped.
     */
    private int[] imgResIDs = {R.drawable.ad2};
    private String[] imgResUrl = {"http://www.vendor.example/xUserCenter/phone/sign.html"};
    private PagerAdapter pAdapter;
    private Runnable mPagerAction;
    /**
     * Page count recorded by loadAdItems. While it is 0 the auto-scroll runnable only reschedules
     * itself.
     */
    private int mItem = 0;

    /**
     * Host layout for the edit-mode bottom bar. It may be null, as with the one-argument
     * constructor, and then the bar is never attached.
     */
    private FrameLayout mFrameLayout;

    private GridView mVideoGrid = null;
    private GridView mNewGrid = null;
    private GridView mNovelGrid = null;
    private GridView mSocialGrid = null;
    private GridView mShoppingGrid = null;
    private GridView mTxtGrid = null;

    private LinearLayout mVideoGroupLayout = null;
    private LinearLayout mNewsGroupLayout = null;
    private LinearLayout mNovelGroupLayout = null;
    private LinearLayout mSocialGroupLayout = null;
    private LinearLayout mShoppingGroupLayout = null;
    private LinearLayout mTxtGroupLayout = null;

    private LinearLayout mllVideoTitle = null;
    private LinearLayout mllNewsTitle = null;
    private LinearLayout mllNovelTitle = null;
    private LinearLayout mllSocialTitle = null;
    private LinearLayout mllShoppingTitle = null;

    /**
     * Adapter for the fixed link groups. Type 1 inflates the icon-style cell; any other type
     * inflates the text cell with divider lines.
     */
    class UrlGroupAdapter extends BaseAdapter {
        private ArrayList<UrlGroupInfo> items = new ArrayList<UrlGroupInfo>();
        private Context mContext;
        /**
         * Chosen by initUrlGroup: 2 for the text-link grid and 1 for all others.
         */
        private int mType = 1;

        public UrlGroupAdapter(Context context, ArrayList<UrlGroupInfo> infos, int type) {
            this.mContext = context;
            this.items.clear();
            this.items.addAll(infos);
            mType = type;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns null for an out-of-range position instead of throwing.
            return (pos < 0 || pos >= items.size() ? null : items.get(pos));
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused through the holder stored in the view tag. The holder also carries
            // the cell's URL, which the click listener in initUrlGroup reads back.
            UrlItemHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                viewHolder = new UrlItemHolder();
                if (mType == 1) {
                    convertView = inflater.inflate(R.layout.group_url_item, parent, false);
                    viewHolder.tvUrlTxt = (TextView) convertView.findViewById(R.id.url_txt_name);
                    viewHolder.vBtLine = null;
                    viewHolder.vHLine = null;
                } else {
                    convertView = inflater.inflate(R.layout.group_txt_url_item, parent, false);
                    viewHolder.tvUrlTxt = (TextView) convertView.findViewById(R.id.url_txt_title);
                    viewHolder.vBtLine = convertView.findViewById(R.id.line);
                    viewHolder.vHLine = convertView.findViewById(R.id.hline);
                }

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UrlItemHolder) convertView.getTag();
            }
            // The address is kept on the holder so a click can find it from the view alone,
            // without the adapter's position.
            viewHolder.urlString = items.get(position).url;

            viewHolder.tvUrlTxt.setText(items.get(position).name);
            if (viewHolder.vBtLine != null) {
                // Cells are treated as rows of five, and the bottom divider is hidden on the last
                // row. For 12 items, i = 2 and positions 10 and 11 satisfy position + 3 > 12. For
                // 10 items, i becomes 5 and positions 5 to 9 are hidden.
                int i = items.size() % 5;
                if (i == 0) {
                    i = 5;
                }
                if (position + i + 1 > items.size()) {
                    viewHolder.vBtLine.setVisibility(View.GONE);
                }
            }
            if (viewHolder.vHLine != null) {
                // The vertical divider is shown on the first cell of each group of five: positions
                // 0, 5, 10 and so on.
                if (position % 5 == 0) {
                    viewHolder.vHLine.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        class UrlItemHolder {
            public View vBtLine;
            public View vHLine;
            public TextView tvUrlTxt;
            String urlString;
        }
    }

    /**
     * One banner ad read from ADHelper. The index is the ad id from the server list, and it
     * matches the view tag set in initPagerItem(String, int).
     */
    class ADItem {
        private int index = 0;
        private String fileAddr = null;
        private String linkUrl = null;
        private String md5 = null;
        /**
         * loadAdItems always builds rows read from the database with this set to false.
         */
        private boolean isLocal = true;
        private String localPath = null;

        public ADItem() {

        }

        public ADItem(int index, String fileAddr, String linkUrl, String md5, String path, boolean local) {
            this.fileAddr = fileAddr;
            this.linkUrl = linkUrl;
            this.md5 = md5;
            this.isLocal = local;
            this.index = index;
            this.localPath = path;
        }

        /**
         * The ad id. Click handlers look up the link URL by comparing it to a view tag.
         */
        public int getIndex() {
            return this.index;
        }

        public String getPath() {
            return this.localPath;
        }

        public String getFileAddr() {
            return this.fileAddr;
        }

        public String getLinkUrl() {
            return this.linkUrl;
        }

        public String getMD5() {
            return this.md5;
        }

        public boolean getLocal() {
            return this.isLocal;
        }

        /**
         * Replaces everything except the index and the local path.
         */
        public void setItemInfo(String fileAddr, String linkUrl, String md5, boolean local) {
            this.fileAddr = fileAddr;
            this.linkUrl = linkUrl;
            this.md5 = md5;
            this.isLocal = local;
        }
    }

    /**
     * The six link grids, in the same order as groupArray. initUrlGroup walks this list to fill
     * each grid.
     */
    private ArrayList<GridView> gridArray = new ArrayList<GridView>();
    private ArrayList<LinearLayout> groupArray = new ArrayList<LinearLayout>();
    private ArrayList<LinearLayout> titleArray = new ArrayList<LinearLayout>();
    /**
     * One name and URL pair from the paired string-array resources.
     */
    class UrlGroupInfo {
        String name;
        String url;
    }
    /**
     * Ads read from the ADHelper table by the last loadAdItems call.
     */
    private ArrayList<ADItem> adItems = new ArrayList<HomepageRecommendView.ADItem>();
    /**
     * True while the banner shows the built-in images. Click handling then indexes imgResUrl
     * instead of searching adItems.
     */
    private boolean showLocalAD = true;
    /**
     * Version taken from the first object of the downloaded ad list and stored with each ad row
     * inserted afterwards.
     */
    private int adVersion = -1;

    /**
     * Not landscape and no host frame, so the edit bar will not be attached to any layout.
     */
    public HomepageRecommendView(Context ctx) {
        this(ctx, false, null);
    }

    /**
     * Call order matters. The views are found and the six groups registered first. initAllItems
     * then fills the banner pages before the pager adapter exists, which is why loadAdItems checks
     * pAdapter for null. Auto-scroll starts next, then the drag grid is built and added to this
     * layout, then the link groups are filled.
     */
    public HomepageRecommendView(Context ctx, boolean landscape, FrameLayout frameLayout) {
        super(ctx);
        mContext = ctx;
        mFrameLayout = frameLayout;
        mContainer = (ScrollView) View.inflate(mContext, R.layout.homepage_grid, null);

        pager = (ViewPager) mContainer.findViewById(R.id.ad_pager);
        mGroup = (RadioGroup) mContainer.findViewById(R.id.ad_radio_group);

        mVideoGrid = (GridView) mContainer.findViewById(R.id.video_group_grid);
        mNewGrid = (GridView) mContainer.findViewById(R.id.news_group_grid);
        mNovelGrid = (GridView) mContainer.findViewById(R.id.novel_group_grid);
        mSocialGrid = (GridView) mContainer.findViewById(R.id.social_group_grid);
        mShoppingGrid = (GridView) mContainer.findViewById(R.id.shopping_group_grid);
        mTxtGrid = (GridView) mContainer.findViewById(R.id.txt_url_group_grid);
        // gridArray and groupArray are cleared before filling. titleArray is not cleared and has
        // five entries, with no title for the text-link group.
        gridArray.clear();
        gridArray.add(mVideoGrid);
        gridArray.add(mNewGrid);
        gridArray.add(mNovelGrid);
        gridArray.add(mSocialGrid);
        gridArray.add(mShoppingGrid);
        gridArray.add(mTxtGrid);

        mVideoGroupLayout = (LinearLayout) mContainer.findViewById(R.id.video_group);
        mNewsGroupLayout = (LinearLayout) mContainer.findViewById(R.id.news_group);
        mNovelGroupLayout = (LinearLayout) mContainer.findViewById(R.id.novel_group);
        mSocialGroupLayout = (LinearLayout) mContainer.findViewById(R.id.social_group);
        mShoppingGroupLayout = (LinearLayout) mContainer.findViewById(R.id.shopping_group);
        mTxtGroupLayout = (LinearLayout) mContainer.findViewById(R.id.txt_url_group);
        groupArray.clear();
        groupArray.add(mVideoGroupLayout);
        groupArray.add(mNewsGroupLayout);
        groupArray.add(mNovelGroupLayout);
        groupArray.add(mSocialGroupLayout);
        groupArray.add(mShoppingGroupLayout);
        groupArray.add(mTxtGroupLayout);

        mllVideoTitle = (LinearLayout) mContainer.findViewById(R.id.ll_video_group);
        mllNewsTitle = (LinearLayout) mContainer.findViewById(R.id.ll_news_group);
        mllNovelTitle = (LinearLayout) mContainer.findViewById(R.id.ll_novel_group);
        mllSocialTitle = (LinearLayout) mContainer.findViewById(R.id.ll_social_group);
        mllShoppingTitle = (LinearLayout) mContainer.findViewById(R.id.ll_shopping_group);
        titleArray.add(mllVideoTitle);
        titleArray.add(mllNewsTitle);
        titleArray.add(mllNovelTitle);
        titleArray.add(mllSocialTitle);
        titleArray.add(mllShoppingTitle);

        // Fills items from the ad table or the built-in images, and starts the background ad
        // download.
        initAllItems();
        // Positions are taken modulo items.size(), so a position beyond the list wraps round.
        // Returning POSITION_NONE makes every notifyDataSetChanged call rebuild all pages, which
        // loadAdItems depends on after replacing the page views.
        pAdapter = new PagerAdapter() {

            @Override
            public Object instantiateItem(View arg0, int arg1) {
                // The ViewPager is used directly as the container, so the arg0 parameter is never
                // read. loadAdItems relies on this when it passes null.
                View layout = items.get(arg1 % items.size());
                pager.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(View arg0, int arg1, Object arg2) {
                View layout = items.get(arg1 % items.size());
                // A page is only detached if it still hangs off the pager, so a view removed
                // earlier does not cause an error.
                if (layout.getParent() == pager)
                    pager.removeView(layout);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        pager.setAdapter(pAdapter);

        // A manual swipe keeps the radio dots and mCurrentItem in line with the page, and rebinds
        // the tap action of the selected page's image.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Wraps the position into the page range. With 3 pages, position 4 maps to page 1.
                mCurrentItem = position % items.size();
                pager.setCurrentItem(mCurrentItem);
                mGroup.check(mCurrentItem);

                items.get(position).findViewById(R.id.ad_item_image)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(mContext, position + ";" + showLocalAD, Toast.LENGTH_LONG).show();
                                // Remote ads are found by the id kept in the page tag. Built-in
                                // ones use the page position as an index into imgResUrl and are
                                // bounds-checked.
                                if (!showLocalAD) {
                                    int index = (Integer)items.get(position).getTag();

                                    Controller ctrl = Controller.getInstance();
                                    for (int i = 0; i < adItems.size(); i++) {
                                        if (adItems.get(i).getIndex() == index) {
                                            ctrl.loadUrlFromContext(adItems.get(i).getLinkUrl());
                                            break;
                                        }
                                    }
                                } else {
                                    if (position >= 0 && position < imgResUrl.length) {
                                        Controller ctrl = Controller.getInstance();
                                        ctrl.loadUrlFromContext(imgResUrl[position]);
                                    }
                                }
                            }
                        });

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Auto-scroll tick, every 4000 ms. It moves to the next page, wraps from the last page to
        // 0, and keeps the radio dot in step.
        mPagerAction = new Runnable() {
            @Override
            public void run() {
                // No pages yet, for example while the ad table is empty and still being refilled,
                // so it waits another period without touching the pager.
                if (mItem == 0) {
                    pager.postDelayed(mPagerAction, 4000);
                    return;
                }

                if (isFrist) {
                    mCurrentItem = 0;
                    isFrist = false;
                } else if (mCurrentItem == items.size() - 1) {
                    mCurrentItem = 0;
                } else {
                    mCurrentItem++;
                }

                pager.setCurrentItem(mCurrentItem);
                mGroup.check(mCurrentItem);

                pager.postDelayed(mPagerAction, 4000);
            }
        };

        // The first tick comes 100 ms after construction and sets page 0 through the isFrist
        // branch. Later ticks use the 4000 ms period.
        pager.postDelayed(mPagerAction, 100);
        // The tile grid is set up after the pager so the inflated container is added to this
        // layout only once, inside initDragGridview.
        initDragGridview();
        initUrlGroup();
    }

    /**
     * Creates the shared instance on first call with the one-argument constructor. Later calls
     * return that instance, whatever Activity is passed.
     */
    public static HomepageRecommendView getInstance(Activity ac) {
        if (mInstance == null) {
            mInstance = new HomepageRecommendView(ac);
        }
        return mInstance;
    }

    /**
     * Applies the home-page colour from BrowserSettings to the grid and the scroll container.
     * Night mode changes the group backgrounds and makes the group titles transparent.
     */
    public void setDragGridviewBackground() {

        mDragGv.setBackgroundResource(BrowserSettings.getInstance().getHomepageColor());
        mContainer.setBackgroundResource(BrowserSettings.getInstance().getHomepageColor());
        if ( BrowserSettings.getInstance().enableNightModeOn()){
            for ( int i = 0; i < groupArray.size(); i++){
                groupArray.get(i).setBackgroundResource(R.drawable.url_group_bg_night);
            }
            for ( int j = 0; j < titleArray.size(); j++){
                titleArray.get(j).setBackgroundResource(R.color.transparent);
            }
        } else {
            for ( int i = 0; i < groupArray.size(); i++){
                groupArray.get(i).setBackgroundResource(R.drawable.url_group_bg);
            }
            for ( int j = 0; j < titleArray.size(); j++){
                titleArray.get(j).setBackgroundResource(R.drawable.url_title_bg);
            }
        }
    }

    /**
     * Builds the tile list and the grid. The resource tiles are always added first. After them
     * come either the default tiles, saved at once when the store has no rows, or the stored rows
     * with any pending update merges. The container is then attached and the grid wired to an
     * adapter and to click and edit listeners.
     */
    private void initDragGridview() {
        mSqlHelp = new HomepageSQLHelper(mContext);
        // This cursor is only used to test whether any rows exist. initItemsByDb runs its own
        // query.
        Cursor cursor = mSqlHelp.query();
        mArrayRecommend.clear();
        initConstantGridItems();
        // A null cursor is treated like an empty table, so defaults are written.
        if (cursor == null || cursor.getCount() == 0) {
            final List<RecommendItem> list = initOriginalGridItems();
            if (list != null && list.size() > 0) {
                mArrayRecommend.addAll(list);
            }
            saveRecommendData();
        } else {
            initItemsByDb();
        }
        if (cursor != null) {
            cursor.close();
        }

        // The drag grid must be found before setDragGridviewBackground, which uses mDragGv.
        mDragGv = (DragGridView) mContainer.findViewById(R.id.grid_recommand);
        setDragGridviewBackground();

        this.addView(mContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        HomepageAdapter mAdapter = new HomepageAdapter(mContext, mArrayRecommend);
        mDragGv.setAdapter(mAdapter);
        mDragGv.setOnItemEditListener(this);
        mDragGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                XLog.d("ZK", "--------- agr2 = " + arg2 + " len = " + mArrayRecommend.size() + " ||  mDragGv : " + mDragGv.getCount());
                // The adapter adds one extra "add" cell after the tiles while the list is below
                // capacity. A tap on that last cell opens the blank-favourite page instead of
                // loading a tile.
                if (arg2 == mDragGv.getCount() - 1 && mArrayRecommend.size() < mDragGv.getCount()) {
                    BookmarkManagent bkm = new BookmarkManagent((Activity) mContext);
                    bkm.addBlankFavoritePage();
                } else {
                    String address = mArrayRecommend.get(arg2).getAddress();
                    int type = mArrayRecommend.get(arg2).getType();
                    clickLoadUrl(address, type);
                    // A tile marked new loses its mark on first tap, and the whole list is saved
                    // so the change persists.
                    if (mArrayRecommend.get(arg2).getNewItemFlag() == 1) {
                        XLog.d("ZK", "--------- agr2----- = " + arg2);
                        mArrayRecommend.get(arg2).setNewItemFlag(0);
                        updateItem(arg2, arg1);
                    }
                }
            }
        });
    }

    /**
     * Both arguments are only logged. The whole list is saved again.
     */
    protected void updateItem(int arg0, View view) {
        XLog.d("ZK", "updateItem-----------arg0 = " + arg0);
        saveRecommendData();
    }

    /**
     * Returns the shared instance, or null if getInstance(Activity) has not run yet.
     */
    public static HomepageRecommendView getInstance() {
        return mInstance != null ? mInstance : null;
    }

    /**
     * Static, so it can be set before the view exists. initItemsByDb reads it during construction.
     */
    public static void setUpdateFlag(boolean isUpdate) {
        XLog.d("ZK", "----------------" + "update" + "-------- ");
        HomepageRecommendView.isUpdate = isUpdate;
    }

    public static void setSkipUpdateFlag(boolean isUpdate) {
        XLog.d("ZK", "----------------" + "skipupdate" + "-------- ");
        HomepageRecommendView.isSkipUpdate = isUpdate;
    }

    /**
     * Instance readers for the static update flags used by initItemsByDb.
     */
    public boolean getUpdateFlag() {
        return isUpdate;
    }

    public boolean getSkipUpdateFlag() {
        return isSkipUpdate;
    }

    public boolean isDeleteEnabled() {
        return mDragGv.isDeleteEnabled();
    }

    /**
     * Loads the HomepageUpdate add list and drops every entry that already exists with the same
     * address and title. Each such existing tile gets a new mark instead. What stays in
     * tempArrayRecommend are the tiles still to add, and the delete list is kept for
     * delUpdateArray.
     */
    private void updateArrays() {
        final HomepageUpdate mHU = new HomepageUpdate(mContext);
        /* update more item */
        tempArrayRecommend = mHU.getUpdateArray();
        int len1 = tempArrayRecommend.size();
        final int len2 = mArrayRecommend.size();
        // Walks backwards so that removing entry i does not shift entries that have not been
        // checked yet.
        for (int i = len1 - 1; i >= 0; i--) {
            for (int j = 0; j < len2; j++) {
                if (tempArrayRecommend.get(i).getAddress().equals(mArrayRecommend.get(j).getAddress())
                        && tempArrayRecommend.get(i).getTitle().equals(mArrayRecommend.get(j).getTitle())) {
                    tempArrayRecommend.remove(i);
                    // Only the first matching tile is marked, because of the break.
                    mArrayRecommend.get(j).setNewItemFlag(1);
                    break;
                }
            }
        }

        /* update delete item */
        tempDelArrayRecommend = mHU.getUpdateDelArray();
        XLog.d("ZK", "tempModArrayRecommend = " + mArrayRecommend.size() + " ; tempDelArrayRecommend = " + tempDelArrayRecommend.size());

    }

    /**
     * Removes every tile whose address matches any entry of the delete list, then clears that
     * list.
     */
    private void delUpdateArray() {
        XLog.d("ZK", "mArrayRecommend = " + mArrayRecommend.size() + " ; tempDelArrayRecommend = " + tempDelArrayRecommend.size());
        if (tempDelArrayRecommend.size() != 0) {
            int len1 = tempDelArrayRecommend.size();
            final int len2 = mArrayRecommend.size();
            // Walks backwards so a removal at i does not skip the element that moves into i.
            for (int i = len2 - 1; i >= 0; i--) {
                for (int j = 0; j < len1; j++) {
                    XLog.d("ZK", "i = " + i + " ; j = " + j + " ;tempDelArrayRecommend: " + tempDelArrayRecommend.get(j).getTitle());
                    if (mArrayRecommend.get(i).getAddress().equals(tempDelArrayRecommend.get(j).getAddress())) {
                        mArrayRecommend.remove(i);
                        break;
                    }
                }
            }
            tempDelArrayRecommend.clear();
        }
    }

    /**
     * Appends each staged tile whose title is not in the list yet, marked new, then clears the
     * staging list.
     */
    private void updateSkipArray() {
        XLog.d("ZK", "mArrayRecommend = " + mArrayRecommend.size() + " ; tempArrayRecommend = " + tempArrayRecommend.size());
        if (tempArrayRecommend.size() != 0) {
            int len1 = tempArrayRecommend.size();
            final int len2 = mArrayRecommend.size();
            // len2 is taken before the loop, so tiles appended in this loop are not compared with
            // later staged tiles. delDuplicate, which initItemsByDb runs next, removes any repeats
            // this leaves.
            for (int i = 0; i < len1; i++) {
                boolean temp = true;
                for (int j = 0; j < len2; j++) {
                    if (mArrayRecommend.get(j).getTitle().equals(tempArrayRecommend.get(i).getTitle())) {
                        temp = false;
                        break;
                    }
                }
                if (temp) {
                    tempArrayRecommend.get(i).setNewItemFlag(1);
                    mArrayRecommend.add(tempArrayRecommend.get(i));
                }
            }
            tempArrayRecommend.clear();
        }
    }

    /**
     * Keeps the first tile of each group that shares an address or a title with an earlier one.
     * For example [A(x), B(y), C(x)] becomes [A(x), B(y)], because C repeats A's address.
     */
    private void delDuplicate() {
        XLog.d("ZK", "-----delDuplicate---- ");
        for (int i = 0; i < mArrayRecommend.size(); i++) {
            for (int j = i + 1; j < mArrayRecommend.size(); j++) {
                if (mArrayRecommend.get(i).getAddress().equals(mArrayRecommend.get(j).getAddress())
                        || mArrayRecommend.get(i).getTitle().equals(mArrayRecommend.get(j).getTitle())) {
                    mArrayRecommend.remove(j);
                    XLog.d("ZK", "-----j = " + j);
                    // the next item has moved into index j
                    j--;
                }
            }
        }
    }

    /**
     * Uses the same integer resource that, multiplied by three, sets the tile capacity elsewhere.
     */
    public void switchOrientation(boolean isLandscape) {
        mDragGv.setNumColumns(mContext.getResources().getInteger(R.integer.homepage_vertical_count));
    }

    /**
     * Type HOME_ITEM_URL loads the address in the browser and then records a StatService event
     * chosen by the address prefix. Any other type is an action: "scan" opens the QR capture
     * screen for a result, and anything else is only logged.
     */
    private void clickLoadUrl(final String input, int type) {
        if (type == HOME_ITEM_URL) {
            Controller ctrl = Controller.getInstance();
            ctrl.loadUrlFromContext(input);

            // else-if stops at the first prefix that matches. That is why the longer prefix on a
            // host is tested before the shorter prefix of the same host. Reversing them would file
            // both under the shorter one.
            if (input.startsWith("http://m.hao123.com/a/tianqi")) {
                StatService.onEvent(mContext , "m9" , "tianqi");
            } else if (input.startsWith("http://m.hao123.com")) {
                StatService.onEvent(mContext , "m0" , "hao123");
            } else if (input.startsWith("http://top.vendor.example")) {
                StatService.onEvent(mContext , "m1" , "video");
            } else if (input.startsWith("http://phone-shop.example/")) {
                StatService.onEvent(mContext , "m3" , "zopo");
            } else if (input.startsWith("http://ai.m.taobao.com?pid=YOUR_TAOBAO_PID")) {
                StatService.onEvent(mContext , "m4" , "taobao");
            } else if (input.startsWith("http://m.weibo.cn")) {
                StatService.onEvent(mContext , "m5" , "weibo");
            } else if (input.startsWith("http://k.sogou.com")) {
                StatService.onEvent(mContext , "m6" , "novel");
            } else if (input.startsWith("http://m.sohu.com")) {
                StatService.onEvent(mContext , "m7" , "news");
            } else if (input.startsWith("http://m.qiushibaike.com")) {
                StatService.onEvent(mContext , "m8" , "qiushi");
            } else if (input.startsWith("http://tieba.baidu.com")) {
                StatService.onEvent(mContext , "m10" , "teiba");
            } else if (input.startsWith("http://www.vendor.example")) {
                StatService.onEvent(mContext , "m11" , "xnet");
            } else if (input.startsWith("http://tv-shop.example/")) {
                StatService.onEvent(mContext , "m12" , "e-ch");
            } else if (input.startsWith("http://app.lenovo.com")) {
                StatService.onEvent(mContext , "m13" , "app");
            }
        } else {
            if ("scan".equals(input)) {
                final Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
                ((BrowserActivity)mContext).startActivityForResult(openCameraIntent, 702);
                StatService.onEvent(mContext , "m2" , "scan");
            } else {
                Log.w("HomepageView", "url " + input);
            }
        }
    }

    /**
     * Returns 0 if a tile with the same address exists, 2 if the grid is at capacity (vertical
     * count times three, for example 4 * 3 = 12), or 1 after adding the tile with the default
     * icon, rebuilding the adapter and saving.
     */
    public int addHomepageItem(int order, final String title, final String address, int type) {

        for (int i = 0; i < mArrayRecommend.size(); i++) {
            if (mArrayRecommend.get(i).getAddress().equals(address)) {
                return 0;
            }
        }
        if (mArrayRecommend.size() >= mContext.getResources().getInteger(R.integer.homepage_vertical_count) * 3 ) {
            return 2;
        } else {
            final Bitmap bmp = getBitmapFromResources(R.drawable.homepage_default_icon);
            // The tile's type is also passed as its delete mode, and the new mark is 0.
            final RecommendItem item = createItems(order, title, address, type, bmp, type, 0);
            mArrayRecommend.add(item);
            // A new adapter is set rather than only notifying the old one, so the grid's extra
            // "add" cell is recounted.
            final HomepageAdapter mAdapter = new HomepageAdapter(mContext, mArrayRecommend);
            mDragGv.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            saveRecommendData();
        }
        return 1;
    }

    /**
     * Builds a tile entirely from resource ids. A title id of -1 gives an empty title. The icon
     * resource must be a BitmapDrawable or the cast throws. The id -1 marks the tile as not loaded
     * from the database.
     */
    private RecommendItem createItems(int order, int titleRes, int urlRes, int typeRes, int bmpRes, int deleteModeRes, int newItemRes) {
        String title;
        if (titleRes == -1) {
            title = "";
        } else {
            title = mContext.getResources().getString(titleRes);
        }
        final String url = mContext.getResources().getString(urlRes);
        final BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(bmpRes);
        final int type = mContext.getResources().getInteger(typeRes);
        final int deleteMode = mContext.getResources().getInteger(deleteModeRes);
        final int newItem = mContext.getResources().getInteger(newItemRes);

        return new RecommendItem(-1, order, title, url, type, bd.getBitmap(), deleteMode, null, newItem);
    }

    /**
     * The delete mode is fixed at 0, and the new-item flag is left to the shorter RecommendItem
     * constructor.
     */
    private RecommendItem createItems(int order, String title, String url, int type, Bitmap bmp) {
        return new RecommendItem(-1, order, title, url, type, bmp, 0, null);
    }

    private RecommendItem createItems(int order, String title, String url, int type, Bitmap bmp, int typeDelete, int newItem) {
        return new RecommendItem(-1, order, title, url, type, bmp, typeDelete, null, newItem);
    }

    /**
     * Resource-defined tiles, built again on every start. The order argument does not follow list
     * position. Their delete mode comes from resources, and saveRecommendData skips mode 1 tiles,
     * so those are never stored and always come from here.
     */
    private void initConstantGridItems() {
        mArrayRecommend.add(createItems(1, R.string.item_1_title, R.string.item_1_address, R.integer.item_1_type, R.drawable.icon_recommand,
                R.integer.item_1_type_delete, R.integer.item_1_type_newitem));
        mArrayRecommend.add(createItems(3, R.string.item_3_title, R.string.item_3_address, R.integer.item_3_type, R.drawable.icon_scan,
                R.integer.item_3_type_delete, R.integer.item_3_type_newitem));
        mArrayRecommend.add(createItems(9, R.string.item_9_title, R.string.item_9_address, R.integer.item_9_type, R.drawable.icon_weather,
                R.integer.item_9_type_delete, R.integer.item_9_type_newitem));
        mArrayRecommend.add(createItems(13, R.string.item_13_title, R.string.item_13_address, R.integer.item_13_type, R.drawable.icon_apks,
                R.integer.item_13_type_delete, R.integer.item_13_type_newitem));
        mArrayRecommend.add(createItems(6, R.string.item_6_title, R.string.item_6_address, R.integer.item_6_type, R.drawable.icon_stories,
                R.integer.item_6_type_delete, R.integer.item_6_type_newitem));
        mArrayRecommend.add(createItems(31, R.string.item_31_title, R.string.item_31_address, R.integer.item_31_type,
                R.drawable.icon_live, R.integer.item_31_type_delete, R.integer.item_31_type_newitem));
        mArrayRecommend.add(createItems(32, R.string.item_32_title, R.string.item_32_address, R.integer.item_32_type,
                R.drawable.icon_photo, R.integer.item_32_type_delete, R.integer.item_32_type_newitem));
        // The order numbers here differ from the resource numbering, for example order 16 with the
        // item_21 resources.
        mArrayRecommend.add(createItems(16, R.string.item_21_title, R.string.item_21_address, R.integer.item_21_type,
                R.drawable.icon_phone, R.integer.item_21_type_delete, R.integer.item_21_type_newitem));
        mArrayRecommend.add(createItems(17, R.string.item_22_title, R.string.item_22_address, R.integer.item_22_type,
                R.drawable.icon_tuan, R.integer.item_22_type_delete, R.integer.item_22_type_newitem));
        mArrayRecommend.add(createItems(20, R.string.item_25_title, R.string.item_25_address, R.integer.item_25_type,
                R.drawable.icon_money, R.integer.item_25_type_delete, R.integer.item_25_type_newitem));
        mArrayRecommend.add(createItems(19, R.string.item_24_title, R.string.item_24_address, R.integer.item_24_type,
                R.drawable.icon_tourism, R.integer.item_24_type_delete, R.integer.item_24_type_newitem));
        mArrayRecommend.add(createItems(18, R.string.item_23_title, R.string.item_23_address, R.integer.item_23_type,
                R.drawable.icon_marriage, R.integer.item_23_type_delete, R.integer.item_23_type_newitem));
        mArrayRecommend.add(createItems(10, R.string.item_33_title, R.string.item_33_address, R.integer.item_33_type,
                R.drawable.icon_5co, R.integer.item_33_type_delete, R.integer.item_33_type_newitem));
    }

    /**
     * Default tiles used when the store is empty or when a skip-update merge is requested.
     */
    private List<RecommendItem> initOriginalGridItems() {
        XLog.d("ZK", "-----initOriginalGridItems-----");
        final List<RecommendItem> originalArrayRecommend = new ArrayList<RecommendItem>();
        originalArrayRecommend.add(createItems(8, R.string.item_8_title, R.string.item_8_address, R.integer.item_8_type,
                R.drawable.icon_qb, R.integer.item_8_type_delete, R.integer.item_8_type_newitem));
        return originalArrayRecommend;
    }

    /**
     * Appends one tile per stored row that has a non-empty title. The caller has already checked
     * that the table has rows, because the do-while reads the first row without testing
     * moveToFirst. Afterwards one pending update merge is applied, and duplicates are removed.
     */
    private void initItemsByDb() {
        final Cursor cursor = mSqlHelp.query();
        cursor.moveToFirst();
        do {
            final int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            final int order = cursor.getInt(cursor.getColumnIndexOrThrow("_order"));
            final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            final String address = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            final int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            final byte[] thumbData = cursor.getBlob(cursor.getColumnIndexOrThrow("thumbnail"));
            Bitmap bmp = null;
            if (thumbData != null) {
                bmp = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
            }
            final int other1 = cursor.getInt(cursor.getColumnIndexOrThrow("other_1"));
            final String other2 = cursor.getString(cursor.getColumnIndexOrThrow("other_2"));
            // During either kind of update the stored new marks are dropped (left at 0), so only
            // tiles marked by the merge show as new.
            int isNewItem = 0;

            if (!getSkipUpdateFlag() && !getUpdateFlag()) {
                isNewItem = cursor.getInt(cursor.getColumnIndexOrThrow("newitem"));
            }

            // Rows with an empty or null title are left out. This includes the row with an empty
            // title that saveRecommendData writes after the tiles.
            if (title != null && !title.isEmpty()) {
                final RecommendItem item = new RecommendItem(id, order, title, address, type, bmp, other1, other2, isNewItem);
                mArrayRecommend.add(item);
            }
        } while (cursor.moveToNext());
        cursor.close();

        XLog.d("ZK", "initItemsByDb------ 1");

        // Update merge: mark existing tiles, remove the deleted ones, append the rest, then save.
        // The flag is cleared first so it runs once.
        if (getUpdateFlag()) {
            XLog.d("ZK", "initItemsByDb------ 2");
            setUpdateFlag(false);
            updateArrays();
            delUpdateArray();
            // Only the entries updateArrays left in the staging list, which are tiles not already
            // present, are appended here.
            mArrayRecommend.addAll(tempArrayRecommend);
            saveRecommendData();
        } else if (getSkipUpdateFlag()) {
            XLog.d("ZK", "initItemsByDb------ 3");
            setSkipUpdateFlag(false);
            XLog.d("ZK", "-----initOriginalGridItems------" + 2);
            tempArrayRecommend = initOriginalGridItems();
            updateSkipArray();
            saveRecommendData();
        }

        // Runs after any merge and also when no flag is set. The saves above were queued with the
        // list before this step.
        delDuplicate();
    }

    /**
     * Replaces the tile list with entries from home.json in the files directory, if that file
     * exists and parses as a JSON array. Only the list changes; the adapter is not reset and
     * nothing is saved. Entries that are not objects are skipped. Each object must have icon,
     * title, url and type, or the getter throws.
     */
    public void init(Context ctx) {
        mContext = ctx;
        final JsonArray array = loadJsonArray(ctx, new File(ctx.getFilesDir() + "/home.json"));
        if (array != null) {
            mArrayRecommend.clear();

            // Order numbers count only the kept entries: 1, 2, 3 and so on.
            int idx = 1;
            for (JsonElement item : array) {
                if (item == null || !item.isJsonObject()) {
                    continue;
                }

                final JsonObject jobj = item.getAsJsonObject();
                // Loads with Ion and blocks until the image is decoded or fails.
                Bitmap bmp = loadBitmap(mContext, new File(jobj.get("icon").getAsString()));
                // A missing or unreadable icon falls back to the app launcher icon.
                if (bmp == null) {
                    BitmapDrawable bDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_launcher);
                    bmp = bDrawable.getBitmap();
                }
                mArrayRecommend.add(createItems(idx++, jobj.get("title").getAsString(), jobj.get("url").getAsString(),
                        jobj.get("type").getAsInt(), bmp));
            }
        }
    }

    /**
     * Rewrites the whole tile table from a copy of the current list. Later UI changes cannot alter
     * the rows being written.
     */
    public void saveRecommendData() {
        final List<RecommendItem> snapshot = new ArrayList<RecommendItem>(mArrayRecommend);
        // The helper is captured now, so the queued task still writes through the helper that
        // existed when the save was requested.
        final HomepageSQLHelper sqlHelp = mSqlHelp;
        // The table is cleared and refilled inside one task. Because the executor has a single
        // thread, two saves cannot interleave their clear and insert steps.
        sSaveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sqlHelp.clear();
                for (int i = 0; i < snapshot.size(); i++) {
                    // Tiles with delete mode 1 are not stored. The loop index is still used as the
                    // order, so a skipped tile leaves a gap in the order values.
                    if (snapshot.get(i).getDeleteMode() == 1) {
                        continue;
                    }
                    final String title = snapshot.get(i).getTitle();
                    final String url = snapshot.get(i).getAddress();
                    final int type = snapshot.get(i).getType();
                    final Bitmap bmp = snapshot.get(i).getBmp();
                    final int other1 = snapshot.get(i).getDeleteMode();
                    final int isNewItem = snapshot.get(i).getNewItemFlag();
                    XLog.d("ZK", "saveRecommendData: i = " + i + ";" + "isNewItem = " + isNewItem);
                    // The extra-data column is always written as null.
                    sqlHelp.insert(i, title, url, type, bmp, other1, null, isNewItem);
                }

                // Ends the table with one more row: empty title and url, type -1, and 1 in its
                // last argument. initItemsByDb leaves it out because its title is empty.
                sqlHelp.insert(10001, "", "", -1, null, 1);
            }
        });
    }

    /**
     * Leaves edit mode. It hides and detaches the bottom bar, ends delete mode on the grid and
     * saves the list. onStartItemEdit must have run first, because mCustomBottomBar starts as
     * null.
     */
    public void finishDelete() {
        mCustomBottomBar.setVisibility(View.INVISIBLE);
        // The parent is checked because the bar is only attached when mFrameLayout was given.
        if (mCustomBottomBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCustomBottomBar.getParent()).removeView(mCustomBottomBar);
        }
        mDragGv.finishDelete();
        saveRecommendData();
    }

    /**
     * True only if the canonical path of the file lies under the canonical directory. Adding the
     * separator keeps a sibling such as "XDownloadOther" from matching "XDownload". Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null if the file is missing, or if Ion fails or is interrupted. Otherwise it waits
     * for the decoded bitmap.
     */
    private static Bitmap loadBitmap(Context ctx, File filename) {
        if (!filename.exists()) {
            return null;
        } else {
            try {
                // get() blocks the calling thread until Ion finishes.
                return Ion.with(ctx).load(filename).asBitmap().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Same pattern as loadBitmap, but parses the file as a JSON array. It returns null for a
     * missing file or any failure.
     */
    private static JsonArray loadJsonArray(Context ctx, File filename) {
        if (!filename.exists()) {
            return null;
        } else {
            try {
                return Ion.with(ctx).load(filename).asJsonArray().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Returns a copy of the bitmap with round corners of radius roundPx. The rounded rectangle is
     * drawn first and gives the canvas its alpha. SRC_IN then keeps bitmap pixels only where that
     * shape was painted, so the corners come out transparent.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas, so only the rounded rectangle has alpha for
        // SRC_IN to keep.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public Bitmap getBitmapFromResources(int id) {
        final Resources res = mContext.getResources();
        return BitmapFactory.decodeResource(res, id);
    }

    /**
     * Like getRoundedCornerBitmap, but the radii scale with size: a 100x80 bitmap with a rate of
     * 10 gets radii of 10 and 8. The whole canvas is first filled with grey at alpha 60, so after
     * SRC_IN the corners are not cut away but keep the bitmap at alpha 60 out of 255.
     */
    public Bitmap toRoundCorner(Bitmap bitmap, float rateOfRoundcorner) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(60, 41, 41, 41);
        // The default paint colour is opaque, so inside the rounded rectangle the bitmap is kept
        // at full alpha.
        canvas.drawRoundRect(rectF, bitmap.getWidth() / rateOfRoundcorner, bitmap.getHeight() / rateOfRoundcorner, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Called by DragGridView when editing starts. It builds the bottom bar, whose left label reads
     * "complete" and whose tap ends editing. If delete mode is off, it turns it on and shows the
     * delete button on each deletable tile.
     */
    @Override
    public void onStartItemEdit() {
        XLog.d("ZK", "--------onStartItemEdit-------------");
        mCustomBottomBar = new CustomBottomBar(mContext);
        mCustomBottomBar.findViewById(R.id.txtCenterFir).setVisibility(View.GONE);
        mCustomBottomBar.findViewById(R.id.txtCenterSec).setVisibility(View.GONE);
        mCustomBottomBar.findViewById(R.id.txtRight).setVisibility(View.GONE);
        ((TextView) mCustomBottomBar.findViewById(R.id.txtLeft)).setText(R.string.DownloadingAdapter_StateComplete);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        mCustomBottomBar.setLayoutParams(params);
        // Without a host frame the bar is created but not shown anywhere, and finishDelete still
        // detaches it safely.
        if (mFrameLayout != null) {
            mFrameLayout.addView(mCustomBottomBar);
        }
        mCustomBottomBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishDelete();
            }

        });
        mCustomBottomBar.setVisibility(View.VISIBLE);
        // Grid children are matched to list entries by child index. This holds while child 0 is
        // position 0. The last child is handled apart, because it may be the extra "add" cell.
        if (mDragGv.isDeleteEnabled() == false) {
            final int count = mDragGv.getChildCount();
            int i;
            mDragGv.setDeleteEnabled(true);
            for (i = 0; i < count - 1; i++) {
                XLog.d("ZK", "------deleteMode = " + mArrayRecommend.get(i).getDeleteMode());
                final View v = mDragGv.getChildAt(i).findViewById(R.id.iv_delete);
                // Only tiles with delete mode 0 get a delete button.
                if (mArrayRecommend.get(i).getDeleteMode() == 0) {
                    v.setVisibility(View.VISIBLE);
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            deleteDragView();
                        }
                    });
                }
            }
            final HomepageAdapter adapter = (HomepageAdapter) mDragGv.getAdapter();
            // Below capacity the last child is the "add" cell and is hidden during editing. At
            // capacity it is a real tile and gets the same delete treatment.
            if (adapter.getRealCount() < mContext.getResources().getInteger(R.integer.homepage_vertical_count) * 3) {
                mDragGv.getChildAt(i).setVisibility(View.GONE);
            } else {
                final View v = mDragGv.getChildAt(i).findViewById(R.id.iv_delete);
                if (mArrayRecommend.get(i).getDeleteMode() == 0) {
                    v.setVisibility(View.VISIBLE);
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            deleteDragView();
                        }
                    });
                }
            }
        }
    }

    /**
     * Removes the tile at the grid's current drag position, ends the drag and rebinds a fresh
     * adapter so the "add" cell count is recomputed. Nothing is saved here; finishDelete saves
     * when editing ends.
     */
    public void deleteDragView() {
        XLog.d("ZK", "--------deleteDragView-------------");
        mArrayRecommend.remove(mDragGv.getDragPosition());
        mDragGv.onStopDrag();
        final HomepageAdapter mAdapter = new HomepageAdapter(mContext, mArrayRecommend);
        mDragGv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called by DragGridView when editing ends. It switches delete mode off and hides every delete
     * button. If the grid is below capacity it shows the last child again, which is the "add"
     * cell.
     */
    @Override
    public void onFinishItemEdit() {
        XLog.d("ZK", "---------onFinishItemEdit----");
        if (mDragGv.isDeleteEnabled()) {
            final int count = mDragGv.getChildCount();
            mDragGv.setDeleteEnabled(false);
            int i;
            for (i = 0; i < count - 1; i++) {
                final View v = mDragGv.getChildAt(i).findViewById(R.id.iv_delete);
                v.setVisibility(View.GONE);
            }

            final HomepageAdapter adapter = (HomepageAdapter) mDragGv.getAdapter();
            if (adapter.getRealCount() >= mContext.getResources().getInteger(R.integer.homepage_vertical_count) * 3) {
                final View v = mDragGv.getChildAt(i).findViewById(R.id.iv_delete);
                v.setVisibility(View.GONE);
            } else {
                mDragGv.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the banner from the ad table. It detaches the old pages, reads every ad row, and
     * uses the downloaded images if at least one row's file exists, otherwise the built-in images.
     * It then refreshes the pager and adds or removes radio dots until there is one per page.
     */
    private void loadAdItems() {
        adItems.clear();
        // Pages are detached before items is cleared, because destroyItem looks pages up in items.
        for (int i = 0 ; i < items.size(); i++) {
            pAdapter.destroyItem(null, i, null);
        }
        items.clear();

        adHelper = new ADHelper(mContext);
        Cursor cursor = adHelper.query();
        // Counts only rows whose image file is actually on disk. This decides between remote and
        // built-in banners.
        int existRemoteAdSize = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                int index = cursor.getInt(cursor.getColumnIndexOrThrow("adid"));
                String addr = cursor.getString(cursor.getColumnIndexOrThrow("addr"));
                String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                String md5 = cursor.getString(cursor.getColumnIndexOrThrow("md5"));
                String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));

                ADItem item = new ADItem(index, addr, url, md5, path, false);
                adItems.add(item);

                if (path != null) {
                    File tmpFile = new File(path);
                    if (tmpFile.exists()) {
                        existRemoteAdSize++;
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // If any one file exists, every ad row gets a page, including rows whose file is missing.
        if (adItems.size() > 0 && existRemoteAdSize > 0) {
            showLocalAD = false;

            for (int i = 0; i < adItems.size(); i++) {
                items.add(initPagerItem(adItems.get(i).getPath(), adItems.get(i).getIndex()));
            }
        } else {
            showLocalAD = true;

            for (int i = 0; i < imgResIDs.length; i++) {
                items.add(initPagerItem(imgResIDs[i], i));
            }
        }

        // Lets the auto-scroll runnable start moving once pages exist.
        mItem = items.size();

        // pAdapter is still null on the first call from the constructor, before the pager adapter
        // is created.
        if (pAdapter != null) {
            pAdapter.notifyDataSetChanged();
        }

        // Dots are matched to the page count. With 1 dot and 3 pages, dots with ids 1 and 2 are
        // added. With 3 dots and 1 page, dots 2 and then 1 are removed from the end.
        int radioBtnSize = mGroup.getChildCount();
        int i = 0;
        if (radioBtnSize < mItem) {
            for (i = radioBtnSize; i < mItem; i++) {
                RadioButton radioBtn = new RadioButton(mContext);
                // The id equals the page index, so mGroup.check(page) selects this dot.
                radioBtn.setId(i);
                int size = (int) getResources().getDimension(R.dimen.switch_btn_width);
                LinearLayout.LayoutParams parmas = new
                        LinearLayout.LayoutParams(size, size);

                radioBtn.setPadding(3, 3, 3, 3);
                radioBtn.setLayoutParams(parmas);
                radioBtn.setChecked(false);
                // The dots only show the position; they cannot be clicked.
                radioBtn.setClickable(false);
                radioBtn.setButtonDrawable(R.drawable.btn_radio_holo_light1);
                mGroup.addView(radioBtn);
            }
        } else if (radioBtnSize > mItem) {
            for (i = radioBtnSize - 1; i >= mItem; i--) {
                mGroup.removeViewAt(i);
            }
        }
    }

    /**
     * Shows whatever ads are already stored first, then makes sure the XDownload folder exists and
     * starts the background download that refreshes them.
     */
    private void initAllItems() {
        loadAdItems();

        ADPath = mContext.getFilesDir().getAbsolutePath();
        if (ADPath != null && !ADPath.isEmpty()) {
            ADPath += File.separator + "XDownload" + File.separator;
            File adDirFile = new File(ADPath);
            if (!adDirFile.exists()) {
                adDirFile.mkdirs();
            }

            // The download is only started when the files directory path is not empty.
            startDownloadADThread();
        }
    }

    /**
     * Fetches the ad list as a JSON array on a new thread, bypassing Ion's cache. The first object
     * carries only the version. Each later object is one ad, saved as a file named after its md5
     * in XDownload. A valid cached file is recorded right away, and any other ad is downloaded and
     * then recorded. Each recorded ad triggers loadAdItems.
     */
    private void startDownloadADThread() {
        mContext.getApplicationContext().getResources().getDisplayMetrics();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread until the list is fetched and parsed. A failure
                    // ends the whole pass through the catch blocks below.
                    JsonArray array = Ion.with(mContext)
                                         .load(com.x.config.XConfig.server("http://www.vendor.example/ad/x_phone_carousel_ad.xml"))
                                         .noCache()
                                         .asJsonArray().get();
                    // Only the first object that is a JSON object is read as the version header;
                    // all later ones are ads.
                    boolean versionLine = true;

                    for (JsonElement item : array) {
                        if (item == null || !item.isJsonObject()) {
                            continue;
                        }

                        final JsonObject json = item.getAsJsonObject();
                        if (versionLine) {
                            adVersion = json.get("version").getAsInt();
                            versionLine = false;
                            continue;
                        }
                        final int index = json.get("id").getAsInt();
                        final String addrString = json.get("addr").getAsString();
                        final String linkUrl = json.get("url").getAsString();
                        final String md5 = json.get("md5").getAsString();

                        // The extension is the text after the last dot of the image address. For
                        // "img/a.png" that is "png". With no dot, or a dot only at the very start,
                        // the default is used.
                        int subffixIndex = addrString.lastIndexOf(".");
                        String subffix = ".jpg";
                        if (subffixIndex > 0) {
                            subffix = addrString.substring(subffixIndex + 1);
                        }

                        String dirPath = mContext.getFilesDir()
                                + File.separator + "XDownload" + File.separator;
                        // The file name comes from the md5 value, so the same image is found again
                        // on the next run without downloading it.
                        String filePath = dirPath + md5 + "." + subffix;

                        File imgPath = new File(dirPath);
                        if (!imgPath.exists() || !imgPath.isDirectory()) {
                            imgPath.mkdirs();
                        }

                        File imgFile = new File(filePath);
                        // An ad whose built file path lands outside the download folder is
                        // skipped, and nothing is written for it.
                        if (!isInsideDir(imgPath, imgFile)) {
                            continue;
                        }
                        // An existing file is reused only if its MD5 matches the listed value,
                        // ignoring case. A mismatched file is deleted and downloaded again below.
                        if (imgFile.exists()) {
                            String fileMD5 = Utils.getMd5OfFile(filePath);
                            if (fileMD5.equalsIgnoreCase(md5)) {
                                // The row is recorded before the banner is rebuilt, so loadAdItems
                                // finds it.
                                adHelper.insert(adVersion, index, addrString, linkUrl, md5, filePath, true);

                                File fileTmp = new File(filePath);
                                // loadAdItems touches views, so it is posted to the UI thread of
                                // the Activity that mContext must be.
                                if (fileTmp.exists()) {
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        public void run() {
                                            loadAdItems();
                                        }
                                    });
                                    continue;
                                }
                            } else {
                                // The stale file is removed so that the download below writes a
                                // fresh copy.
                                imgFile.delete();
                            }
                        }

                        if (addrString != null && !addrString.isEmpty()) {
                            Ion.with(mContext)
                                .load(addrString)
                                .noCache()
                                .write(imgFile)
                                .setCallback(new FutureCallback<File>() {
                                        @Override
                                        public void onCompleted(Exception e, File file) {
                                            // Only a successful download is recorded and shown. A
                                            // failed one is dropped without retry until the next
                                            // run.
                                            if (e == null) {
                                                adHelper.insert(adVersion, index, addrString, linkUrl, md5, file.getAbsolutePath(), true);
                                                loadAdItems();
                                            }
                                        }
                                    });
                        }
                    }
                } catch (InterruptedException e1) {
                                e1.printStackTrace();
                } catch (ExecutionException e1) {
                                e1.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds a banner page from a built-in drawable. The tag idx indexes imgResUrl, and it is
     * bounds-checked when clicked.
     */
    private View initPagerItem(int resID, int idx) {
        View layout1 = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.homepage_ad_item, null);
        ImageView imageView1 = (ImageView) layout1
                .findViewById(R.id.ad_item_image);
        imageView1.setImageResource(resID);
        // Only the image view is tagged here. The layout tag stays unset, unlike the remote-ad
        // pages.
        imageView1.setTag(idx);

        imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adIndex = (Integer)v.getTag();
                    if (adIndex >= 0 && adIndex < imgResUrl.length) {
                        Controller ctrl = Controller.getInstance();
                        ctrl.loadUrlFromContext(imgResUrl[adIndex]);
                    }
                }
            });

        return layout1;
    }

    /**
     * Builds a banner page from a downloaded image file. The tag holds the ad id, and a click
     * opens the link of the first adItems entry with that id.
     */
    private View initPagerItem(String imagePath, int index) {
        View layout1 = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.homepage_ad_item, null);

        ImageView imageView1 = (ImageView) layout1
                .findViewById(R.id.ad_item_image);
        // BitmapUtils decodes the file at the given path for display.
        Bitmap bm = BitmapUtils.getLocalAdBitmap(mContext, imagePath);
        imageView1.setImageBitmap(bm);
        // The same id is set on the image and on the layout. onPageSelected reads the layout tag
        // to find the ad.
        imageView1.setTag(index);

        imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adIndex = (Integer)v.getTag();
                    Controller ctrl = Controller.getInstance();
                    for (int i = 0; i < adItems.size(); i++) {
                        if (adItems.get(i).getIndex() == adIndex) {
                            ctrl.loadUrlFromContext(adItems.get(i).getLinkUrl());
                            break;
                        }
                    }
                }
            });

        // onPageSelected reads this tag as an Integer to look up the ad link.
        layout1.setTag(index);
        return layout1;
    }

    /**
     * Fills each of the six link grids from a pair of string arrays chosen by the grid's view id.
     * Names and addresses are paired by index, so each address array must be at least as long as
     * its name array. An unknown id falls back to the video arrays.
     */
    private void initUrlGroup() {
        for (int i = 0; i < gridArray.size(); i++) {
            // init title and string
            int resNameId = R.array.url_video_group_name;
            // Video arrays are the starting values, so the default branch below keeps them.
            int resAddrId = R.array.url_video_group_addr;
            ArrayList<UrlGroupInfo> infoList = new ArrayList<UrlGroupInfo>();

            // The grid's view id decides which resource arrays it gets, so the order of gridArray
            // does not matter here.
            int gridId = gridArray.get(i).getId();
            switch (gridId) {
            case R.id.video_group_grid:
                resNameId = R.array.url_video_group_name;
                resAddrId = R.array.url_video_group_addr;
                break;
            case R.id.news_group_grid:
                resNameId = R.array.url_news_group_name;
                resAddrId = R.array.url_news_group_addr;
                break;
            case R.id.novel_group_grid:
                resNameId = R.array.url_novel_group_name;
                resAddrId = R.array.url_novel_group_addr;
                break;
            case R.id.social_group_grid:
                resNameId = R.array.url_social_group_name;
                resAddrId = R.array.url_social_group_addr;
                break;
            case R.id.shopping_group_grid:
                resNameId = R.array.url_shopping_group_name;
                resAddrId = R.array.url_shopping_group_addr;
                break;
            case R.id.txt_url_group_grid:
                resNameId = R.array.txt_url_group_name;
                resAddrId = R.array.txt_url_group_addr;
                break;
            default:
                break;
            }

            String[] nameStrings = this.getResources().getStringArray(resNameId);
            String[] addrsStrings = this.getResources().getStringArray(resAddrId);
            // One entry per name. An address array shorter than its name array throws
            // ArrayIndexOutOfBoundsException.
            for (int j = 0; j < nameStrings.length; j++) {
                UrlGroupInfo info = new UrlGroupInfo();
                info.name = nameStrings[j];
                info.url = addrsStrings[j];
                infoList.add(info);
            }

            // Only the text-link group uses the text cell style (type 2); the other groups use
            // type 1.
            gridArray.get(i).setAdapter(new UrlGroupAdapter(mContext, infoList, resNameId == R.array.txt_url_group_name ?  2 : 1));

            gridArray.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The address comes from the holder that UrlGroupAdapter stored as the cell's
                    // tag. A cell without one does nothing.
                    Object addrObj = arg1.getTag();
                    if ( !(addrObj instanceof UrlGroupAdapter.UrlItemHolder)) {
                        return;
                    }

                    String address = ((UrlGroupAdapter.UrlItemHolder)addrObj).urlString;
                    // Cells whose address is "blank", in any case, do not react to taps.
                    if (address.equalsIgnoreCase("blank")) {
                        return;
                    }

                    clickLoadUrl(address, HOME_ITEM_URL);
                }

            });
        }
    }

    /**
     * Shows the tile list, plus one "add" cell at the end while the list has fewer than three
     * rows' worth of tiles. It also performs DragGridView's reorder and hide requests on
     * mArrayRecommend.
     */
    class HomepageAdapter extends BaseAdapter implements DragGridBaseAdapter {
        Context mCon;
        List<RecommendItem> mList;
        /**
         * Position of the tile being dragged. It is drawn invisible while delete mode is on; -1
         * hides nothing.
         */
        private int mHidePosition = -1;

        HomepageAdapter(Context con, List<RecommendItem> itemArray) {
            mCon = con;
            mList = itemArray;
        }

        /**
         * With a vertical count of 4 the capacity is 12: 11 tiles give 12 cells, and 12 tiles give
         * 12 cells.
         */
        @Override
        public int getCount() {
            return mList.size() < mContext.getResources().getInteger(R.integer.homepage_vertical_count) * 3 ?
                    mList.size() + 1 : mList.size();
        }

        /**
         * Number of real tiles, without the "add" cell. The edit callbacks use it to tell whether
         * the last child is the "add" cell.
         */
        public int getRealCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return (position < 0 || position >= mList.size() ? null : mList.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for each call instead of reusing convertView, so state set in
            // earlier calls, such as visibility, never carries over.
            final View view = View.inflate(mCon, R.layout.homepage_item, null);

            final ImageView imgView = (ImageView) view.findViewById(R.id.iv_icon);
            final TextView textView = (TextView) view.findViewById(R.id.tv_title);

            // Delete buttons and the hidden drag slot only apply to real tiles while delete mode
            // is on.
            if (mDragGv.isDeleteEnabled()) {
                if (position < mList.size()) {
                    // The dragged tile's slot stays empty while DragGridView draws its floating
                    // copy.
                    if (position == mHidePosition) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    if (mList.get(position).getDeleteMode() == 0) {
                        view.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.iv_delete).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                deleteDragView();
                            }
                        });
                    } else {
                        view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                    }
                }
            }

            // The "add" cell: position equal to the tile count while below capacity. It has the
            // add icon and no title, and is hidden during delete mode.
            if (mList.size() == position && mList.size() < mContext.getResources().getInteger(R.integer.homepage_vertical_count) * 3) {
                imgView.setImageResource(R.drawable.homepage_item_add_icon);
                textView.setText("");
                view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
                if (mDragGv.isDeleteEnabled()) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                imgView.setImageBitmap(mList.get(position).getBmp());
                textView.setText(mList.get(position).getTitle());
            }

            return view;
        }

        /**
         * Moves the tile at from to to, shifting the ones between by one step. For [A,B,C,D] with
         * from 0 and to 2, the swaps give [B,A,C,D] and then [B,C,A,D].
         */
        @Override
        public void reorderItems(int from, int to) {
            XLog.d("ZK", "-----from = " + from + " ;" + "to = " + to);
            // The moved tile is kept so it can be placed at the target index at the end.
            final RecommendItem temp = mArrayRecommend.get(from);
            // Adjacent swaps keep the relative order of the tiles that shift.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(mArrayRecommend, i, i + 1);
                }
            } else if (from > to) {
                for (int i = from; i > to; i--) {
                    Collections.swap(mArrayRecommend, i, i - 1);
                }
            }
            XLog.d("ZK", "-----onChange--------");
            // After the swaps the moved tile already sits at to, so this leaves it there.
            mArrayRecommend.set(to, temp);

        }

        /**
         * Called by DragGridView when a drag starts or ends. Redrawing here makes the dragged slot
         * empty or visible again.
         */
        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            notifyDataSetChanged();
        }
    }

}

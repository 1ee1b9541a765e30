/*
 * Shows downloads on two swipeable pages, in progress and finished, inside a sliding view pager
 * with a shared bottom bar. Init builds both pagers, hands their views to the view pager and
 * registers a listener with the global download manager. onDestroy removes that listener and
 * destroys each pager. Download callbacks are reposted to the UI thread: progress and errors go
 * only to the first pager, completions to both. mCurrentPager tracks the visible page; page
 * changes, pause and resume hide or show it, and back presses and bottom-bar clicks are routed to
 * it.
 */
package com.x.download;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.x.downloadmanager.DownloadListener;
import com.x.downloadmanager.DownloadManager;
import com.x.downloadmanager.DownloadRequest;
import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.phone.XDownloadManager;
import com.x.phone.view.CustomBottomBar;
import com.x.view.DownloadedPager;
import com.x.view.DownloadingPager;
import com.x.view.Pager;
import com.x.view.XThreeSlidingViewpager;

import java.util.ArrayList;

public class DownloadActivity extends Activity implements View.OnClickListener, XThreeSlidingViewpager.XViewpagerHandler {
    private static final String TAG="DownloadListActivity";
    private CustomBottomBar mBottomBarLayout;
    private LinearLayout mViewPagerContainer;
    private XThreeSlidingViewpager viewPager;
    public DownloadViewType type = DownloadViewType.INIT;
    private ArrayList<Pager> pagerList = new ArrayList<Pager>();
    /**
     * Page currently shown; it stays null until the first onPageChanged, so every use checks it
     * first.
     */
    private Pager mCurrentPager;
    /**
     * Passed to setOffscreenPageLimit in Init as the number of off-screen pages the view pager
     * keeps.
     */
    private int cachePagers = 1;
    private static final int UPDATE_GAP = 1500;
    private long lastUpdatedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(BrowserSettings.getInstance().getTheme());
        BrowserSettings.setActivityFullscreen(this);

        //配置背光
        int value = BrowserSettings.getBrightnessValue();
        BrowserSettings.setBrightness(this,value);

        // 配置横竖屏
        BrowserSettings.getInstance().switchScreenDirection(this);

        setContentView(R.layout.frame_download);
        Init();
        // Runs after Init so pagerList is filled; it makes the downloading page current and calls
        // its onShow.
        onPageChanged(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DownloadManager downmanager = XDownloadManager.getDownloadManager();
        // Undoes the registration made in Init, so the global manager stops sending callbacks that
        // would index into this finished activity's pagers.
        downmanager.removeDownloadListener(listener);

        for(Pager pager : pagerList) {
            pager.onDestroy();
        }
    }
    /**
     * Receives download manager callbacks; start, pause and delete events are ignored here.
     */
    DownloadListener listener = new DownloadListener() {

        @Override
        public void onStart(DownloadRequest request) {
            return;
        }

        @Override
        public void onPause(DownloadRequest request) {
            return;
        }

        @Override
        public void onProgress(final DownloadRequest request) {
            // Reposts to the UI thread before touching pager views; index 0 is the downloading
            // pager, added first in Init.
            DownloadActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    pagerList.get(0).onUpdate(request);
                }
            });

        }

        @Override
        public void onError(final DownloadRequest request) {
            DownloadActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    pagerList.get(0).onError(request);
                }
            });
        }

        @Override
        public void onComplete(final DownloadRequest request) {
            DownloadActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Both pagers get the completion: one holds the item that was downloading, the
                    // other lists finished items.
                    for(Pager pager : pagerList) {
                        pager.onComplete(request);
                    }
                }
            });
        }

        @Override
        public void onDelete(DownloadRequest request) {
            return;
        }
    };
    private void Init() {
        mBottomBarLayout = (CustomBottomBar) findViewById(R.id.bottomBarLayout);
        mBottomBarLayout.setType(4);
        mBottomBarLayout.setOnClickListener(this);
        mViewPagerContainer = (LinearLayout) findViewById(R.id.viewPagerContainer);

        // List order fixes the page indexes, 0 for downloading and 1 for downloaded; the listener
        // and onBackPressed both depend on it.
        Pager downloadingPager = new DownloadingPager(this, mBottomBarLayout);
        Pager downloadedPager = new DownloadedPager(this, mBottomBarLayout);
        pagerList.add(downloadingPager);
        pagerList.add(downloadedPager);

        // Views go in the same order as pagerList, so a page index from the view pager picks the
        // matching pager in onPageChanged.
        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(downloadingPager.getView());
        viewList.add(downloadedPager.getView());

        viewPager = XThreeSlidingViewpager.createInstance(this, viewList, null);
        viewPager.setTitles(R.string.DownloadActivity_Downloading, R.string.DownloadActivity_Downloaded, -1);
        viewPager.setPageHandler(this);
        viewPager.setOffscreenPageLimit(cachePagers);
        viewPager.setScrollEnabled(true);
        viewPager.setCursorSize(0, 4);
        // -1 and -1 are MATCH_PARENT for width and height.
        mViewPagerContainer.addView(viewPager, -1, -1);
        viewPager.setCurrentItem(0);

        // Registered only after pagerList is filled, because the callbacks index into it.
        DownloadManager downmanager = XDownloadManager.getDownloadManager();
        downmanager.addDownloadListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();

        if(mCurrentPager != null) {
            mCurrentPager.onHide();
        }

        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mCurrentPager != null) {
            mCurrentPager.onShow();
        }

        StatService.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // On the downloading page with bottom-bar type 0, back only calls onExitDeleting and never
        // closes. On the downloaded page the pager may consume back first, and if no pager is
        // current nothing happens. On any other page or type the activity closes.
        if(viewPager.getCurrentItem() == 0 && mBottomBarLayout.getType() == 0) {
            if(mCurrentPager != null) {
                mCurrentPager.onExitDeleting();
            }
        } else if(viewPager.getCurrentItem() == 1) {
            if(mCurrentPager != null) {
                boolean handled =  mCurrentPager.onBack();
                if(!handled) {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.txtLeft:
                // When the current pager handles back nothing more happens; otherwise, including
                // when no pager is current, the activity finishes.
                if(mCurrentPager != null && mCurrentPager.onBack()) {
                } else {
                    finish();
                }
                break;
            case R.id.txtCenterFir:
                if(mCurrentPager != null) {
                    mCurrentPager.onSelectAll();
                }
                break;
            case R.id.txtRight:
                if(mCurrentPager != null) {
                    mCurrentPager.onManager();
                }
                break;
        }
    }
    @Override
    public void onPageChanged(int currentItem) {
        // Hides the previous pager before showing the new one; currentItem must be 0 or 1, the
        // indexes of pagerList.
        if(mCurrentPager != null) {
            mCurrentPager.onHide();
        }
        Pager pager = pagerList.get(currentItem);
        pager.onShow();
        mCurrentPager = pager;
    }
}

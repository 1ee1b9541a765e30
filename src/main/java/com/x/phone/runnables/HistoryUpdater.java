/*
 * Records one visited page in the browser history on whatever thread runs it. The constructor
 * captures the page data, and run() writes that data through the bookmarks provider wrapper and
 * then trims the history to the size stored in the default preferences.
 */
package com.x.phone.runnables;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.x.phone.R;
import com.x.phone.provider.BookmarksProviderWrapper;

public class HistoryUpdater implements Runnable {
    private Bitmap mBitmap;
    private String mTitle,mUrl,mOriginalUrl;
    private Context mContext;
    public HistoryUpdater(Context context,String title,String url,String originalUrl,Bitmap bm){
        this.mContext = context;
        this.mTitle = title;
        this.mUrl = url;
        this.mOriginalUrl = originalUrl;
        this.mBitmap = bm;
        if(mUrl != null && mUrl.startsWith("http://cn.bing.com")){
        	mUrl = mUrl.substring("http://cn.bing.com".length());
        }
    }

    public void run() {
        if ((mUrl == null) || (mUrl.equals(mContext.getResources().getString(R.string.homepage_base)))) {  // 主页，不收藏
            return ;
        }

        BookmarksProviderWrapper.updateHistory(mContext.getContentResolver(), mTitle, mUrl, mOriginalUrl, mBitmap);
        // Truncation runs after the update and reads the limit as a string preference, falling
        // back to "90" when it is unset.
        BookmarksProviderWrapper.truncateHistory(
                mContext.getContentResolver(),
                PreferenceManager.getDefaultSharedPreferences(mContext).getString("BrowserHistorySize", "90")
                );
    }

}

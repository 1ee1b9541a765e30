/*
 * Posts and updates status-bar notifications for downloads, one per download, keyed by the request
 * id cast to int. updateActiveNotification builds an ongoing notification whose icon, ticker,
 * caption and click action follow the download state, with a percentage progress bar while
 * downloading. updateCompletedNotification cancels that notification and posts a dismissible one
 * under the same id, with the file URI on its click intent and a delete intent. Clicks and
 * dismissals are sent as broadcasts to OpenDownloadReceiver, carrying an action string and an id
 * extra. clearAll cancels every notification at once.
 */
package com.x.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.x.downloadmanager.DownloadRequest;
import com.x.downloadmanager.DownloadState;
import com.x.phone.OpenDownloadReceiver;
import com.x.phone.R;

public class DownloadNotification {
	
    private Context mContext;
    private NotificationManager mNotifManager;
    /**
     * These action strings go on the broadcast intents so OpenDownloadReceiver can tell open, list
     * and hide requests apart.
     */
    public final static String ACTION_HIDE = "DOWNLOAD_HIDE";
    private static final String TAG = "rzy";
    public final static String ACTION_LIST = "DOWNLOAD_LIST";
    public final static String ACTION_OPEN = "DOWNLOAD_OPEN";

    public DownloadNotification(Context ctx) {
        mContext = ctx;
        mNotifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns null when the total size is zero or negative, so there is no division by zero;
     * otherwise 250 of 1000 bytes puts 25 into the percent string.
     */
    private static String buildPercentageLabel(Context context, long nTotalBytes, long nCurrentBytes) {
        String label = null;
        
        if (nTotalBytes <= 0) {
            label = null;
        } else {
            // Multiplying before dividing keeps integer precision: 999 of 1000 gives 99, not 0.
            int percentage = (int) (nCurrentBytes * 100 / nTotalBytes);
            label = context.getString(R.string.DownloadNotification_DownloadPercent, percentage);
        }
        
        return label;
    }

    /**
     * name is the caller's event name; only "onStart" adds a ticker for a started download, so
     * later progress updates change the notification without a new ticker.
     */
    public void updateActiveNotification(DownloadRequest item, String name) {
    	String title = item.getTitle();
    	// Falls back to the destination file when the title is null or empty.
    	if (title == null || title.length() == 0) {
    		title = item.getDestFile();
    	}
    	String caption = "";
    	Intent intent = null;
    	String action = null;
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), 
                R.drawable.cworld_notify);
        builder.setLargeIcon(bm); 

        int icon = android.R.drawable.stat_sys_download;
        // A paused download shows the warning icon instead of the download arrow.
        boolean isPaused = item.getDownloadStatus() == DownloadState.PAUSE;
        if (isPaused) {
            icon = android.R.drawable.stat_sys_warning;
        }
        builder.setSmallIcon(icon);
        // Ongoing, so the user cannot swipe it away while the download is active.
        builder.setOngoing(true);
        builder.setWhen(item.getTimeStamp());

        if (item.getDownloadStatus() == DownloadState.COMPLETE) {
            builder.setTicker(title + "已完成下载");
            caption = mContext.getString(R.string.DownloadNotification_Downloaded);
            action = ACTION_OPEN;
        } else if (item.getDownloadStatus() == DownloadState.PAUSE) {
            builder.setTicker(title + "已暂停下载");
            caption = mContext.getString(R.string.DownloadingAdapter_Paused);
            action = ACTION_LIST;
        } else if (item.getDownloadStatus() == DownloadState.DELETE) {
            builder.setTicker(title + "已被删除");
            caption = mContext.getString(R.string.DownloadNotification_Cancel);
            action = ACTION_HIDE;
        } else if (item.getDownloadStatus() == DownloadState.ERROR) {
            builder.setTicker(title + "下载出错");
            caption = mContext.getString(R.string.DownloadingAdapter_Failed);
            action = ACTION_LIST;
        } else if (item.getDownloadStatus() == DownloadState.IDLE) {
            caption = mContext.getString(R.string.DownloadNotification_PrepareForDownload);
            action = ACTION_LIST;
        } else if (item.getDownloadStatus() == DownloadState.START) {
        	if (name.equalsIgnoreCase("onStart")) {
        		builder.setTicker(title + "下载开始");
        	}
            caption = mContext.getString(R.string.DownloadActivity_Downloading);
            action = ACTION_LIST;

            // The bar uses a percentage so large sizes fit in an int. The label below is computed from the long values.
            int max = 100;
            // The getTotalSize() > 0 guard shows 0 for an unknown size instead of dividing by
            // zero; 300 of 1200 bytes gives 25.
            final int progress = item.getTotalSize() > 0 ? (int) (item.getDownloadSize() * 100 / item.getTotalSize()) : 0;
            final boolean indeterminate = false;
            builder.setProgress(max, progress, indeterminate);
            builder.setContentInfo(buildPercentageLabel(mContext, item.getTotalSize(), item.getDownloadSize()));
        } else {
            caption =  mContext.getString(R.string.DownloadNotification_DownloadManager); 
            action = ACTION_LIST;
        }
        
        builder.setContentTitle(title);
        builder.setContentText(caption);
        // The class name makes this an explicit broadcast to OpenDownloadReceiver, and the id
        // extra tells it which download was clicked.
        intent = new Intent(action);
        intent.putExtra("id", item.getId());
        intent.setClassName(mContext, OpenDownloadReceiver.class.getName());
        // The id doubles as the request code, giving each download its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces its extras on every update.
        builder.setContentIntent(PendingIntent.getBroadcast(mContext, (int) item.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);

        final Notification notification = builder.build();
        
        // Posting under the same id replaces this download's earlier notification instead of
        // adding another.
        mNotifManager.notify((int)item.getId(), notification);
    }
    
    public void updateCompletedNotification(DownloadRequest item) {
    	String title = item.getTitle();
    	if (title == null || title.length() == 0) {
    		title = item.getDestFile();
    	}
    	String caption = "";
    	Intent intent = null;
    	String action = null;
    	
    	// Removes the active notification before the final one is posted under the same id.
    	mNotifManager.cancel((int) item.getId());
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), 
                R.drawable.cworld_notify);
        builder.setLargeIcon(bm);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        // Not ongoing, so the user can swipe it away, which fires the delete intent set below.
        builder.setOngoing(false);
        
        if (item.getDownloadStatus() == DownloadState.COMPLETE) {
            builder.setTicker(title + "已完成下载");
            caption = mContext.getString(R.string.DownloadActivity_Downloaded);
            action = ACTION_OPEN;
        } else if (item.getDownloadStatus() == DownloadState.PAUSE) {
            builder.setTicker(title + "已暂停下载");
            caption = mContext.getString(R.string.DownloadingAdapter_Paused);
            action = ACTION_LIST;
        } else if (item.getDownloadStatus() == DownloadState.DELETE) {
            builder.setTicker(title + "已被删除");
            caption = mContext.getString(R.string.DownloadNotification_Deleted);
            action = ACTION_HIDE;
        } else if (item.getDownloadStatus() == DownloadState.ERROR) {
            builder.setTicker(title + "下载出错");
            caption = mContext.getString(R.string.UpdateChecker_DownloadFailed);
            action = ACTION_LIST;
        } else if (item.getDownloadStatus() == DownloadState.IDLE) {
            caption = mContext.getString(R.string.DownloadNotification_PrepareForDownload);
            action = ACTION_LIST;
        } else if (item.getDownloadStatus() == DownloadState.START) {
            builder.setTicker(title + "开始下载");
            caption = mContext.getString(R.string.DownloadActivity_Downloading);
            action = ACTION_LIST;
        } else {
            caption =  mContext.getString(R.string.DownloadNotification_DownloadManager); 
            action = ACTION_LIST;
        }
        
        intent = new Intent(action);
        intent.putExtra("id", item.getId());
        intent.setClassName(mContext, OpenDownloadReceiver.class.getName());
        // Gives the receiver the downloaded file's location as the intent data.
        intent.setData(Uri.parse(item.getDestUri()));
        builder.setWhen(item.getTimeStamp());
        builder.setContentTitle(title);
        builder.setContentText(caption);
        // Request code 0 is used for every download; PendingIntent matching also compares the data
        // URI, so downloads with different URIs keep separate intents.
        builder.setContentIntent(PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // A second intent, with ACTION_HIDE and the download's id, fires when the user dismisses
        // the notification; it uses the id as its own request code.
        intent = new Intent(ACTION_HIDE);
        intent.putExtra("id", item.getId());
        intent.setClassName(mContext, OpenDownloadReceiver.class.getName());
        builder.setDeleteIntent(PendingIntent.getBroadcast(mContext, (int) item.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        
        final Notification notification = builder.build();
        Log.d(TAG, "notify comp id " + item.getId());
        mNotifManager.notify((int) item.getId(), notification);

    }
    
    /**
     * Cancels every notification this app has shown, not only the one for a single download.
     */
    public void clearAll() {
        mNotifManager.cancelAll();
    }

}

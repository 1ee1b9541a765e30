/*
 * WebView that, on every construction path, turns on JavaScript and exposes two bridge objects
 * through which page scripts start and stop reading page text aloud. It also picks a cache mode
 * from current connectivity. Both bridges and the connectivity check go through the
 * BrowserActivity singleton, so that activity must exist before this view is built.
 */
package com.x.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.x.phone.BrowserActivity;
import com.x.phone.voice.AssistantController;
import com.x.utils.XLog;

public class CustomWebView extends WebView{

	public CustomWebView(Context context) {
		super(context);
		addJavascriptForTTS();
		setLodeMode();
	}
	
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addJavascriptForTTS();
		setLodeMode();
	}
	
	public CustomWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		addJavascriptForTTS();
		setLodeMode();
	}
	
	private String mContentString = null;
	
	/**
	 * Exposed to scripts as local_obj; loadContent keeps the last text passed in and starts news
	 * reading with it.
	 */
	final class InJavaScriptContentGet {
		@JavascriptInterface
		public void loadContent(String content){
			mContentString = content;
			AssistantController.getInstance(BrowserActivity.getInstance()).startNewsRead(mContentString);
		}
  	}
	
	/**
	 * Exposed to scripts as stopTTS_obj.
	 */
	final class InJavaScriptStopTTS {
		@JavascriptInterface
		public void stopTTSRead(){
			AssistantController.getInstance(BrowserActivity.getInstance()).stopNewsRead();
		}
		
  	}
	
	private void addJavascriptForTTS(){
		XLog.d("ZK","---addJavascriptForTTS---");
		getSettings().setJavaScriptEnabled(true);
		
		addJavascriptInterface(new InJavaScriptContentGet(), "local_obj");
		addJavascriptInterface(new InJavaScriptStopTTS(), "stopTTS_obj");
	    
	}
	
	/**
	 * Connectivity is read once at construction; later network changes do not alter the mode
	 * chosen here.
	 */
	private void setLodeMode() {
		ConnectivityManager connMgr = (ConnectivityManager) BrowserActivity
				.getInstance().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

		// With no active, connected and available network, cached pages are used even if stale,
		// going to the network only when nothing is cached.
		if (activeInfo == null || !activeInfo.isConnected()
				|| !activeInfo.isAvailable()) {

			getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {

			getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		if (activeInfo != null)
			XLog.d("ZK","activeInfo------type = " + activeInfo.getType());

		XLog.d("ZK"," CacheMode = " + getSettings().getCacheMode());
	}

}

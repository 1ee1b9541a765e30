/*
 * Carries out browser actions that recognized voice commands map to: tab, navigation, zoom,
 * bookmark, history, settings, reading-aloud and exit operations. Most actions reach the browser
 * through the Controller singleton, and reading-aloud goes through AssistantController. Each
 * action returns a boolean to its caller. UI status updates from the recognizer flow through
 * setVoiceViewState to whatever VoiceUiChangedInterface was registered with setVoiceUiChangeInf.
 * Exiting shuts down the voice engine, then ends the process through a message on mHandler.
 */
package com.x.phone.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.x.phone.BookmarkManagent;
import com.x.phone.BookmarksActivity;
import com.x.phone.BrowserActivity;
import com.x.phone.Controller;
import com.x.phone.R;
import com.x.phone.SettingActivity;
import com.x.phone.view.BottomBar;

import java.net.URLEncoder;

public class CworldVoiceOperate{
	/**
	 * Message code handled by mHandler; receiving it ends the whole process, and only exitBrowser
	 * sends it.
	 */
	private static final int MSG_EXIT_BROWSER = 801;
	private Activity mActivity = null;

	private CworldVoiceControl.VoiceUiChangedInterface mVoiceUiChangedInf = null;

	private Handler mHandler = null;
	
	public CworldVoiceOperate(Activity ac){
		mActivity = ac;
		// Built with the no-argument Handler constructor, so it binds to the Looper of the thread
		// running this constructor; that thread must have a Looper, normally the UI thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if(msg != null){
					switch(msg.what){
						case MSG_EXIT_BROWSER:
							// Both calls end the process, so the break and super.handleMessage
							// below have no effect for this message.
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
							break;
						default:
							break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Returns false only when the BottomBar singleton has not been created yet; otherwise it
	 * triggers the same handling as the tabs button.
	 */
	public boolean tabsManager(){
		BottomBar bottomBar = BottomBar.getInstance();
		if(null == bottomBar){
			return false;
		}

		bottomBar.onTabsButton();

		return true;
	}

	public boolean switchTabByIndex(int tabIndex){
		return false;
	}

	public boolean stopReload(){
		Controller.getInstance().stopLoading();
		return true;
	}

	/**
	 * Asks the assistant to stop only when its reading status is not STOPPED; returns true either
	 * way, so callers cannot tell whether anything was stopped.
	 */
	public boolean stopNewsRead(){
		if(AssistantController.getVoiceReadFlag() != AssistantController.TTS_STATUS.STOPPED)
			AssistantController.getInstance(mActivity).stopNewsRead();
		return true;
	}

	/**
	 * Wraps strResult in a full HTML page whose title is the HTML-escaped hit string, with CSS
	 * that floats infobox and right-aligned blocks to the right. Resource Voice_WikiUrl is the
	 * base for relative links, and Voice_WikiWikiUrl plus the URL-encoded hit string becomes the
	 * history URL. For example, a hit string of "a b" is encoded as "a+b". The single-argument
	 * URLEncoder.encode uses the platform default charset.
	 */
	public void showWikiResult(String voiceHitString, String strResult){
		Controller.getInstance().getCurrentWebView().loadDataWithBaseURL(mActivity.getResources().getString(R.string.Voice_WikiUrl), 
				"<html><head><title>"+TextUtils.htmlEncode(voiceHitString)+"</title><style type='text/css'>.infobox{float:right;clear:right;}.floatright{float:right;clear:right;}.tright{float:right;clear:right;}</style></head><body>" 
		+ strResult+"</body></html>", "text/html", "utf-8", 
		mActivity.getResources().getString(R.string.Voice_WikiWikiUrl) + URLEncoder.encode(voiceHitString));
	}
	
	public boolean savePage(){
		return false;
	}
	
	/**
	 * Reading aloud is stopped before the reload, so speech does not continue over the page being
	 * replaced.
	 */
	public boolean refreshPage(){
		AssistantController.getInstance(mActivity).stopNewsRead();
		Controller.getInstance().getCurrentTopWebView().reload();
		return true;
	}
	
	public boolean playVideo(){
		return false;
	}
	
	public boolean pageZoomOut(){
		Controller.getInstance().getCurrentTopWebView().zoomOut();
		return true;
	}

	public boolean pageZoomIn(){
		Controller.getInstance().getCurrentTopWebView().zoomIn();
		return true;
	}	

	public boolean pageTop(){
		return true;
	}

	public boolean pageScrollUp(){
		return true;
	}

	public boolean pageScrollRigt(){
		return false;
	}

	public boolean pageScrollLeft(){
		return false;
	}

	public boolean pageScrollDown(){
		return true;
	}

	public boolean pageBottom(){
		return true;
	}

	/**
	 * Loads into the current tab rather than opening a new one.
	 */
	public boolean openWeb(String url){
		Controller.getInstance().loadUrl(Controller.getInstance().getCurrentTab(), url);
		return true;
	}

	/**
	 * changeTabsNum follows each tab open or close so the displayed tab count matches the new
	 * number of tabs.
	 */
	public boolean openTabToHomePage(){
		Controller.getInstance().openTabToHomePage();
		Controller.getInstance().changeTabsNum();
		return true;
	}

	public boolean openPreTab(){
		return false;
	}

	public boolean openPerfrences(){
		Intent myIntent = new Intent(mActivity, SettingActivity.class);
		mActivity.startActivity(myIntent);
		return true;
	}

	public boolean openOptionMenu(){
		return false;
	}

	public boolean openNextTab(){
		return false;
	}

	public boolean openLastTab(){
		return false;
	}

	public boolean openHomePage(){
		Controller.getInstance().loadUrl(Controller.getInstance().getCurrentTab(), Controller.getInstance().getSettings().getHomePage());
		return true;
	}

	/**
	 * Shares BookmarksActivity with openBookmarks; the BOOKMARK extra set to false selects
	 * history. Request code 701 is also used by openBookmarks, so the activity's result handler
	 * sees both under the same code.
	 */
	public boolean openHistory(){
		Intent i = new Intent(mActivity, BookmarksActivity.class);
		i.putExtra("BOOKMARK", false);
		mActivity.startActivityForResult(i, 701);
		return true;
	}

	public boolean openHelp(){
		Controller.getInstance().openTab(mActivity.getResources().getString(R.string.Voice_HelpPage), false, true, true);
		Controller.getInstance().changeTabsNum();
		return true;
	}

	public boolean openDownloads(){
		mActivity.startActivity(new Intent(mActivity, com.x.download.DownloadActivity.class));
		return true;
	}

	public boolean openBookmarks(){
		Intent i = new Intent(mActivity, BookmarksActivity.class);
		i.putExtra("BOOKMARK", true);
		mActivity.startActivityForResult(i, 701);
		return true;
	}

	/**
	 * Starts fetching page content for reading only when reading is STOPPED, so a repeated command
	 * does not restart reading that is already running.
	 */
	public boolean newsRead(){
		if(AssistantController.getVoiceReadFlag() == AssistantController.TTS_STATUS.STOPPED)
			AssistantController.getInstance(mActivity).getWebContent();
		return true;
	}

	public boolean inputUrl(){
		return false;
	}

	public boolean inputFinish(){
		return false;
	}

	public boolean html5Stop(){
		return false;
	}

	public boolean html5Seek(int skTime){
		return false;
	}

	public boolean html5Rewind(){
		return false;
	}

	public boolean html5Play(){
		return false;
	}

	public boolean html5Pause(){
		return false;
	}

	public boolean html5FastFoward(){
		return false;
	}

	public boolean goFoward(){
		Controller.getInstance().getCurrentTab().goForward();
		return true;
	}

	public boolean goBack(){
		Controller.getInstance().getCurrentTab().goBack();
		return true;
	}
	
	/**
	 * False when no AssistantController instance is available; otherwise it reports whether the
	 * voice window is showing.
	 */
	public boolean getVoiceListenerUIShowing() {
		return ( (AssistantController.getInstance(mActivity) != null)
				&& (AssistantController.getInstance(mActivity).VoiceWindowIsShowing(false)) );
	}
	
	public boolean fullScreenShowHide(){
		return false;
	}

	public boolean fullScreenShow(){
		return false;
	}

	/**
	 * The voice engine is shut down only when the host is a BrowserActivity; the process is ended
	 * in either case.
	 */
	public boolean exitBrowser(){
		if(mActivity instanceof BrowserActivity){
			((BrowserActivity)mActivity).deinitVoiceEngine();
		}
		
		// Kill the process shortly after, giving the voice engine time to shut down
		Message msg = new Message();
		msg.what = MSG_EXIT_BROWSER;
		// The 50 ms delay lets this call return and the current message finish before the process
		// is ended.
		mHandler.sendMessageDelayed(msg, 50);
		
		return true;
	}

	public boolean closeTabByIndex(int tabIndex){
		return false;
	}

	public boolean closeCurrentTab(){
		Controller.getInstance().closeCurrentTab();
		Controller.getInstance().changeTabsNum();
		return true;
	}

	public boolean autoScrollTopBottom(){
		return false;
	}

	/**
	 * The current page is saved as a favorite, or a blank favorite is added when the top view is
	 * the homepage. If the Controller is null, the page path is taken.
	 */
	public boolean addBookmarks(){
		BookmarkManagent bookmarkMan = new BookmarkManagent(mActivity);
		Controller ctrl = null;
		ctrl = Controller.getInstance();
		if((null != ctrl)&&(ctrl.isHomepageTopWebView()))
			bookmarkMan.addBlankFavoritePage();
		else
			bookmarkMan.addFavoritePage();
		
		return true;
	}
	
	/**
	 * Forwards a UI state pair to the registered interface; the call is dropped when none is
	 * registered.
	 */
	public void setVoiceViewState(int uiShowType, int hitStringId){
		if(null != mVoiceUiChangedInf)
			mVoiceUiChangedInf.setVoiceStatus(uiShowType, hitStringId);
	}

	public void setCworldShakeVoice(boolean bShakeVoice){
	}

	/**
	 * Reads the assistant's open-voice flag; false when no AssistantController instance exists.
	 */
	public boolean getCworldShakeVoice(){
		return ((null != AssistantController.getInstance(mActivity)) ? 
				(AssistantController.getInstance(mActivity).getOpenVoiceFlag()) : false);
	}


	/**
	 * Registers the receiver of setVoiceViewState updates; passing null turns those updates off.
	 */
	public void setVoiceUiChangeInf(CworldVoiceControl.VoiceUiChangedInterface vInf){
		mVoiceUiChangedInf = vInf;
	}
}

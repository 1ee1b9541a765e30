/*
 * Hosts the URL and search input as its own activity, started for typing or for voice as the KEY
 * intent extra chooses, with SEARCH passed on to the input bar. A BrowserInputBar is placed in the
 * area_bar frame and calls back into this activity through BrowserBarInterface. updateSearched
 * filters stored search history as the text changes, onSearch saves the query and returns it to
 * the caller as an ACTION_VIEW result, and onCancelBar just closes. In voice mode BrowserActivity
 * starts listening and status arrives through setVoiceStatus, and onStop stops the listener if the
 * talk view is still showing. The history database opens in initUI and closes in onDestroy.
 */
package com.x.phone.topbar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.x.dialogs.EasyDialog;
import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.R;
import com.x.phone.UrlUtils;
import com.x.phone.adapters.SearchedHistoryAdapter;
import com.x.phone.search.SearchEngine;
import com.x.phone.search.SearchedDBHelper;
import com.x.phone.search.SuggestItem;
import com.x.phone.voice.CworldVoiceControl;
import com.x.phone.voice.VoiceTalkView;

import java.util.ArrayList;

public class InputBarActivity extends Activity implements View.OnClickListener,BrowserBarInterface, CworldVoiceControl.VoiceUiChangedInterface{

	private FrameLayout mAreaBar;
	private ListView mSearchHistoryListView;
	private SearchedDBHelper mSearchedDBHelper;
	private SearchedHistoryAdapter mSearchedHistoryAdapter;
	private BrowserInputBar mInputBar;
	
	/**
	 * Message code for the single delayed refresh posted at the end of initUI.
	 */
	private final static int REFRESH_SEARCHED = 101 ;
	
	private Handler mHandler;
	private Button mClearSearchButton;
    private VoiceTalkView mTalkView = null ;
    
    private int mCurrentIndex = 0; // 默认 baidu类型 
    private boolean mIsInputUri = true; //首次设定出现方式，true = Uri ; false = 语音
    private boolean mIsFromSearch = false;// 是否（关键词，url）
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The theme is set before setContentView so the inflated layout uses it.
	    setTheme( BrowserSettings.getInstance().getTheme());
		BrowserSettings.setActivityFullscreen(this);
		BrowserSettings.setBrightness(this, BrowserSettings.getBrightnessValue());
        BrowserSettings.getInstance().switchScreenDirection(this);
		setContentView(R.layout.browser_input_bar);
		
		// KEY defaults to true (typing), SEARCH to false.
		mIsInputUri = getIntent().getBooleanExtra("KEY", true);
		mIsFromSearch = getIntent().getBooleanExtra("SEARCH", false);
		initUI(mIsInputUri);
	}
	
	private void initUI(boolean flag ){
	    mAreaBar = (FrameLayout)findViewById(R.id.area_bar);
	    
	    mCurrentIndex = 0;//baidu
		mSearchHistoryListView = (ListView)findViewById(R.id.searchhistory_or_suggestion);
		mSearchedDBHelper = new SearchedDBHelper(this);
		// Starts with no data; updateSearched fills it as the input bar reports text.
		mSearchedHistoryAdapter = new SearchedHistoryAdapter(this, null);
		mSearchHistoryListView.setAdapter(mSearchedHistoryAdapter);
		mClearSearchButton = (Button)findViewById(R.id.clear_history);
		if ( BrowserSettings.getInstance().enableNightModeOn() ) {
		    mClearSearchButton.setBackgroundResource(R.drawable.selector_clear_search_night);
		    mClearSearchButton.setTextColor(getResources().getColor(R.color.x_item_textcolor_white));
		}
		mClearSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// onDestroy nulls the helper, so the confirm dialog is offered only while the
				// database is open.
				if ( mSearchedDBHelper != null) {
					showQuestionDlg() ;
				}
			}
		});
		
		mInputBar = new BrowserInputBar(this,flag,mIsFromSearch);
		// Makes this activity the receiver of the bar's BrowserBarInterface callbacks, such as
		// onSearch and updateSearched.
		mInputBar.setBarHandler(this);
		mAreaBar.addView(mInputBar, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		findViewById(R.id.btn_edit).setOnClickListener(this);
		
		mTalkView = (VoiceTalkView)findViewById(R.id.talk_view);
		
        if ( flag ) {
        	mTalkView.setVisibility(View.GONE);
        	// The keyboard is requested 100 ms later instead of at once, so the request runs after
        	// onCreate has returned.
        	new Handler().postDelayed(new Runnable() {
        		@Override
        		public void run() {
        			mInputBar.setImeShown(true);
        		}
        	}, 100);
        	mSearchHistoryListView.setVisibility(View.VISIBLE);
    		mClearSearchButton.setVisibility(View.VISIBLE);
        } else {
        	// Voice mode hides history and the clear button, and BrowserActivity starts listening
        	// with this activity passed as the VoiceUiChangedInterface.
        	mInputBar.setSearchFav(R.drawable.fav_baidu);
        	// 开始监听 
        	BrowserActivity.getInstance().onVoiceButton(this);
        	mSearchHistoryListView.setVisibility(View.GONE);
    		mClearSearchButton.setVisibility(View.GONE);
        }

        
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if( msg!= null)
				{
					switch(msg.what)
					{
					case REFRESH_SEARCHED:
						mInputBar.updateSearchedStateWhileStart();
						break;
					}
				}
			}
		};
		
		// A 5 ms delay lets the refresh run after onCreate finishes; onDestroy removes it if the
		// activity ends first.
		Message msg = new Message();
		msg.what = (int)REFRESH_SEARCHED;
		mHandler.sendMessageDelayed(msg, 5);
	}
	
	@Override
	public void onCancelBar() {
		finish();
	}
	
	@Override
	public void onSearch(String key) {
		// The query is recorded in history before the URL check, whether or not it is a URL.
		mSearchedDBHelper.insert(0, key, "");
		String smrUrl;
		// Null, empty or non-URL input is passed through as typed; only input that UrlUtils.isUrl
		// accepts goes through smartUrlFilter. For example "news" stays "news" and becomes the
		// Intent data as it is.
		if(key == null || key.length() == 0 || !UrlUtils.isUrl(key)){
		    smrUrl = key;
        } else {
            smrUrl = UrlUtils.smartUrlFilter(key);
        }
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(smrUrl));
		// The caller reads the chosen text or URL from the result intent's data.
		setResult(RESULT_OK, i);
		finish();
		return;
	}
	
	@Override
	public void onLoadUrl(String url) {
		// URLs follow the same path as searches, so they are recorded in history too.
		onSearch(url);
		finish();
		return;
	}

	@Override
	public void onClick(View v) {
		// The engine chosen in the settings is stored back as it is.
		SearchEngine.SEARCH_TYPE index = SearchEngine.getType(BrowserSettings.getInstance().getSearchEngineName());
		clearChoosedButton();
		switch ( v.getId() ) {
		case R.id.btn_edit:
			mInputBar.setEditFocuse() ;
			break ;
		default:
			break ;
		}
		
		
		BrowserSettings.getInstance().SetSearchEngine(index);
		
	}
	
	private void clearChoosedButton() {
	}
	
	@Override
	public void setVoiceStatus(int voiceStatus, int errorFlag) {
		// Status is ignored unless the voice-mode talk view is visible, so typing mode never
		// closes on a cancel status.
		if ( mTalkView.getVisibility() == View.VISIBLE ) {
			mTalkView.setVoiceHintStatus(voiceStatus);
			// 405: 语音已取消
			if(405 == voiceStatus){
				finish();
			}
		}
	}
	
	@Override
	protected void onStop()
	{
		// Leaving the screen in voice mode shows the cancelled state and stops BrowserActivity's
		// listener; the null check covers a voice control that does not exist.
		if ( mTalkView.getVisibility() == View.VISIBLE ) {
			mTalkView.setVoiceHintStatus(405);
			
			CworldVoiceControl ctrl = BrowserActivity.getInstance().getCworldVoiceControlInit();
			if(ctrl!=null){
				ctrl.stopVoiceListener();
			}
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy()
	{
		// Drops the pending refresh so the handler cannot reach the input bar after teardown.
		mHandler.removeMessages(REFRESH_SEARCHED);
		if(mSearchedDBHelper != null)
		{
			mSearchedDBHelper.close();
			// Nulled so the clear button's click handler stops offering the dialog.
			mSearchedDBHelper = null;
		}
		super.onDestroy();
	}
	
	private void showQuestionDlg() {
		 new EasyDialog.Builder(this)
			.setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.setTitle(getString(R.string.InputBarActivity_ClearSearchHistory))
			.setMessage(getString(R.string.InputBarActivity_QuestionClearSearched))
			.setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton(R.string.Commons_Ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears both the database and the adapter's list, then disables the button
					// since nothing is left to clear.
					mSearchedDBHelper.deleteAll();
					mSearchedHistoryAdapter.clearAll();
					mClearSearchButton.setEnabled(false);
					dialog.dismiss();
				}
			})
			.create()
			.show();
	}
	
	/**
	 * Replaces the input bar's text without submitting it.
	 */
	public void copyText2UrlInput(String text){
		mInputBar.setText(text);
	}

	@Override
	public void updateSearched(String key, boolean refresh) {
		// With an empty key the clear button is shown, and enabled only when matches exist; any
		// typed text hides it. For example key "" with 3 matches gives a visible, enabled button,
		// and key "a" hides it.
		ArrayList<SuggestItem> allSearchedArrayList =  mSearchedDBHelper.getMatchedStrings(key);
		mSearchedHistoryAdapter.setSearchedTexts(key, allSearchedArrayList, refresh);
		if(key.length()<=0)
		{
			mClearSearchButton.setVisibility(View.VISIBLE);
			if(allSearchedArrayList.size()<=0)
			{
				mClearSearchButton.setEnabled(false);
			}
			else
			{
				mClearSearchButton.setEnabled(true);
			}
		}
		else if(key.length()>0)
		{
			mClearSearchButton.setVisibility(View.GONE);
		}
	}
}

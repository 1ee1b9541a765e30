/*
 * Runs the voice-input screen. It picks a landscape or portrait layout by comparing screen width
 * and height, then asks the browser's shared voice control to start listening half a second after
 * creation. The voice control reports progress through setVoiceStatus, which switches the retry
 * and hint areas, schedules a rotating set of help hints after the speak prompt, and closes the
 * screen on some codes. onSearch returns a view intent to the caller and onLoadUrl hands the
 * address to the controller, and both finish the activity. onStop cancels both pending handler
 * messages and stops the listener.
 */
package com.x.phone.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x.phone.BrowserActivity;
import com.x.phone.BrowserSettings;
import com.x.phone.Controller;
import com.x.phone.R;

import java.util.ArrayList;
import java.util.Random;

public class LocalVoiceActivity extends Activity implements CworldVoiceControl.VoiceUiChangedInterface {
	
	/**
	 * Created on the UI thread and carries the two delayed messages below; status changes and
	 * onStop remove them so they do not act after the screen has moved on.
	 */
	private Handler mHandler = null;
	private VoiceTalkView mTalkView = null;
	
	private LinearLayout mRetryArea = null;
	private Button mRetryButton = null;
	
	private TextView mVoiceHintTitle = null;
	private ArrayList<TextView> mVoiceHinTextViews = null;
	private LinearLayout mVoiceHintArea = null;
    private String[] mAllHelps;
	
	private final static int MSG_START_VOICE = 777;
	private final static int MSG_VOICE_HELP = 778;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(BrowserSettings.getInstance().getTheme());
		BrowserSettings.setActivityFullscreen(this);
		BrowserSettings.setBrightness(this,
				BrowserSettings.getBrightnessValue());
		BrowserSettings.getInstance().switchScreenDirection(this);
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case MSG_START_VOICE:
					BrowserActivity.getInstance().getCworldVoiceControlInit().startVoiceListener();
					break;
				case MSG_VOICE_HELP:
                    mVoiceHintTitle.setText(R.string.Voice_HelpHintTitle);
                    
                    // Generate local random number for hint items
                    Random random = new Random();
                    // This is the number of possible start positions for a consecutive run of
                    // hints. Example: with 10 hint strings and four views, randStart is 6 and
                    // randMax is 5. nextInt(5) gives 0 to 4, and the modulo by 6 leaves that value
                    // unchanged, so the run starts at entry 0 to 4 and ends no later than entry 7.
                    int randStart = mAllHelps.length - mVoiceHinTextViews.size();
                    // When there are no more strings than views, only the title changes and the
                    // hint texts keep their previous contents.
                    if (randStart > 0) {
                        int randMin0 = 0;
                        int    randMax = randStart - 1;
                        int randSeed = randMax;
                        int randItem = ((random.nextInt(randSeed)) % (randMax - randMin0 + 1)) + randMin0;
                        // Show hint items
                        AlphaAnimation aIn = new AlphaAnimation(0.0f, 1.0f);
                        aIn.setDuration(600);
                        for (int i = 0; i < mVoiceHinTextViews.size(); i++) {
                            mVoiceHinTextViews.get(i).setText(mAllHelps[randItem + i]);
                            mVoiceHinTextViews.get(i).startAnimation(aIn);
                        }
                    }
					break;
				}
			}
		};
		
        // MSG_VOICE_HELP reads these strings; it is first scheduled on status 402, well after this
        // load.
        mAllHelps = getResources().getStringArray(R.array.voice_hint_info);
		
		boolean isLandScape = false;
        // Controls which layout to choose according to screen resolution. 
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Comparing the current pixel width and height decides the orientation, so a square screen
		// counts as portrait.
		if (dm.widthPixels > dm.heightPixels) {
			isLandScape = true;
		}

		if(isLandScape){
		    this.setContentView(R.layout.local_voice_view_landscape);
		}else{
		    this.setContentView(R.layout.local_voice_view);
		}
		
		initUI();
		// Listening starts 500 ms after creation through the handler, so onStop can cancel it if
		// the screen goes away first.
		mHandler.sendEmptyMessageDelayed(MSG_START_VOICE, 500);
		BrowserActivity.getInstance().onVoiceButton(this);
	}
	
    private void initUI() {
    	mTalkView = (VoiceTalkView) this.findViewById(R.id.talk_view);
    	
    	mRetryArea = (LinearLayout) this.findViewById(R.id.voice_retry_area);
    	mRetryButton = (Button) this.findViewById(R.id.voice_retry_btn);
    	mRetryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Retry restarts listening through the same shared control that the delayed start
				// uses.
				BrowserActivity.getInstance().getCworldVoiceControlInit().startVoiceListener();
			}
		});
    	
    	mVoiceHintTitle = (TextView) this.findViewById(R.id.alert_title);
    	// The order of these four views sets which view gets which string in a consecutive hint
    	// run; clearAlertArea blanks them all.
    	mVoiceHinTextViews = new ArrayList<TextView>();
    	mVoiceHinTextViews.add((TextView) this.findViewById(R.id.alert_hint1));
    	mVoiceHinTextViews.add((TextView) this.findViewById(R.id.alert_hint2));
    	mVoiceHinTextViews.add((TextView) this.findViewById(R.id.alert_hint3));
    	mVoiceHinTextViews.add((TextView) this.findViewById(R.id.alert_hint4));
    
        mVoiceHintTitle.setTypeface(null, Typeface.BOLD);
    	mVoiceHintArea = (LinearLayout) this.findViewById(R.id.alert_area);
    	
    	// Starts with empty hint texts until a status or hint message fills them.
    	this.clearAlertArea();
	}

	public void onSearch(String key) {
		// The key is parsed as a URI and returned to the caller as a view intent with RESULT_OK
		// before the screen closes.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(key));
		this.setResult(RESULT_OK, i);
		finish();
	}
	
	public void onLoadUrl(String url) {
		Controller.getInstance().loadUrlFromContext(url);
		finish();
	}

    @SuppressLint("ResourceAsColor")
	@Override
	public void setVoiceStatus(int voiceStatus, int errorFlag) {
        // Night mode only changes the title color, and only for statuses 401 and 402.
        boolean mIsNightMode = BrowserSettings.getInstance().enableNightModeOn();

    	switch (voiceStatus) {
    	// 401 cancels pending hints, hides retry, shows the talk view, blanks the hints and shows
    	// the engine-loading title.
    	case 401:
            mHandler.removeMessages(MSG_VOICE_HELP);
            
            mRetryArea.setVisibility(View.GONE);
            mTalkView.setVisibility(View.VISIBLE);
            
            this.clearAlertArea();

            if (mIsNightMode) {
                mVoiceHintTitle.setTextColor(this.getResources().getColor(R.color.x_item_textcolor_night_common));
            } else {
    	        mVoiceHintTitle.setTextColor(this.getResources().getColor(android.R.color.black));
            }
        	mVoiceHintTitle.setText(R.string.Voice_EngineLoading);
        	mVoiceHintArea.setVisibility(View.VISIBLE);
    		break;
    	case 402:
            // Removing before re-sending leaves at most one pending hint message when 402 is
            // reported repeatedly; the hints appear 1500 ms later.
            mHandler.removeMessages(MSG_VOICE_HELP);

            if (mIsNightMode) {
                mVoiceHintTitle.setTextColor(this.getResources().getColor(R.color.x_item_textcolor_night_common));
            } else {
                mVoiceHintTitle.setTextColor(this.getResources().getColor(android.R.color.black));
            }
        	mVoiceHintTitle.setText(R.string.Voice_PleaseSpeak);
            Message msg = new Message();
            msg.what = MSG_VOICE_HELP;
            mHandler.sendMessageDelayed(msg, 1500);
    		break;
    	// 403 and 404 leave any pending hint message in place, while every other code cancels it.
    	case 403:
    	case 404:
    		break;
    	case 406:
            mHandler.removeMessages(MSG_VOICE_HELP);
    		break;
    	default:
            mHandler.removeMessages(MSG_VOICE_HELP);
    		break;
    	}
    	
    	// Every status, unknown ones included, reaches the talk view before the finish check.
    	mTalkView.setVoiceHintStatus(voiceStatus);
    	// After the talk view update, 405, 406 and 501 close the screen, and onStop then runs its
    	// cleanup.
    	if (405 == voiceStatus
    		   || 406 == voiceStatus
    		   || 501 == voiceStatus ) {
    		this.finish();
    	}
	}
	
	protected void onStop() {
    	// Both messages are removed so that neither a delayed start nor a hint run fires after the
    	// screen stops.
    	mHandler.removeMessages(MSG_START_VOICE);
    	mHandler.removeMessages(MSG_VOICE_HELP);
    	
		// Puts the talk view into state 405, the same code that closes the screen when it comes
		// through setVoiceStatus.
		mTalkView.setVoiceHintStatus(405);
		CworldVoiceControl ctrl = BrowserActivity.getInstance().getCworldVoiceControlInit();
		// The control is checked for null here before the listener is stopped.
		if (ctrl != null) {
			ctrl.stopVoiceListener();
		}
		
		super.onStop();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Only the texts are blanked; visibility and the title stay as they are.
     */
    private void clearAlertArea() {
        for (int i = 0; i < mVoiceHinTextViews.size(); i++) {
            mVoiceHinTextViews.get(i).setText("");
        }
    }
}

package com.x.phone.voice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.x.phone.R;
import com.x.phone.UrlUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives voice input: it runs the recogniser chosen in the settings ("BrowserVoiceEngin": 0
 * AISpeech, 1 Google, 2 Yunzhisheng) and does what the words say. Spoken to the browser, a
 * command phrase of R.array.VoicePageOrders runs its command, an address opens and other words
 * are searched; spoken to a TV, the words are kept for the assistant to send.
 */
public class CworldVoiceControl {

	public interface VoiceUiChangedInterface {
		void setVoiceStatus(int voiceStatus, int errorFlag);
	}

	/** The voice command data, downloaded by the browser (what=10000, obj=file name). */
	public static Handler dbDownloadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private static final String PREF_ENGINE = "BrowserVoiceEngin";

	private Activity mActivity;
	private final CworldVoiceOperate mOperate;
	private final AISpeechRecognizerListener mAISpeech;
	private final GoogleVoiceRecognizerListener mGoogle;
	private final YunzhishengRecognizerListener mYunzhisheng;
	private boolean mRemoteControl;
	private ArrayList<String> mResults = new ArrayList<String>();

	public CworldVoiceControl(Activity activity, CworldVoiceOperate operate) {
		mActivity = activity;
		mOperate = operate;
		mAISpeech = new AISpeechRecognizerListener(activity, operate, this);
		mGoogle = new GoogleVoiceRecognizerListener(activity, operate, this);
		mYunzhisheng = new YunzhishengRecognizerListener(activity, operate, this);
	}

	private int engine() {
		return mActivity.getSharedPreferences("com.x.phone.prefs", Context.MODE_PRIVATE).getInt(PREF_ENGINE, 0);
	}

	public void setCurrentContext(Activity activity) {
		mActivity = activity;
		mAISpeech.setCurrentContext(activity);
		mGoogle.setCurrentContext(activity);
		mYunzhisheng.setCurrentContext(activity);
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
		stopVoiceListener();
	}

	public void onStop() {
	}

	public void onDestroy() {
		deinitVoiceEngine();
	}

	public void readyVoiceListener() {
		switch (engine()) {
			case 1:
				mGoogle.readyVoiceListener();
				break;
			case 2:
				mYunzhisheng.readyVoiceListener();
				break;
			default:
				mAISpeech.readyVoiceListener();
				break;
		}
	}

	public void startVoiceListener() {
		mResults = new ArrayList<String>();
		switch (engine()) {
			case 1:
				mGoogle.startVoiceListener();
				break;
			case 2:
				mYunzhisheng.startVoiceListener();
				break;
			default:
				mAISpeech.startVoiceListener();
				break;
		}
	}

	public void stopVoiceListener() {
		switch (engine()) {
			case 1:
				mGoogle.stopVoiceListener();
				break;
			case 2:
				mYunzhisheng.stopVoiceListener();
				break;
			default:
				mAISpeech.stopVoiceListener();
				break;
		}
	}

	public void userStopVoiceListener() {
		switch (engine()) {
			case 1:
				mGoogle.userStopVoiceListener();
				break;
			case 2:
				mYunzhisheng.userStopVoiceListener();
				break;
			default:
				mAISpeech.userStopVoiceListener();
				break;
		}
	}

	/** Stops the recogniser in use, before the setting changes to another. */
	public void stopLastVoiceListener() {
		stopVoiceListener();
	}

	public void deinitVoiceEngine() {
		mGoogle.stopVoiceListener();
		mYunzhisheng.stopVoiceListener();
		mAISpeech.stopVoiceListener();
		mAISpeech.destroyVoiceEngine();
	}

	/** True: the words go to the TV; false: they command the browser. */
	public void setRemoteControl(boolean remote) {
		mRemoteControl = remote;
	}

	public boolean getRemoteControl() {
		return mRemoteControl;
	}

	/** What was heard, best first (empty when nothing was). */
	public void resultHandler(ArrayList<String> candidates) {
		mResults = new ArrayList<String>(candidates);
	}

	/** The best of what was heard last, or "". */
	public String getUserVoiceString() {
		return mResults.isEmpty() ? "" : mResults.get(0);
	}

	/** Spoken to the browser: a command, an address or words to search. */
	public void onVoiceTextProcess(ArrayList<String> candidates) {
		resultHandler(candidates);
		if (candidates.isEmpty()) {
			return;
		}
		for (String text : candidates) {
			if (runCommand(text)) {
				return;
			}
		}
		String text = candidates.get(0);
		Matcher search = Pattern.compile(mActivity.getString(R.string.Voice_SearchWebPattern)).matcher(text);
		if (search.matches()) {
			text = search.group(1);
		} else if (UrlUtils.isUrl(text)) {
			text = UrlUtils.smartUrlFilter(text);
		}
		mOperate.openWeb(text);
	}

	/** The command whose phrase is the text; item i of VoicePageOrders is command i below. */
	private boolean runCommand(String text) {
		String[] orders = mActivity.getResources().getStringArray(R.array.VoicePageOrders);
		for (int i = 0; i < orders.length; i++) {
			for (String phrase : orders[i].split("\\|")) {
				if (phrase.equalsIgnoreCase(text)) {
					return command(i);
				}
			}
		}
		return false;
	}

	private boolean command(int index) {
		switch (index) {
			case 0:
				return mOperate.goBack();
			case 1:
				return mOperate.goFoward();
			case 2:
				return mOperate.refreshPage();
			case 3:
				return mOperate.openHomePage();
			case 4:
				return mOperate.openBookmarks();
			case 5:
				return mOperate.openHistory();
			case 6:
				return mOperate.openPerfrences();
			case 7:
				return mOperate.pageZoomIn();
			case 8:
				return mOperate.pageZoomOut();
			case 9:
				return mOperate.openTabToHomePage();
			case 10:
				return mOperate.closeCurrentTab();
			case 11:
				return mOperate.tabsManager();
			case 12:
				return mOperate.addBookmarks();
			case 13:
				return mOperate.newsRead();
			case 14:
				return mOperate.stopNewsRead();
			case 15:
				return mOperate.stopReload();
			case 16:
				return mOperate.openDownloads();
			case 17:
				return mOperate.openHelp();
			case 18:
				return mOperate.exitBrowser();
			default:
				return false;
		}
	}

	/** Tells the user; a null text says nothing was understood. */
	public void VoiceToast(String text, int type) {
		Toast.makeText(mActivity, text != null ? text : mActivity.getString(R.string.Voice_NotDistinguishText),
				Toast.LENGTH_SHORT).show();
	}
}

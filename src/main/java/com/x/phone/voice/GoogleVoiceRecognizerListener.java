/*
 * Drives Android's SpeechRecognizer for the browser's voice commands and reports each stage as a
 * status pair through CworldVoiceOperate.setVoiceViewState. readyVoiceListener either offers to
 * install a bundled recognizer APK or recreates the recognizer. startVoiceListener then begins a
 * listening session and arms a three-second readiness watchdog on mHandler. The
 * RecognitionListener callbacks clear that watchdog or advance the status. onResults hands
 * recognized phrases to CworldVoiceControl, normalized for local commands or raw for remote
 * control. stopVoiceListener destroys the recognizer, and userStopVoiceListener only ends the
 * current session.
 */
package com.x.phone.voice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.x.phone.R;
import com.x.phone.acquisition.BrowserDataAcquisition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GoogleVoiceRecognizerListener implements RecognitionListener {
	
    /**
     * Watchdog message code; it is sent delayed from startVoiceListener and removed on stop or
     * error.
     */
    private final static int VOICE_BUSY            = 10000;
    
	private String mErrorString;

	private Context mContext = null;
	private CworldVoiceOperate mCworldVoiceOperate = null;
	private CworldVoiceControl mCworldVoiceControl = null;
	private final String googleVoiceApkName = "googlevoice.apk";
	/**
	 * Caches only a positive lookup: once true it stays true, while false is re-queried on each
	 * voicePackageIsInstalled call.
	 */
	private boolean mVoicePackageIsInstalled;
	private SpeechRecognizer mSpeechRecognizer = null;
	/**
	 * Cleared when listening starts and set by onReadyForSpeech; the watchdog reads it to decide
	 * whether to report busy.
	 */
	private boolean mReadyFlag = false;
	
	GoogleVoiceRecognizerListener(Context context,
			CworldVoiceOperate cworldVoiceOperate,
			CworldVoiceControl cworldVoiceControl) {
		mContext = context;
		mCworldVoiceOperate = cworldVoiceOperate;
		mCworldVoiceControl = cworldVoiceControl;
	}
	
	public void setCurrentContext(Context context) {
		mContext = context;
	}
	
	/**
	 * Builds a language tag from the current locale. A locale with language en and country US
	 * gives "en-US", and one with no country gives just "en".
	 */
	private String getCurrentLanguage(){
		Resources resource = mContext.getResources();		
		Configuration config = resource.getConfiguration();
		
		String country = config.locale.getCountry();
		return country.length() == 0 ? config.locale.getLanguage() : config.locale.getLanguage() + "-" + country;
	}

	/**
	 * Creates the recognizer lazily if readyVoiceListener did not. When recognition is
	 * unavailable, it reports the 406/502 state and returns before listening starts.
	 */
	public void startVoiceListener(){
		if(null == mSpeechRecognizer){		
			if(!SpeechRecognizer.isRecognitionAvailable(mContext)){
				mCworldVoiceOperate.setVoiceViewState(406, 502);
				return;
			}
			
			mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
			mSpeechRecognizer.setRecognitionListener(GoogleVoiceRecognizerListener.this);
		}
		
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getCurrentLanguage());
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// mContext must be an Activity here, or the cast throws ClassCastException.
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, ((Activity)mContext).getPackageName());
		mSpeechRecognizer.startListening(intent);

		// The flag is cleared and any earlier watchdog removed before re-arming, so only one
		// watchdog is pending, and it measures from this start.
		mReadyFlag = false;
		mHandler.removeMessages(VOICE_BUSY);
		mHandler.sendEmptyMessageDelayed(VOICE_BUSY, 3*1000);
		
		mCworldVoiceOperate.setVoiceViewState(401, 500);
	}

	/**
	 * stopListening ends audio capture but keeps the recognizer, so results or an error can still
	 * arrive through the callbacks. The pending watchdog is cancelled.
	 */
	public void userStopVoiceListener(){
		try{
			if(null != mSpeechRecognizer){
				mSpeechRecognizer.stopListening();
			}
			
			mHandler.removeMessages(VOICE_BUSY);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * When no activity handles ACTION_RECOGNIZE_SPEECH, it shows the install prompt and creates no
	 * recognizer. Otherwise it always destroys and nulls any existing recognizer. A new recognizer
	 * is created only while the voice UI is not already showing, so when the UI is showing,
	 * startVoiceListener creates one lazily.
	 */
	public void readyVoiceListener(){
		if(voicePackageIsInstalled(mContext) == false){
			recommendInstallPackage(mContext);
		}else{
			try{
				if(null != mSpeechRecognizer){
					mSpeechRecognizer.destroy();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			mSpeechRecognizer =  null;
			
			if(!mCworldVoiceOperate.getVoiceListenerUIShowing()){
				mCworldVoiceOperate.setVoiceViewState(400, 500);
				
				if(SpeechRecognizer.isRecognitionAvailable(mContext)){
					mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
					mSpeechRecognizer.setRecognitionListener(GoogleVoiceRecognizerListener.this);
				}else{
					mCworldVoiceOperate.setVoiceViewState(406, 502);
				}
			}
		}
	}
	
	/**
	 * Destroys the recognizer and cancels the watchdog. Nulling it afterwards, even if destroy
	 * threw, makes the next start create a fresh one.
	 */
	public void stopVoiceListener(){
		try{
			if(null != mSpeechRecognizer){
				mSpeechRecognizer.destroy();
			}
			
			mHandler.removeMessages(VOICE_BUSY);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		mSpeechRecognizer =  null;
	}

	/**
	 * Queries the package manager for any activity that handles speech recognition and caches a
	 * positive answer.
	 */
	private boolean voicePackageIsInstalled(Context context){
		if(!mVoicePackageIsInstalled){
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() != 0) {
					mVoicePackageIsInstalled = true;
			}
		}

		return mVoicePackageIsInstalled;
	}
	
	/**
	 * Returns the cached flag without querying, so it stays false until voicePackageIsInstalled
	 * has found a recognizer.
	 */
	public boolean getGoogleVoicePackageIsInstalled() {
		return mVoicePackageIsInstalled;
	}

	/**
	 * The OK button copies the APK from assets and launches the installer. Cancel only dismisses
	 * the dialog.
	 */
	private void recommendInstallPackage(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.Voice_InstallGoogleVoice);
		builder.setMessage(R.string.Voice_GoogleVoiceTip);
		builder.setPositiveButton(R.string.Commons_Ok, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			try {
				copyGoogleVoiceApk();
				// The target path matches the file written by copyGoogleVoiceApk into the app's
				// private files directory.
				installApk(mContext.getFilesDir() + "/" + googleVoiceApkName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		});
		builder.setNegativeButton(R.string.Commons_Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
		}
		});

		builder.show();
	}

	private void copyGoogleVoiceApk() throws IOException {
		// The file is opened world-readable because the package installer runs in another process
		// and must read it.
		FileOutputStream out = mContext.openFileOutput(googleVoiceApkName, Context.MODE_WORLD_READABLE);
		InputStream in = mContext.getAssets().open(googleVoiceApkName);

		try {
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void installApk(String filename) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The MIME type for Android packages makes ACTION_VIEW open the system package installer
		// for this file.
		intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	// Reports the recognizer as busy if it did not become ready in time
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case VOICE_BUSY:
				// Runs three seconds after startVoiceListener; if onReadyForSpeech has not run
				// since then, it reports the 406/501 state.
				if(!mReadyFlag)
					mCworldVoiceOperate.setVoiceViewState(406, 501);
				break;
			default:
				break;
			}
		}
	};

	
	@Override
	public void onBeginningOfSpeech() {
		// The callbacks advance the UI through states 402 (ready), 403 (speech began), 404 (speech
		// ended) and 405 (results), all with 500 as the second value.
		mCworldVoiceOperate.setVoiceViewState(403, 500);
	}
	@Override
	public void onBufferReceived(byte[] buffer) {

	}
	@Override
	public void onEndOfSpeech() {
		mCworldVoiceOperate.setVoiceViewState(404, 500);		
	}
	@Override
	public void onError(int error){
		// Removing the watchdog keeps a late busy report from overwriting the error state.
		mHandler.removeMessages(VOICE_BUSY);
		// Error codes not listed below leave the toast text empty.
		mErrorString = "";
		switch (error) {
		case SpeechRecognizer.ERROR_AUDIO:
			mErrorString = mContext.getResources().getString(R.string.ERROR_AUDIO);
			break;
		case SpeechRecognizer.ERROR_CLIENT:
			mErrorString = mContext.getResources().getString(R.string.ERROR_CLIENT);
			break;
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			mErrorString = mContext.getResources().getString(R.string.ERROR_INSUFFICIENT_PERMISSIONS);
			break;
		case SpeechRecognizer.ERROR_NETWORK:
			mErrorString = mContext.getResources().getString(R.string.ERROR_NETWORK);
			break;
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			mErrorString = mContext.getResources().getString(R.string.ERROR_NETWORK_TIMEOUT);
			break;
		case SpeechRecognizer.ERROR_NO_MATCH:
			mErrorString = mContext.getResources().getString(R.string.ERROR_NO_MATCH);
			break;
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			mErrorString = mContext.getResources().getString(R.string.ERROR_RECOGNIZER_BUSY);
			break;
		case SpeechRecognizer.ERROR_SERVER:
			mErrorString = mContext.getResources().getString(R.string.ERROR_SERVER);
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			mErrorString = mContext.getResources().getString(R.string.ERROR_SPEECH_TIMEOUT);
			break;
		default:
			break;
		}
		
		mCworldVoiceOperate.setVoiceViewState(406, 500);
		
		mCworldVoiceControl.VoiceToast(mErrorString, 3);
	}
	@Override
	public void onEvent(int eventType, Bundle params) {

	}
	@Override
	public void onPartialResults(Bundle partialResults) {

	}
	@Override
	public void onReadyForSpeech(Bundle params) {
		mReadyFlag = true;
		mCworldVoiceOperate.setVoiceViewState(402, 500);
	}
	@Override
	public void onResults(Bundle results) {
		// Local commands have whitespace removed and are lowercased, so "Go Back" becomes
		// "goback". In remote-control mode the raw phrases go to resultHandler. Non-empty results
		// are also logged. Assumes the bundle holds a non-null RESULTS_RECOGNITION list.
		ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if(data.size() > 0){
			if(!mCworldVoiceControl.getRemoteControl()){
				ArrayList<String> triData = new ArrayList<String>();
				for(int i=0;i<data.size();i++){
					triData.add(data.get(i).replaceAll("\\s", "").toLowerCase());
				}
				mCworldVoiceControl.onVoiceTextProcess(triData);
			}else{
				mCworldVoiceControl.resultHandler(data);
			}
			
			BrowserDataAcquisition mBrowserDataAcquisition = new BrowserDataAcquisition(mContext);
			mBrowserDataAcquisition.onVoiceControlLogUp(data,false);	
		}else{
			// An empty list still reaches resultHandler, so the handler runs even when nothing
			// matched, and a toast follows.
			ArrayList<String> tmp = new ArrayList<String>();
			mCworldVoiceControl.resultHandler(tmp);

			mCworldVoiceControl.VoiceToast(null, 0);
		}
		
		mCworldVoiceOperate.setVoiceViewState(405, 500);
	}

	@Override
	public void onRmsChanged(float rmsdB) {

	}

	/**
	 * Overload chosen when the argument's static type is Activity; it stores the context the same
	 * way as the Context version.
	 */
	public void setCurrentContext(Activity activity) {
		mContext = activity;
	}
}

/*
 * Stand-in for the AISpeech cloud recogniser (no registry serves the SDK). It listens to the
 * microphone stand-in: a start reports ready, then the phrases heard as the n best results, or
 * "no speech" when nothing was said. Callbacks come on the main thread, as the SDK's do.
 */
package com.aispeech.export.engines;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aispeech.AIError;
import com.aispeech.AIResult;
import com.aispeech.export.listeners.AIASRListener;
import com.aispeech.speech.SpeechReadyInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import stub.device.Microphone;

public class AICloudASREngine {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AIASRListener mListener;
	private int mNBest = 1;
	private boolean mListening;

	public static AICloudASREngine getInstance() {
		return new AICloudASREngine();
	}

	public void init(Context context, final AIASRListener listener, String appKey, String secretKey) {
		mListener = listener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(0);
			}
		});
	}

	public void setNBest(int n) {
		mNBest = n;
	}

	public void setMaxSpeechTimeS(int time) {
	}

	public void setNoSpeechTimeOut(int time) {
	}

	public void setUseTxtPost(boolean txt) {
	}

	public void start() {
		mListening = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mListening) {
					return;
				}
				mListener.onReadyForSpeech(new SpeechReadyInfo());
				List<String> heard = Microphone.listen();
				if (heard.isEmpty()) {
					mListening = false;
					mListener.onError(new AIError(AIError.ERR_NO_SPEECH, "no speech"));
					return;
				}
				mListener.onBeginningOfSpeech();
				finish(heard);
			}
		});
	}

	private void finish(List<String> heard) {
		mListening = false;
		mListener.onEndOfSpeech();
		JSONArray nbest = new JSONArray();
		for (int i = 0; i < heard.size() && i < mNBest; i++) {
			nbest.put(heard.get(i));
		}
		try {
			mListener.onResults(new AIResult(new JSONObject().put("nbest", nbest).toString()));
		} catch (JSONException e) {
			mListener.onError(new AIError(e.getMessage()));
		}
	}

	public void stopRecording() {
	}

	public void cancel() {
		mListening = false;
	}

	public void destory() {
		mListening = false;
		mHandler.removeCallbacksAndMessages(null);
	}
}

/*
 * Stand-in for the AISpeech cloud speech synthesis (no registry serves the SDK): it speaks with
 * Android's own TextToSpeech and reports ready and completion to the listener on the main thread.
 */
package com.aispeech.export.engines;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.aispeech.AIError;
import com.aispeech.export.listeners.AITTSListener;

public class AICloudTTSEngine {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TextToSpeech mTts;
	private AITTSListener mListener;

	public static AICloudTTSEngine getInstance() {
		return new AICloudTTSEngine();
	}

	public void init(Context context, AITTSListener listener, String appKey, String secretKey) {
		mListener = listener;
		mTts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(final int status) {
				post(new Runnable() {
					@Override
					public void run() {
						mListener.onInit(status == TextToSpeech.SUCCESS ? 0 : -1);
					}
				});
			}
		});
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				post(new Runnable() {
					@Override
					public void run() {
						mListener.onCompletion();
					}
				});
			}

			@Override
			public void onError(String utteranceId) {
				post(new Runnable() {
					@Override
					public void run() {
						mListener.onError(new AIError("synthesis failed"));
					}
				});
			}
		});
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}

	public void setLanguage(int language) {
	}

	/** The voice: the SDK's resource name, which Android's engine has no use for. */
	public void setRes(String res) {
	}

	public void speak(String text) {
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), "x");
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onReady();
			}
		});
	}

	public void stop() {
		mTts.stop();
	}

	public void pause() {
		mTts.stop();
	}

	public void resume() {
	}

	public void destory() {
		mTts.shutdown();
	}
}

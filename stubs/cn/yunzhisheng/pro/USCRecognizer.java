/*
 * Stand-in for the Yunzhisheng (Unisound) recogniser (no registry serves the SDK). It listens to
 * the microphone stand-in: a start reports the start, then the best phrase heard and the end, or
 * a timeout and an error when nothing was said. Callbacks come on the main thread.
 */
package cn.yunzhisheng.pro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.yunzhisheng.common.USCError;

import java.util.ArrayList;
import java.util.List;

import stub.device.Microphone;

public class USCRecognizer {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private USCRecognizerListener mListener;
	private boolean mListening;

	public USCRecognizer(Context context, String appKey) {
	}

	public void setEngine(String engine) {
	}

	public void setSampleRate(int rate) {
	}

	public void setRecordingDataEnable(boolean enable) {
	}

	public void setListener(USCRecognizerListener listener) {
		mListener = listener;
	}

	public void start() {
		mListening = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mListening) {
					return;
				}
				mListening = false;
				mListener.onRecognizerStart();
				List<String> heard = Microphone.listen();
				if (heard.isEmpty()) {
					mListener.onVADTimeout();
					mListener.onEnd(new USCError("no speech"));
					return;
				}
				mListener.onSpeakBegin();
				mListener.onRecordingStop(new ArrayList<byte[]>());
				mListener.onResult(heard.get(0), true);
				mListener.onEnd(null);
			}
		});
	}

	public void stop() {
	}

	public void cancel() {
		mListening = false;
	}
}

package com.x.share.widget;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.IOException;

/**
 * Records a voice message into an AMR file.
 */
public class SoundRecoder {

	/** How long the last recording lasted, in seconds. */
	long holdTime;

	private MediaRecorder mRecorder;
	private long mStartTime;

	public void start(String path) {
		releseSource();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(path);
		try {
			mRecorder.prepare();
			mRecorder.start();
			mStartTime = SystemClock.elapsedRealtime();
			holdTime = 0;
		} catch (IOException e) {
			releseSource();
		}
	}

	public void stop() {
		if (mRecorder != null) {
			holdTime = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stopped before any audio was captured
			}
			releseSource();
		}
	}

	public void releseSource() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** The loudness now, 0 to about 12. */
	public double getAmplitude() {
		return mRecorder == null ? 0 : mRecorder.getMaxAmplitude() / 2700.0;
	}
}

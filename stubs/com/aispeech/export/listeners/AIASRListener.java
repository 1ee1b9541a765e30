/*
 * Stand-in for the AISpeech cloud SDK's recogniser listener.
 */
package com.aispeech.export.listeners;

import com.aispeech.AIError;
import com.aispeech.AIResult;
import com.aispeech.speech.SpeechReadyInfo;

public interface AIASRListener {
	void onInit(int status);

	void onReadyForSpeech(SpeechReadyInfo info);

	void onBeginningOfSpeech();

	void onEndOfSpeech();

	void onRmsChanged(float rms);

	void onResults(AIResult result);

	void onError(AIError error);
}

/*
 * Stand-in for the AISpeech cloud SDK's speech synthesis listener.
 */
package com.aispeech.export.listeners;

import com.aispeech.AIError;

public interface AITTSListener {
	void onInit(int status);

	void onReady();

	void onCompletion();

	void onError(AIError error);
}

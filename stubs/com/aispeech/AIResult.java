/*
 * Stand-in for the AISpeech cloud SDK's recognition result: the last one of a session, as JSON text.
 */
package com.aispeech;

import com.aispeech.common.AIConstant;

public class AIResult {

	private final String mJson;

	public AIResult(String json) {
		mJson = json;
	}

	public boolean isLast() {
		return true;
	}

	public int getResultType() {
		return AIConstant.AIENGINE_MESSAGE_TYPE_JSON;
	}

	public Object getResultObject() {
		return mJson;
	}
}

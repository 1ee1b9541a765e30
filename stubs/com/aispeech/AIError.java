/*
 * Stand-in for the AISpeech cloud SDK's error (no registry serves the SDK): an id and a text,
 * written as the JSON the SDK gives.
 */
package com.aispeech;

import org.json.JSONException;
import org.json.JSONObject;

public class AIError {

	/** No speech was heard. */
	public static final int ERR_NO_SPEECH = 70200;

	private final int mId;
	private final String mError;

	public AIError(String error) {
		this(0, error);
	}

	public AIError(int id, String error) {
		mId = id;
		mError = error;
	}

	public String getError() {
		return mError;
	}

	@Override
	public String toString() {
		try {
			return new JSONObject().put("errId", mId).put("error", mError).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}

/*
 * Stand-in for the AISpeech cloud SDK's result parser: the candidates of {"nbest":[...]}.
 */
package com.aispeech.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResultParser {

	private final String[] mNBest;

	public JSONResultParser(String json) {
		String[] nbest;
		try {
			JSONArray array = new JSONObject(json).getJSONArray("nbest");
			nbest = new String[array.length()];
			for (int i = 0; i < nbest.length; i++) {
				nbest[i] = array.getString(i);
			}
		} catch (JSONException e) {
			nbest = new String[0];
		}
		mNBest = nbest;
	}

	public String[] getNBestRec() {
		return mNBest;
	}
}

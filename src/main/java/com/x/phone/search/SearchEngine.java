package com.x.phone.search;

import android.content.Context;
import android.net.Uri;

import com.x.phone.R;

/**
 * The search engines a keyword can be sent to. Each engine's name is the one the settings store,
 * and its string array in the resources holds its label and its search address, where %s stands
 * for the encoded words.
 */
public class SearchEngine {

	public enum SEARCH_TYPE {
		PAGE_BAIDU, PAGE_GOOGLE, PAGE_S0, PAGE_SM
	}

	private static final String[] NAMES = {"baidu", "google", "so", "shenma"};
	private static final int[] ARRAYS = {R.array.baidu, R.array.google, R.array.so, R.array.shenma};

	public static String getName(SEARCH_TYPE type) {
		return NAMES[type.ordinal()];
	}

	/** The engine of the stored name; Baidu for a name it does not know. */
	public static SEARCH_TYPE getType(String name) {
		for (SEARCH_TYPE type : SEARCH_TYPE.values()) {
			if (NAMES[type.ordinal()].equalsIgnoreCase(name)) {
				return type;
			}
		}
		return SEARCH_TYPE.PAGE_BAIDU;
	}

	/** The address that searches the words with the named engine. */
	public static String getSearchUrl(Context context, String engineName, String words) {
		String template = context.getResources().getStringArray(ARRAYS[getType(engineName).ordinal()])[1];
		return template.replace("%s", Uri.encode(words));
	}
}

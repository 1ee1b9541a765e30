package com.x.phone;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.text.TextUtils;

import com.x.phone.search.SearchEngine;

/**
 * Turns the intents that reach the browser into pages.
 */
public class IntentHandler {

	public static final String ACTION_OPEN_DESKTOP_ICON = "android.x.phone.action.OPENDESKTOPICON";
	public static final String EXTRA_DESKTOP_URL = "x_url";

	/**
	 * A web search asked of the browser by another app opens the results in the browser's own
	 * activity; true when the intent was such a search and has been passed on.
	 */
	public static boolean handleWebSearchIntent(Activity activity, Controller controller, Intent intent) {
		if (intent == null || !Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
			return false;
		}
		String query = intent.getStringExtra(SearchManager.QUERY);
		if (TextUtils.isEmpty(query)) {
			return false;
		}
		String url = UrlUtils.isUrl(query) ? UrlUtils.smartUrlFilter(query)
				: SearchEngine.getSearchUrl(activity, BrowserSettings.getInstance().getSearchEngineName(), query);
		Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url), activity, BrowserActivity.class);
		activity.startActivity(view);
		return true;
	}

	/** The address an intent asks to open, or null. */
	public static String getUrl(Intent intent) {
		if (intent == null) {
			return null;
		}
		if (ACTION_OPEN_DESKTOP_ICON.equals(intent.getAction())) {
			return intent.getStringExtra(EXTRA_DESKTOP_URL);
		}
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			return intent.getDataString();
		}
		return null;
	}
}

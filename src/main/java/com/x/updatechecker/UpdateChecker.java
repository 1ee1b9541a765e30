/*
 * Checks for a newer version off the UI thread. execute fetches the description over HTTP on an
 * AsyncTask thread, parses it with fastjson into an UpdateInfo and compares its vercode with the
 * installed versionCode. onPostExecute then hands the resulting status code, on the UI thread, to
 * each listener added by then. getUpInfo answers null until a check has parsed an answer, and
 * keeps the last parsed one after later failures.
 */
package com.x.updatechecker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.x.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the update description off the UI thread and tells the listeners on the UI thread:
 * 0 a newer version is there, 1 the server could not be reached, 5 this version is the newest,
 * 2 the answer could not be read.
 */
public class UpdateChecker {

	public static final int NEWER = 0;
	public static final int NO_NETWORK = 1;
	public static final int BAD_ANSWER = 2;
	public static final int UP_TO_DATE = 5;

	private final Context mContext;
	private final List<OnUpdateCheckListener> mListeners = new ArrayList<OnUpdateCheckListener>();
	private UpdateInfo mUpInfo;

	/** json: the description is update.json (the only form the server gives now). */
	public UpdateChecker(Context context, boolean json) {
		mContext = context;
	}

	public void addCheckListener(OnUpdateCheckListener listener) {
		mListeners.add(listener);
	}

	public UpdateInfo getUpInfo() {
		return mUpInfo;
	}

	public void execute(final String url) {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				String text;
				try {
					// A timeout, a refused connection or a non-200 status all arrive from fetch as
					// an IOException.
					text = fetch(url);
				} catch (IOException e) {
					return NO_NETWORK;
				}
				try {
					// Text that is not a JSON object throws a fastjson RuntimeException, which is
					// answered as BAD_ANSWER; a missing vercode reads as 0.
					JSONObject json = JSON.parseObject(text);
					UpdateInfo info = new UpdateInfo();
					info.vercode = json.getIntValue("vercode");
					info.vername = json.getString("vername");
					info.apk = json.getString("apk");
					info.md5 = json.getString("md5");
					info.hint = json.getString("hint") == null ? "" : json.getString("hint");
					mUpInfo = info;
					int own = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// The test is strictly greater: 13 against an installed 12 is NEWER, and 12
					// against 12 is UP_TO_DATE.
					return info.vercode > own ? NEWER : UP_TO_DATE;
				} catch (RuntimeException e) {
					return BAD_ANSWER;
				} catch (PackageManager.NameNotFoundException e) {
					return BAD_ANSWER;
				}
			}

			@Override
			protected void onPostExecute(Integer ret) {
				for (OnUpdateCheckListener listener : mListeners) {
					listener.OnInfo(ret);
				}
			}
		}.execute();
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each give up after 10 seconds.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return new String(Utils.readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}

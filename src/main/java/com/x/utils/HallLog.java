/*
 * Buffers log entries in a local SQLite table and uploads them in batches of 30 as a JSON POST.
 * doSaveLog inserts each entry with uploadable set to 1. Once 30 or more such rows exist,
 * readLogFromDB packs the oldest 30 into a payload and flips them to 0, and doSubmit sends that
 * payload on a background task. If the reply reports success, the first 30 rows marked 0 are
 * deleted; any other outcome sets them back to 1 so that a later batch resends them. The DBManager
 * is static and shared by every instance.
 */
package com.x.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HallLog {
	private final String LogAPI = "https://logserver.example:8888/cworlddac/api/logSubmit";
	private final String EmptyLog = "{\"records\":[]}";
	/**
	 * Batch size: the row count that triggers an upload, and the most records sent or cleaned up
	 * in one pass.
	 */
	private final int BufferSize = 30;

	private final String mDevType = "01";
	private String DN = "";
	private final String ActionName = "action";
	private final String ContextName = "context";
	private final String TimePointName = "timepoint";
	private final String titleName = "title";
	private final String typeName = "type";
	private final String UidName = "uid";
	private final String UrlName = "url";
	private final String UpLoadableName = "uploadable";
	/**
	 * Column list for the table; only the instance that first creates the shared DBManager builds
	 * it, and its order must match itemsList in doSaveLog.
	 */
	private ArrayList<String> logField = null;
	private ArrayList<String> itemsList = new ArrayList<String>();

	private final String LogDBName = "cworld_log.db";
	private final String LogTableName = "cworld_log_db_table";
	private static DBManager mlogDBManager = null;
	private JSONObject logJson;// log json object
	/**
	 * Pending JSON payload, set by readLogFromDB and cleared on the main thread once the upload
	 * task finishes.
	 */
	private String upLoadStr = null;
	private Context mContext;

	public HallLog(Context ctx) {
		mContext = ctx;
		if (mlogDBManager == null) {
			if (logField == null) {
				logField = new ArrayList<String>();
				logField.add("action");
				logField.add("context");
				logField.add("timepoint");
				logField.add("title");
				logField.add("type");
				logField.add("uid");
				logField.add("url");
				logField.add("uploadable");
			}
			mlogDBManager = new DBManager(mContext, LogDBName, LogTableName,
					logField);
		}
		getIMEINumber();
	}

	public class doSubmitTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			int exeResult = -1;// 0 is ok, -1 is fail
			DefaultHttpClient httpClient = null;
			try {
				// params[0] is the JSON payload, and encoding it as UTF-8 keeps non-ASCII text
				// intact in the body.
				StringEntity entity = new StringEntity(params[0], "utf-8");// 解决get中文问题
				entity.setContentType("application/json");
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(LogAPI);
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost);
				// Only a 200 reply is read; any other status, or an IOException, leaves exeResult
				// at -1 and leads to the retry path below.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = response.getEntity();
					InputStream inputStream = httpEntity.getContent();
					StringBuffer sbEntity = new StringBuffer();
					InputStreamReader inputStreamReader = new InputStreamReader(
							inputStream);
					BufferedReader bufferedReader = new BufferedReader(
							inputStreamReader);
					String strMessage = new String("");
					try {
						while (null != (strMessage = bufferedReader.readLine())) {
							sbEntity.append(strMessage);
						}
					} finally {
						bufferedReader.close();
					}
					String back = sbEntity.toString();
					XLog.i("OUTPUT", "back=" + back);
					// A body that contains "1000" anywhere counts as success.
					if (back.contains("1000")) {// success
						exeResult = 0;
					}
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}

			// update the uploaded records.
			if (exeResult == 0) {
				deleteLogFromDB();
			} else {
				updateStateFromDB();
			}
			// The result is always true, so success shows only in the database state.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Clearing the payload here makes doSubmit do nothing until readLogFromDB builds a new
			// batch.
			upLoadStr = null;
		}

	}

	public void doSubmit() {
		// Sends only when readLogFromDB has left a payload.
		if (upLoadStr != null && !upLoadStr.isEmpty()) {
			doSubmitTask task = new doSubmitTask();
			task.execute(upLoadStr);
		}
	}

	public void doSaveLog(String type, String timepoint, String url,
			String title, String action, String context, String uid) {
		final int UPLOADABLE = 1;
		logJson = JSON.parseObject(EmptyLog);
		itemsList.clear();
		itemsList.add(action);
		itemsList.add(context);
		itemsList.add(timepoint);
		itemsList.add(title);
		itemsList.add(type);
		itemsList.add(uid);
		itemsList.add(url);
		// Values follow the column order of logField, and the last value marks the row as waiting
		// for upload.
		itemsList.add(UPLOADABLE + "");
		mlogDBManager.insert(itemsList);
		Cursor returnCursor = mlogDBManager.findList(false, LogTableName,
				new String[] { BaseColumns._ID, ActionName, ContextName,
						TimePointName, titleName, typeName, UidName, UrlName,
						UpLoadableName }, UpLoadableName + "=?",
				new String[] { UPLOADABLE + "" }, null, null, "_id asc", null);
		// With 29 rows already at 1, this insert makes 30 and triggers a batch; with 28 it only
		// stores the row.
		if (returnCursor.getCount() >= BufferSize) {// read 30 new logs.
			readLogFromDB(returnCursor);
			// close the cursor.
			if (!returnCursor.isClosed()) {
				// readLogFromDB has already closed the cursor, so this check avoids closing it
				// twice.
				returnCursor.close();
			}
			doSubmit();
		} else {
			// close the cursor.
			returnCursor.close();
		}
	}

	/**
	 * Walks the cursor in _id order, copying up to 30 rows into records and rewriting each one as
	 * uploadable 0 so that a later save does not pick it again. update replaces every column, so
	 * the seven text values are read again and passed back unchanged along with the new flag.
	 */
	private void readLogFromDB(Cursor cursor) {
		final int UPLOADED = 0;
		logJson = JSON.parseObject(EmptyLog);
		// clear the item list.
		ArrayList<String> changeList = new ArrayList<String>();
		changeList.clear();
		JSONArray arr = logJson.getJSONArray("records");
		while (cursor.moveToNext()) {
			// EmptyLog always parses to a records array, so arr is non-null and the size check
			// stops the loop after 30 items.
			if (arr == null || arr.size() < BufferSize) {
				JSONObject item = new JSONObject();
				item.put(
						ActionName,
						cursor.getString(cursor
								.getColumnIndexOrThrow(ActionName)));
				item.put(ContextName,
						cursor.getString(cursor
								.getColumnIndexOrThrow(ContextName)));
				item.put(
						TimePointName,
						cursor.getString(cursor
								.getColumnIndexOrThrow(TimePointName)));
				item.put(titleName,
						cursor.getString(cursor.getColumnIndexOrThrow(titleName)));
				item.put(typeName,
						cursor.getString(cursor.getColumnIndexOrThrow(typeName)));
				item.put(UidName,
						cursor.getString(cursor.getColumnIndexOrThrow(UidName)));
				item.put(UrlName,
						cursor.getString(cursor.getColumnIndexOrThrow(UrlName)));
				changeList.add(cursor.getString(cursor
						.getColumnIndexOrThrow(ActionName)));
				changeList.add(cursor.getString(cursor
						.getColumnIndexOrThrow(ContextName)));
				changeList.add(cursor.getString(cursor
						.getColumnIndexOrThrow(TimePointName)));
				changeList.add(cursor.getString(cursor
						.getColumnIndexOrThrow(titleName)));
				changeList.add(cursor.getString(cursor
						.getColumnIndexOrThrow(typeName)));
				changeList.add(cursor.getString(cursor
						.getColumnIndexOrThrow(UidName)));
				changeList.add(cursor.getString(cursor
						.getColumnIndexOrThrow(UrlName)));
				changeList.add(UPLOADED + "");
				mlogDBManager.update(cursor.getInt(cursor
						.getColumnIndexOrThrow(BaseColumns._ID)), changeList);
				changeList.clear();
				if (arr != null) {
					arr.add(item);
				}
			} else {
				break;
			}
		}
		// The cursor is closed here, so the caller must not read it afterwards.
		cursor.close();

		// "devinfo": { "devtype": ..., "dn": IMEI number }
		JSONObject devInfo = logJson.getJSONObject("devinfo");
		// A payload freshly parsed from EmptyLog has no devinfo, so this block adds devtype and
		// the device id DN.
		if (devInfo == null || devInfo.isEmpty()) {
			devInfo = new JSONObject();
			devInfo.put("devtype", mDevType);
			devInfo.put("dn", DN);
			logJson.put("devinfo", devInfo);
		}
		upLoadStr = logJson.toJSONString();
	}

	/**
	 * Deletes the oldest 30 rows marked 0, one delete per row, and removes nothing when fewer than
	 * 30 are marked, for example when only 25 exist.
	 */
	private void deleteLogFromDB() {
		// delete the records.
		final int UPLOADED = 0;
		Cursor returnCursor = mlogDBManager.findList(false, LogTableName,
				new String[] { BaseColumns._ID, ActionName, ContextName,
						TimePointName, titleName, typeName, UidName, UrlName,
						UpLoadableName }, UpLoadableName + "=?",
				new String[] { UPLOADED + "" }, null, null, "_id asc", null);
		if (returnCursor.getCount() >= BufferSize) {
			int i = 1;
			while (returnCursor.moveToNext()) {
				if (i <= BufferSize) {
					mlogDBManager.delete(returnCursor.getInt(returnCursor
							.getColumnIndexOrThrow(BaseColumns._ID)));
					i++;
				} else {
					break;
				}
			}
		}
		// close the cursor.
		returnCursor.close();
	}

	/**
	 * Returns the oldest 30 rows marked 0 to uploadable 1 so that they join the next batch, but
	 * like deleteLogFromDB it acts only when at least 30 such rows exist.
	 */
	private void updateStateFromDB() {
		final int UPLOADED = 0;
		Cursor returnCursor = mlogDBManager.findList(false, LogTableName,
				new String[] { BaseColumns._ID, ActionName, ContextName,
						TimePointName, titleName, typeName, UidName, UrlName,
						UpLoadableName }, UpLoadableName + "=?",
				new String[] { UPLOADED + "" }, null, null, "_id asc", null);
		if (returnCursor.getCount() >= BufferSize) {
			int i = 1;
			ArrayList<String> changeList = new ArrayList<String>();
			changeList.clear();
			while (returnCursor.moveToNext()) {
				if (i <= BufferSize) {
					changeList.add(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow(ActionName)));
					changeList.add(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow(ContextName)));
					changeList.add(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow(TimePointName)));
					changeList.add(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow(titleName)));
					changeList.add(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow(typeName)));
					changeList.add(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow(UidName)));
					changeList.add(returnCursor.getString(returnCursor
							.getColumnIndexOrThrow(UrlName)));
					changeList.add("1");
					mlogDBManager.update(returnCursor.getInt(returnCursor
							.getColumnIndexOrThrow(BaseColumns._ID)),
							changeList);
					changeList.clear();
					i++;
				} else {
					break;
				}
			}
		}
		// close the cursor.
		returnCursor.close();
	}

	/**
	 * Closes the current database handle of the shared helper; a later log call reopens it through
	 * the helper.
	 */
	public static void closeLogDB() {
		if (mlogDBManager != null) {
			mlogDBManager.close();
		}
	}

	private void getIMEINumber() {
		// The device id is fetched from TelephonyManager only while DN is empty.
		if (DN == null || DN.isEmpty()) {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			DN = tm.getDeviceId();
		}
	}
}

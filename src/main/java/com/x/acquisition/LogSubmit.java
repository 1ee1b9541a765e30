/*
 * Buffers log records in a local SQLite table and uploads them in batches of BufferSize (30) as
 * JSON over HTTP POST. doSaveLog inserts each record with uploadable "1". Once 30 or more such
 * rows exist, readLogFromDB packs the oldest 30 into upLoadStr and flips them to "0", and doSubmit
 * posts that string on an AsyncTask. A response containing "1000" removes 30 "0" rows through
 * deleteLogFromDB; any other outcome flips them back to "1" through updateStateFromDB. Every
 * instance shares one static DBManager, created by the first constructor.
 */
package com.x.acquisition;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.x.common.CworldLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class LogSubmit {
	private   final String LogAPI = "https://logs.example:8888/cworlddac/api/logSubmit";
	/**
	 * The template is parsed afresh for each batch, giving a JSON object with an empty records
	 * array.
	 */
	private   final String EmptyLog = "{\"records\":[]}";
	/**
	 * Both the pending-row count that triggers an upload and the most records sent in one batch.
	 */
	private   final int BufferSize = 30;
	private   final String mDevType = "02";
	private   String DN = "";
	
	private   final String ActionName = "action";
	private   final String ContextName = "context";
	private   final String TimePointName = "timepoint";
	private   final String titleName = "title";
    private   final String typeName = "type";
	private   final String UidName = "uid";
	private   final String UrlName = "url";
	private   final String UpLoadableName = "uploadable";
	
	private   JSONObject logJson;
	private   ArrayList<String> logField = null;
	private   ArrayList<String> itemsList = new ArrayList<String>();
	
	private    final String LogDBName="cworld_log.db";
	private    final String LogTableName="cworld_log_db_table";
	/**
	 * Static, so every LogSubmit shares this helper and its table; only the first constructor
	 * creates it.
	 */
	private  static DBManager mlogDBManager;
	private   String upLoadStr = null;
	
	private   Context mContext;
	
	public LogSubmit(Context context){
		mContext = context;
		if (mlogDBManager==null) {
			// logField is only built when the helper is created. Its order (action, context,
			// timepoint, title, type, uid, url, uploadable) is the column order that itemsList and
			// changeList below must follow.
			if (logField == null) {
				logField = new ArrayList<String>();
				logField.add(ActionName);
				logField.add(ContextName);
				logField.add(TimePointName);
				logField.add(titleName);
                logField.add(typeName);
				logField.add(UidName);
				logField.add(UrlName);
				logField.add(UpLoadableName);
			}
			mlogDBManager = new DBManager(mContext, LogDBName, LogTableName, logField);			
		}
		getDevId();
	}

	private void doSubmit(){
		if (upLoadStr != null && !upLoadStr.isEmpty()) {
			  new  doSubmitTask().execute(upLoadStr);
		  }
 	}
	
	protected void doSaveLog(String type, String timepoint,
			                 String url, String title,
			                 String action, String context,String uid){
		// Only an empty uid is replaced by the device id; a null uid is stored as is.
		if (uid!=null && uid.isEmpty()) {
			uid = getDevId();
		}
		logJson = JSON.parseObject(EmptyLog);
		itemsList.clear();        		        		
		itemsList.add(action);
		itemsList.add(context);
		itemsList.add(timepoint);
		itemsList.add(title);
		itemsList.add(type);
		itemsList.add(uid);
		itemsList.add(url);
		// Pending flag: "1" marks a row waiting to be sent, and "0" marks one already taken into a
		// batch.
		itemsList.add("1");
		mlogDBManager.insert(itemsList);
				
		// Fetches all pending rows, oldest first by _id.
		Cursor returnCursor = mlogDBManager.findList(false, LogTableName, 
				   new String[]{"_id",ActionName, 
				                ContextName,
				                TimePointName,titleName,typeName,
				                UidName, 
					            UrlName,
					            UpLoadableName}, UpLoadableName+"=?", new String[]{"1"}, null,null,"_id asc", null);
		// With 29 pending rows nothing happens. The insert that makes 30 triggers a batch, and the
		// cursor goes to readLogFromDB, which reads from it and closes it.
		if (returnCursor.getCount()>=BufferSize) {
			readLogFromDB(returnCursor);
			if (!returnCursor.isClosed()) {
				returnCursor.close();
			}
			doSubmit();
		}
		else {
			returnCursor.close();
		}
	}
	/**
	 * Reads at most 30 rows from the cursor into records. Each row read is rewritten with
	 * uploadable "0", so the next doSaveLog call no longer counts it as pending.
	 */
	private void readLogFromDB(Cursor cursor){	
		logJson = JSON.parseObject(EmptyLog);
		ArrayList<String> changeList = new ArrayList<String>();
		changeList.clear();		
    	JSONArray arr = logJson.getJSONArray("records");
	    while (cursor.moveToNext()) {
	    	// records exists in the template, so arr is not null here; the loop stops once it
	    	// holds 30 entries.
	    	if (arr!=null && arr.size()>=BufferSize) {
				break;
			}
	    	JSONObject item = new JSONObject();
	        item.put(ActionName, cursor.getString(cursor.getColumnIndexOrThrow(ActionName)));
	        item.put(ContextName, cursor.getString(cursor.getColumnIndexOrThrow(ContextName)));
	        item.put(TimePointName, cursor.getString(cursor.getColumnIndexOrThrow(TimePointName)));
	        item.put(titleName,cursor.getString(cursor.getColumnIndexOrThrow(titleName)));
	        item.put(typeName,cursor.getString(cursor.getColumnIndexOrThrow(typeName)));
	        item.put(UidName, cursor.getString(cursor.getColumnIndexOrThrow(UidName)));
	        item.put(UrlName, cursor.getString(cursor.getColumnIndexOrThrow(UrlName)));
	
    		changeList.add(cursor.getString(cursor.getColumnIndexOrThrow(ActionName)));
    		changeList.add(cursor.getString(cursor.getColumnIndexOrThrow(ContextName)));
    		changeList.add(cursor.getString(cursor.getColumnIndexOrThrow(TimePointName)));
    		changeList.add(cursor.getString(cursor.getColumnIndexOrThrow(titleName)));
    		changeList.add(cursor.getString(cursor.getColumnIndexOrThrow(typeName)));
    		changeList.add(cursor.getString(cursor.getColumnIndexOrThrow(UidName)));
    		changeList.add(cursor.getString(cursor.getColumnIndexOrThrow(UrlName)));
    		changeList.add("0");					
    		// update writes every column, so the other values are copied back unchanged along with
    		// the new flag.
    		mlogDBManager.update(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), changeList);
    		changeList.clear();

    		if (arr!=null) {
    			arr.add(item);
			}
	    }
    	cursor.close();
    	// The template has no devinfo, so this branch always adds devtype "02" and the device id
    	// as dn.
    	JSONObject devInfo = logJson.getJSONObject("devinfo");
    	if (devInfo==null || devInfo.isEmpty()) {
        	JSONObject devInfoJsonObject = new JSONObject();
        	devInfoJsonObject.put("devtype", mDevType);
        	devInfoJsonObject.put("dn",DN);
        	logJson.put("devinfo", devInfoJsonObject);
		}
    	upLoadStr = logJson.toJSONString(); 
	}
	/**
	 * Deletes the 30 oldest rows marked "0", but only when at least 30 exist; with 12 such rows,
	 * nothing is deleted.
	 */
	private void deleteLogFromDB(){
		Cursor returnCursor = mlogDBManager.findList(false, LogTableName, 
				   new String[]{"_id",ActionName, 
				                ContextName,TimePointName,
				                titleName,typeName,
				                UidName, UrlName,
					            UpLoadableName}, UpLoadableName+"=?", new String[]{"0"},null, null,"_id asc", null);
		if (returnCursor.getCount()>=BufferSize) {
	    	int index = 1;
			while (returnCursor.moveToNext()) {
		    	// index runs from 1 to 30, and the loop stops on the 31st row.
		    	if (index>BufferSize ) {
					break;
				} 
				mlogDBManager.delete(returnCursor.getInt(returnCursor.getColumnIndexOrThrow("_id")));
				index++;
			}
		}	
		returnCursor.close();		
	}
	/**
	 * Undoes readLogFromDB after a failed upload: the 30 oldest "0" rows go back to "1", so they
	 * count as pending again and are resent in a later batch. Like deleteLogFromDB, it does
	 * nothing when fewer than 30 "0" rows exist.
	 */
	private void updateStateFromDB(){
		Cursor returnCursor = mlogDBManager.findList(false, LogTableName, 
				   new String[]{"_id",ActionName, 
				                ContextName,TimePointName,
				                titleName,typeName,
				                UidName, UrlName,
					            UpLoadableName}, UpLoadableName+"=?", new String[]{"0"},null, null,"_id asc", null);
		ArrayList<String> changeList = new ArrayList<String>();
		changeList.clear();
		if (returnCursor.getCount()>=BufferSize) {
	    	int index = 1;
			while (returnCursor.moveToNext()) {
		    	if (index>BufferSize ) {
					break;
				}
				changeList.add(returnCursor.getString(returnCursor.getColumnIndexOrThrow(ActionName)));
				changeList.add(returnCursor.getString(returnCursor.getColumnIndexOrThrow(ContextName)));
				changeList.add(returnCursor.getString(returnCursor.getColumnIndexOrThrow(TimePointName)));
				changeList.add(returnCursor.getString(returnCursor.getColumnIndexOrThrow(titleName)));
				changeList.add(returnCursor.getString(returnCursor.getColumnIndexOrThrow(typeName)));
				changeList.add(returnCursor.getString(returnCursor.getColumnIndexOrThrow(UidName)));
				changeList.add(returnCursor.getString(returnCursor.getColumnIndexOrThrow(UrlName)));
				changeList.add("1");
				mlogDBManager.update(returnCursor.getInt(returnCursor.getColumnIndexOrThrow("_id")), changeList);
				changeList.clear();
			    index++;
			}
		}	
		returnCursor.close();
	}
	
    /**
     * Closes the shared helper's current handle. The helper stays set, so later calls open the
     * database again through getWritableDatabase.
     */
    public static void closeLogDB(){
        if (mlogDBManager!=null) {
        	mlogDBManager.close();        	
		}
    }
	
	
	protected class doSubmitTask extends AsyncTask<String, Void, Boolean>{		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
            // Stays -1 (failure) unless the response body contains "1000"; any exception also
            // leaves it at -1.
            int exeResult = -1;  //success =0;
            
            DefaultHttpClient client = null;
            BufferedReader bufferReader = null;
            try {
                // Sends the batch JSON as a UTF-8 body with content type application/json.
                StringEntity entity = new StringEntity(params[0], "utf-8");
                entity.setContentType("application/json");
                client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(com.x.config.XConfig.server(LogAPI));
                httpPost.setEntity(entity);

                HttpResponse response = client.execute(httpPost);

                InputStream inputStream = response.getEntity().getContent();
                StringBuffer buffer = new StringBuffer();

		        InputStreamReader inputReader = new InputStreamReader(inputStream);
		        bufferReader = new BufferedReader(inputReader);
		        String line = new String("");
		        while ((line = bufferReader.readLine()) != null){                
		                buffer.append(line);              
		        }
		        bufferReader.close();
		        
		        String json = buffer.toString();
              CworldLog.d("doInBackground: " + json);
                // Success is a plain substring test on the whole response body.
                if (json.contains("1000")) {
					exeResult = 0;
				}
		        	
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the reader on the exception path too; on success it was already closed
                // above, and BufferedReader allows a second close.
                if (bufferReader != null) {
                    try {
                        bufferReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
		        // The database bookkeeping runs here in doInBackground, off the main thread, after
		        // the request has finished or failed.
		        if (exeResult == 0) {
					deleteLogFromDB();
				}
		        else {
					updateStateFromDB();
				}

		return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
          // Runs on the main thread once the task ends and clears the batch string.
          upLoadStr = null;
		}
		
	}
	
	
	/**
	 * Reads the device id afresh on each call, stores it in DN and returns it.
	 */
	public String getDevId(){
		
		getIMEINum();
		
		return DN;
	}
	
	private void getIMEINum()
	{
		TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission.
		DN = telephonyManager.getDeviceId();
	}
}

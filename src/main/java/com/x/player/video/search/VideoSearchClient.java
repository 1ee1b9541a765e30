/*
 * Posts a program name and an optional provider name as JSON to the search service, and returns
 * the response text. The text is returned only when the call succeeds and the body looks like a
 * success reply; otherwise the result is null. The HTTP client is created per call and shut down
 * before returning, so instances keep no connection state between calls.
 */
package com.x.player.video.search;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class VideoSearchClient {

	private String mVideoName;
	private String mOwner;
	private static String SEARCH_URL = "http://api.video-search.example/cloud/services?appKey=YOUR_APP_KEY&method=ch.tvmall.csd.browser.resource.search&v=2&format=json";
		
	public VideoSearchClient(String videoname){
		mVideoName = videoname;
	}
	
	public VideoSearchClient(String videoname, String owner){
		mVideoName = videoname;
		mOwner = owner;
	}
	
	/**
	 * Blocks on network I/O, so it must run off the UI thread; VideoSearchProxy calls it from its
	 * own worker thread.
	 */
	public String chiqPost() {  
		DefaultHttpClient client = new DefaultHttpClient();
		try {
            // A null owner is sent as a JSON null. A null name becomes the quoted text "null"
            // through String.valueOf.
            StringEntity se = new StringEntity("{\"client\":{\"agent_name\":\"XBrowser\",\"agent_ver\":\"1.0.3(6)\",\"device\":\"PHONE\"},\"programName\":" + JSONObject.quote(String.valueOf(mVideoName)) + ",\"providerName\":" + (mOwner == null ? "null" : JSONObject.quote(mOwner)) + "}","utf-8");  
            se.setContentType("application/json");  
            HttpPost post = new HttpPost(com.x.config.XConfig.server(SEARCH_URL));  
            post.setEntity(se); 
            HttpResponse response = client.execute(post);  

			InputStream content = response.getEntity().getContent();
			StringBuffer sb = new StringBuffer();
			InputStreamReader isr = new InputStreamReader(content);
			BufferedReader reader = new BufferedReader(isr);
			String line = new String("");
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line);
			}
			reader.close();
			String json = sb.toString();
			Log.d("VideoSearchClient", "json::" + json);
			// Success is a plain substring test: any body containing the characters 1000 anywhere
			// is accepted. Any other body returns null, which callers cannot tell apart from a
			// network failure.
			if (json.contains("1000")){
				return json;
			} else {
				return null;
			}
       
		} catch (UnsupportedEncodingException e) {  
			e.printStackTrace();  
		} catch (IOException e) {  
		    e.printStackTrace();  
		} finally {
			// Runs on every path, including the returns inside try, so connections are released
			// even after an early return.
			client.getConnectionManager().shutdown();
		}
		return null;  
	}
}

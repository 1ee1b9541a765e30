/*
 * Sends an HTTP POST to a URL and returns the whole response body as a string, either on the
 * caller's thread or on a new thread that reports back through OnJsonComplete. There are two
 * request shapes: one posts a JSONObject's text as a UTF-8 string body, and the other posts the
 * form fields "action" and "json". Both go through one client per instance, built over a
 * thread-safe connection manager so that worker threads started by the async methods can use it at
 * once. In the JSONObject path the action argument only reaches the log.
 */
package com.x.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonConn {
	private static final String TAG = "JsonConn";
	private static final String charset = "UTF-8";

	/**
	 * 10 * 1000 = 10000 ms, applied only as the connect timeout; no socket read timeout is set
	 * here.
	 */
	private static final int httpTimeout = 10 * 1000;
	/**
	 * Created in the constructor and shared by both request shapes and by every worker thread this
	 * instance starts.
	 */
	private DefaultHttpClient httpclient = null;

	/**
	 * Receives the response body, or null when the async worker caught an I/O or parse failure.
	 */
	public interface OnJsonComplete{
		void onResult(String json);
	}
	
	public JsonConn (){
		// This client only lends its parameters and scheme registry; the second client wraps them
		// in a ThreadSafeClientConnManager so that concurrent executes share a pool.
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		httpclient = new DefaultHttpClient(new ThreadSafeClientConnManager(defaultClient.getParams(),
				defaultClient.getConnectionManager().getSchemeRegistry()), defaultClient.getParams());
		// 设置链接超时
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, httpTimeout);
	}
	
	/**
	 * A null or empty URL starts no thread and never calls back. The callback runs on the worker
	 * thread, not the caller's. A NullPointerException, such as the one thrown when jsonObject is
	 * null, is printed and no callback is made.
	 */
	public void recvJsonStrFromUrlByAsync(final String action, final JSONObject jsonObject, final String url, final OnJsonComplete onResultReturned){
		 if (url != null && url.length() > 0) {
			 Thread t = new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						String json = recvJsonStrFromUrlBySync(action, jsonObject, url);
						XLog.i(TAG, "json result received: " + json);
						if (onResultReturned != null){
							onResultReturned.onResult(json);
						}
					} catch (ParseException e) {
						e.printStackTrace();
						if(onResultReturned != null){
							onResultReturned.onResult(null);
						}
					} catch (IOException e) {
						e.printStackTrace();
						if(onResultReturned != null){
							onResultReturned.onResult(null);
						}
					}catch(NullPointerException ne){
						ne.printStackTrace();
					}
				}
			 });
			 t.start();
		 }
	}
	
	/**
	 * 访问服务器，获取文本数据，带有同步处理过程;
	 */
	public String recvJsonStrFromUrlBySync(final String action, final JSONObject paramObj, String url) throws ParseException, IOException{
		return recvJsonStrFromUrl(action, paramObj, url);
	}
	
	/**
	 * 访问服务器，获取json数据，带有同步处理过程;
	 */
	private String recvJsonStrFromUrl(String action, JSONObject paramObj, String url) throws ParseException, IOException {
		XLog.i(TAG, "json action: " + action + "; json paramObj: " + paramObj + "; json to url: " + url);

		// A null or empty URL yields "" without any request, so sync callers get "" rather than
		// null in that case.
		if (url != null && url.length() > 0) {
			return recvStrByHttp(action, paramObj, url);
		} else {
			return "";
		}
	}

	/**
	 * Returns null when execute yields no response. The shared client's idle connections are closed
	 * after the body is read.
	 */
	private String recvStrByHttp(String action, JSONObject paramObj, String url) throws ParseException, IOException {
		// EntityUtils.toString reads the full body with the charset from the response
		// Content-Type, falling back to ISO-8859-1 when none is given. Consuming the body returns
		// the connection to the pool, so the idle close that follows can shut it.
		String retStr = null;
		// 建立post请求;
		HttpPost httpPost = buildHttpPostRequest(action, paramObj, url);
		// 执行HTTP POST请求;
		HttpResponse httpResponse = httpclient.execute(httpPost);
		
		// 从服务器返回的结果;
		if (httpResponse != null) {
			// 方法EntityUtils.toString();
			retStr = EntityUtils.toString(httpResponse.getEntity());
		}
		// 关闭连接;
		httpclient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
		return retStr;
	}
	
	/**
	 * Only paramObj becomes the body, as its toString text encoded in UTF-8; action is not sent.
	 */
	private HttpPost buildHttpPostRequest(String action, JSONObject paramObj, String url) throws UnsupportedEncodingException {
		HttpPost request = new HttpPost(url);
		
		StringEntity reqEntity = new StringEntity(paramObj.toString(), charset);
		// Replaces the text/plain type that StringEntity sets by default.
		reqEntity.setContentType("msbapp/json");
		request.setEntity(reqEntity);
		return request;
	}
	// 异步获取String类型的数据
	public void recvJsonStrFromUrlByAsync_YL(final String action, final String paramStr, final String url, final OnJsonComplete onResultReturned){
			// Unlike the JSONObject variant there is no URL check, and only IOException is caught,
			// so any other runtime exception ends the thread without a callback.
			Thread t = new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						String json = recvJsonStrFromUrlBySync_YL(action, paramStr,url);
						if (onResultReturned != null){
							onResultReturned.onResult(json);
						}
					} catch (IOException e) {
						e.printStackTrace();
						if(onResultReturned != null){
							onResultReturned.onResult(null);
						}
					}
				}
			 });
			 t.start();
	}
	
	/**
	 * 访问URL，获取json数据，带有同步处理过程;
	 */
	public String recvJsonStrFromUrlBySync_YL(final String action, final String paramStr, String url) throws IOException{
		// No empty-URL guard on this path; the URL goes straight to HttpPost.
		return recvStrByHttp_YL(action, paramStr, url);
	}
	/**
	 * Unlike recvStrByHttp, this leaves idle connections open after reading.
	 */
	private String recvStrByHttp_YL(String action, String paramStr, String url) throws IOException {
		String retStr = null;
		XLog.i("JsonConn_YL", "json action: " + action + "\njson paramObj: " + paramStr + "\njson to url: " + url+"\n");
		// 建立post请求;
		HttpPost httpPost = buildHttpPostRequest_YL(action, paramStr, url);
		// 执行HTTP POST请求;
		HttpResponse httpResponse = httpclient.execute(httpPost);
		// 从服务器返回的结果;
		if (httpResponse != null) {
			// 方法EntityUtils.toString();
			retStr = EntityUtils.toString(httpResponse.getEntity());
		}
		return retStr;
	}
	/**
	 * UrlEncodedFormEntity encodes both pairs as UTF-8 and sends them as
	 * application/x-www-form-urlencoded.
	 */
	private HttpPost buildHttpPostRequest_YL(String action, String paramStr, String url) throws UnsupportedEncodingException {
		HttpPost request = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("action",action));
		String string="{\"offset\":10,\"start\":0,\"chusercom\":{\"comvideoname\":\"人再囧途之泰囧\"}}";
		nvps.add(new BasicNameValuePair("json",paramStr));
		// This logs the fixed literal above; the request's json field comes from paramStr.
		XLog.i(TAG, ""+string);
		request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
		return request;
	}
}

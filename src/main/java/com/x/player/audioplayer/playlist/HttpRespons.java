/*
 * Carries the outcome of one HttpRequester.send: URL, request method, timeouts and the extracted
 * tag bytes in content, filled directly by makeContent through package-private fields.
 */
package com.x.player.audioplayer.playlist;

public class HttpRespons {
	String urlString;//url地址

	byte[] content;// 响应内容

	String method; // 请求方法
	
	int connectTimeout; //连接超时
	
	int readTimeout; // 响应超时

	protected byte[] getContent() {
		return content;
	}

	protected String getMethod() {
		return method;
	}

	protected int getConnectTimeout() {
		return connectTimeout;
	}

	protected int getReadTimeout() {
		return readTimeout;
	}

	protected String getUrlString() {
		return urlString;
	}
}

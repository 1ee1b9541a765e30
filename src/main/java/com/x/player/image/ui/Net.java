/*
 * Downloads a resource with the Apache HTTP client and returns its whole body as bytes.
 */
package com.x.player.image.ui;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Fetches a picture's bytes.
 */
public class Net {

	public byte[] downloadResource(Context context, String url) throws ClientProtocolException, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// Any status but 200 becomes an IOException naming the status, so a caller gets no
			// body on failure.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			return EntityUtils.toByteArray(response.getEntity());
		} finally {
			// A new client is made per call and its connection manager shut down on success and on
			// failure alike.
			client.getConnectionManager().shutdown();
		}
	}
}

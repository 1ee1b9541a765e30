/*
 * Static helpers for dp-to-pixel rounding, reading a stream to its end and hashing a file; readAll
 * is what UpdateChecker.fetch uses for the response body.
 */
package com.x.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 is 4.5, which gives 5
		// pixels.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** All the bytes left in the stream, which is then closed. */
	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read answers -1 at the end of the stream, and the loop also stops on 0.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The MD5 of a file as lower-case hex, or "" when it cannot be read. */
	public static String getMd5OfFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				md5.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md5.digest()) {
				// The mask keeps negative bytes positive, so -1 becomes ff and 10 becomes 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			return "";
		} catch (NoSuchAlgorithmException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

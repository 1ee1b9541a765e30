/*
 * Downloads one URL on a background thread into a temporary .cwt file beside the target, then
 * renames it to the target path, adding a counter to the name if that path is already taken. The
 * constructor fixes the URL, target, resume flag and listener; execute() runs doInBackground,
 * which calls downloadFileFromNetwork. Progress travels from the worker as publishProgress codes
 * (-1 start with length, -2 error, otherwise a percent) to onProgressUpdate, which maps them onto
 * UpDownConst actions for the OnStatusChange listener. onPostExecute reports STOP only for an "ok"
 * result.
 */
package com.x.hall.intf;

import android.os.AsyncTask;

import com.x.utils.XLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 文件下载任务
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
	private static final String TAG = "download";
	private String url;
	private String filename_done;
	/**
	 * Derived in doInBackground from the target's directory and the URL, so the same URL and
	 * directory map to the same partial file, which a resumed run then continues.
	 */
	private String filename_tmp;
	private OnStatusChange onstatus;
	private boolean isresume;

	public DownloadTask(String url, String filename, boolean isresume,
			OnStatusChange onstatus) {
		this.url = url;
		this.filename_done = filename;
		this.onstatus = onstatus;
		this.isresume = isresume;
	}

	public String getTaskUrl() {
		return url;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		String ret = "ok";

		// A blank target or URL is reported as ERROR with progress 100, and the task ends before
		// any file or network work.
		if (filename_done == null || filename_done.trim().length() == 0
				|| url == null || url.trim().length() == 0) {
			onstatus.onStatus(UpDownConst.ERROR, url, 100);
			return "bad";
		}

		String filename = filename_done;
		int dotindex = url.lastIndexOf('.');
		int filenamedirindex = filename.lastIndexOf('/');
		int filenamedotindex = filename.lastIndexOf('.');
		// 目标文件名没有扩展名时，使用url中的扩展名
		if (filenamedirindex > 0 && filenamedotindex > filenamedirindex
				|| dotindex < 0 || dotindex >= url.length()) {
		} else {
			// Reached only when the target has no dot after its last slash and the URL has a dot:
			// target /d/song with URL .../x.mp3 becomes /d/song.mp3.
			filename_done += url.substring(dotindex);
		}

		try {
			String pathname = filename.substring(0,
					filename.lastIndexOf('/') + 1);
			// Stars are removed and the URL is percent-encoded, so its slashes become %2F and the
			// whole URL fits in one file name.
			filename_tmp = pathname + URLEncoder.encode(url.replace("*", ""), "UTF-8")
					+ ".cwt";
		} catch (UnsupportedEncodingException e) {
			filename_tmp = filename + ".cwt";
			XLog.e(TAG, "createTempFilePath - " + e);
		}

		try {
			// Any IOException from the transfer, including connect and read timeouts, becomes code
			// -2 (ERROR) and the result connection_error.
			ret = downloadFileFromNetwork(url, filename_tmp);
			synchronized (this) {
				if ("ok".equals(ret)) {
					File fileOld = new File(filename_tmp);
					File fileNew = new File(filename_done);
					// 目标文件已存在时，在文件名后追加序号
					if (fileNew.exists()) {
						filename = filename_done;
						int i = 1;
						// Beside an existing song.mp3 this tries song(1).mp3, song(2).mp3 and so
						// on until a free name turns up; with no dot after the last slash the
						// counter goes at the end.
						do {
							int idx = filename_done.lastIndexOf('.');
							if (idx <= filename_done.lastIndexOf('/') || idx >= filename_done.length())
								filename = filename_done + "(" + (i++) + ")";
							else
								filename = filename_done.substring(0, idx)
										+ "(" + (i++) + ")"
										+ filename_done.substring(idx);
							fileNew = new File(filename);
						} while (fileNew.exists());
						filename_done = filename;
					}
					fileOld.renameTo(fileNew);
				}
			}
		} catch (IOException e) {
			publishProgress(-2);
			e.printStackTrace();
			ret = "connection_error";
		}
		return ret;
	}

	@Override
	protected void onPostExecute(String result) {
		// Cancelled and failed runs report nothing here; failures were already sent through code
		// -2.
		if ("ok".equals(result) && onstatus != null)
			onstatus.onStatus(UpDownConst.STOP, url, 100);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Every update also ends in a PROGRESS event with the raw first value, so start (-1) and
		// error (-2) are each followed by PROGRESS carrying that negative number.
		int prog = values[0];
		if (prog == -3 && onstatus != null)
			onstatus.onStatus(UpDownConst.STOP, url, 0);
		if (prog == -2 && onstatus != null)
			onstatus.onStatus(UpDownConst.ERROR, url, 0);
		if (prog == -1 && onstatus != null)
			onstatus.onStatus(UpDownConst.START, url, values[1]);
		if (onstatus != null)
			onstatus.onStatus(UpDownConst.PROGRESS, url, values[0]);
	}

	/**
	 * 从网络下载数据
	 * 
	 * @param url
	 * @param filename
	 * @return
	 * @throws IOException
	 */
	private String downloadFileFromNetwork(String url, String filename)
			throws IOException {
		// Creates only the immediate parent directory of the partial file, and only when the path
		// has a directory part.
		int pos = filename.lastIndexOf('/');
		if (pos > 0) {
			String path = filename.substring(0, pos);
			File filepath = new File(path);
			filepath.mkdir();
		}

		// 打开文件
		File file = new File(filename);
		// 如果这个路径的文件不存在
		int total = 0;
		if (!file.exists()) {
			file.createNewFile();
		}

		// 打开连接
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();

		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);

		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		RandomAccessFile fos = new RandomAccessFile(filename, "rw");
		InputStream inStream = null;
		try {
			// With resume on, the request asks for bytes from the current partial length onward
			// and writing continues at that offset; otherwise the partial file is truncated to
			// zero.
			if (file.exists() && isresume) {
				// 断点下载
				long downloaded = file.length();
				// 设置下载的位置
				conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
				fos.seek(downloaded);
			} else {
				fos.setLength(0);
			}
			conn.connect();
			// HttpURLConnection gives -1 when no length is sent; if the server honours the Range
			// header, this is the remaining byte count, so percentages count only this run.
			int lengthOfFile = conn.getContentLength();

			// A response without a length is read whole, with no percentage.
			publishProgress(-1, lengthOfFile);// start
			inStream = conn.getInputStream();
			byte[] buffer = new byte[409600];
			int len;
			int oldpercent = -1;
			while ((len = inStream.read(buffer)) > 0 && !isCancelled()) {
				total += len;
				// The long cast keeps total*100 from overflowing int beyond about 21 MB; 500000 of
				// 2000000 bytes gives 25. With no length, percent stays -1 and is never published.
				int percent = lengthOfFile > 0 ? (int) (((long) total * 100) / lengthOfFile) : oldpercent;
				if (oldpercent != percent) {
					oldpercent = percent;
					publishProgress(percent);// progress
				}
				fos.write(buffer, 0, len);
			}

			if (isCancelled())
				return "cancel";

			return "ok";
		} finally {
			// The nested finally closes the file and disconnects even when closing the stream
			// throws.
			try {
				if (inStream != null)
					inStream.close();
			} finally {
				fos.close();
				conn.disconnect();
			}
		}
	}
}

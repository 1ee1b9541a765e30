/*
 * Fetches the tag bytes of a remote MP3 or WMA file over HTTP, using several small requests. send
 * builds the request URL and sets audioType from the extension; it goes on only for MP3 (20) and
 * WMA (21). It then encodes the URL into the url field, reads the file length, and reads the first
 * bytes to compute tagSize. Finally it opens a Range request that makeContent reads and trims into
 * an HttpRespons. The steps share the url, fileLength, tagSize and audioType fields, so they only
 * work in the order send calls them, and each send overwrites the previous result.
 */
package com.x.player.audioplayer.playlist;

import android.util.Log;

import com.x.common.CworldLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

public class HttpRequester {
	
	/**
	 * Set by parseMp3TagSize or parseWmaTagSize; 0 means no usable tag was found. For MP3 it
	 * includes the 10-byte ID3v2 header; for WMA it is the 8-byte size stored after the 16-byte
	 * header GUID.
	 */
	private int tagSize = 0;// 除音频外的标签部分的字节数
	/**
	 * Written by parseURL and read by getFileLength, both tag parsers and send, so parseURL must
	 * succeed before any of them runs.
	 */
	private URL url = null; //临时变量
	/**
	 * Content-Length from getFileLength, or -1/0 when unknown. The tag parsers use it to reject
	 * sizes larger than the file, and send uses it to find the last 128 bytes.
	 */
	private int fileLength = 0; //临时变量
	private int duration = 0; // 文件总共播放时间
	/**
	 * 20 .mp3, 21 .wma, 22 .wmv, 23 .aac, 24 .ogg, 25 anything else or no extension, as set by
	 * parseAudioType.
	 */
	private int audioType = 25; // 其他类型

	//设置默认连接字符串
	private  String defaultContentEncoding = "utf-8";

	protected HttpRequester() {}
	
	protected int getTagSize() {
		return tagSize;
	}
	
	protected int getDuration() {
		return duration;
	}
	
	protected int getAudioType() {
		return audioType;
	}
	
	/**
	 * 设置所有的收发超时.
	 */
	private void setTimeOut(HttpURLConnection urlConnection, int timeout) {
		// Both timeouts are in milliseconds, and every caller passes 20000 (20 s). A negative
		// value makes the setters throw IllegalArgumentException, which is only logged here, so
		// the connection keeps its previous timeouts.
		try {
			urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(timeout);
		} catch (IllegalArgumentException e) {
			CworldLog.w("setTimeOut excetion! " + Log.getStackTraceString(e));
		}
	}
	
	/**
	 * openConnection失败重试前的延时函数.
	 */
	private void timeDelay() {
		try {
			// One-second pause used between getFileLength attempts that failed with IOException.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			CworldLog.w("timeDelay excetion! " + Log.getStackTraceString(e));
			// Restores the interrupt flag cleared by the caught exception, so code further up can
			// still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * 禁用HttpURLConnection的keep-alive连接复用.
	 */
	private void disableConnectionReuseIfNecessary() {
		// This is a JVM-wide system property, so it affects every HttpURLConnection in the
		// process, not just this class; each request here also sends Connection: close.
		System.setProperty("http.keepAlive", "false");
	}
	
	
	/**
	 * 发送GET请求
	 * 
	 * @param urlString
	 *            url地址
	 * @return 响应对象
	 * @throws IOException
	 */
	protected HttpRespons sendGet(String urlString)
			throws IOException {
		return this.send(urlString, "GET", null, null);
	}

	/**
	 * 发送GET请求
	 * 
	 * @param urlString
	 *            url地址
	 * @param params
	 *            参数集合
	 * @return 响应对象
	 * @throws IOException
	 */
	protected  HttpRespons sendGet(String urlString, Map<String, String> params)
			throws IOException {
		return this.send(urlString, "GET", params, null);
	}

	/**
	 * 发送GET请求
	 * 
	 * @param urlString
	 *            url地址
	 * @param params
	 *            参数集合
	 * @param propertys
	 *            请求属性
	 * @return 响应对象
	 * @throws IOException
	 */
	protected  HttpRespons sendGet(String urlString,
			Map<String, String> params, Map<String, String> propertys)
			throws IOException {
		// propertys entries are added as request headers through addRequestProperty after the
		// Range and Connection headers are set.
		return this.send(urlString, "GET", params, propertys);
	}

	/**
	 * 发送POST请求
	 * 
	 * @param urlString
	 *            url地址
	 * @return 响应对象
	 * @throws IOException
	 */
	protected HttpRespons sendPost(String urlString)
			throws IOException {
		// send appends params to the query string only for GET, so with POST the params map does
		// not reach the request.
		return this.send(urlString, "POST", null, null);
	}

	/**
	 * 发送POST请求
	 * 
	 * @param urlString
	 *            url地址
	 * @param params
	 *            参数集合
	 * @return 响应对象
	 * @throws IOException
	 */
	protected HttpRespons sendPost(String urlString, Map<String, String> params)
			throws IOException {
		return this.send(urlString, "POST", params, null);
	}

	/**
	 * 发送POST请求
	 * 
	 * @param urlString
	 *            url地址
	 * @param params
	 *            参数集合
	 * @param propertys
	 *            请求属性
	 * @return 响应对象
	 * @throws IOException
	 */
	protected HttpRespons sendPost(String urlString,
			Map<String, String> params, Map<String, String> propertys)
			throws IOException {
		return this.send(urlString, "POST", params, propertys);
	}
	
	/**
	 * utf8URL编码
	 */
	private  String Utf8URLencode(String text) {
		// ASCII characters 0–127 are copied unchanged, including spaces, '?', '&' and '%'. Every
		// other char becomes its UTF-8 bytes, each written as %XX in upper case. For example, 'é'
		// gives bytes C3 A9, so it becomes "%C3%A9". UTF-8 bytes of non-ASCII chars are all at
		// least 0x80, so each always prints as two hex digits.
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= 0 && c <= 127) {
				result.append(c);
			} else {
				// Starts empty so that if getBytes throws, the inner loop appends nothing and the
				// character is dropped instead of failing the whole URL.
				byte[] b = new byte[0];
				try {
					b = Character.toString(c).getBytes("utf-8");
				} catch (Exception ex) {
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					// Java bytes are signed, so adding 256 maps -61 back to 195 ("C3").
					if (k < 0)
						k += 256;
					result.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return result.toString();
	}
	
	/**
	 * 解析文件音频类型.
	 * @param urlString url
	 */
	private void parseAudioType(String urlString){
		if(urlString == null || urlString.length() <= 0){
			audioType = 25;
			return;
		}
		
		String tmp = null;
		int end = urlString.indexOf('?');
		if (end < 0) {
			end = urlString.length();
		}
		// lastIndexOf searches backwards from end-1, so a dot inside the query string is never
		// picked.
		int pos2 = urlString.lastIndexOf('.', end - 1);
		if (pos2 > 0 && pos2 < end) {
			tmp = urlString.substring(pos2, end);
		}

		if (tmp != null && tmp.length() > 0) {
			if (tmp.equalsIgnoreCase(".mp3")) { // mp3
				audioType = 20;
			} else if (tmp.equalsIgnoreCase(".wma")) { // wma
				audioType = 21;
			} else if (tmp.equalsIgnoreCase(".wmv")) { // wmv
				audioType = 22;
			} else if (tmp.equalsIgnoreCase(".aac")) { // aac
				audioType = 23;
			} else if (tmp.equalsIgnoreCase(".ogg")) { // ogg
				audioType = 24;
			} else {
				audioType = 25;
			}
		} else {
			audioType = 25;
		}
		
	}
	
	/**
	 * 解析URL.
	 * @param urlString url
	 */
	private URL parseURL(String urlString) {
		// Spaces are ASCII and pass through Utf8URLencode unchanged, so they are replaced with %20
		// afterwards. The result is stored in the url field as well as returned. Empty input
		// returns null without touching the field, while a malformed URL sets the field to null.
		if (urlString == null || urlString.length() <= 0) {
			return null;
		}
		String strUrl = null;
		strUrl = Utf8URLencode(urlString);// 查看是否需要urlencode
		strUrl = strUrl.replaceAll(" ", "%20");//空格替换为%20
		try {
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			url = null;
			CworldLog.w("parseURL::MalformedURLException! " + Log.getStackTraceString(e));
		}
		return url;
	}
	
	/**
	 * 获取文件总大小，单位为字节.
	 */
	private void getFileLength() {
		// Makes at most 3 attempts and stops early once the length is positive. An attempt that
		// returns -1 or 0 counts without a delay, while an IOException counts and waits one
		// second. getContentLength connects implicitly. A null connection stops the loop and
		// leaves fileLength at 0.
		HttpURLConnection urlConnection = null;
		int count = 0;
		disableConnectionReuseIfNecessary();
		fileLength = 0;
		while (fileLength <= 0 && count < 3) {
			try {
				urlConnection = (HttpURLConnection) url.openConnection(); // 获取文件总长度
				if (urlConnection != null) {
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty("Connection", "close");
					setTimeOut(urlConnection, 20000);
					fileLength = urlConnection.getContentLength();
					CworldLog.d("fileLength is " + fileLength);
					urlConnection.disconnect();
					urlConnection = null;
					count++;
				} else {
					break;
				}
			} catch (IOException e) {
				count++;
				CworldLog.d("getFileLength::openConnection IOException! " + Log.getStackTraceString(e));
				if (urlConnection != null) {
					urlConnection.disconnect();
					urlConnection = null;
				}
				timeDelay();
			}
		}
	}
	
	/**
	 * 通过测试mp3的头得知歌曲的ID3v2部分大小,解析mp3的ID3v2头.
	 */
	private void parseMp3TagSize() {
		// Requests only bytes 0–9, the ID3v2 header. Bytes 6–9 hold the size as four 7-bit groups.
		// For example, 00 00 02 01 gives 2<<7 + 1 = 257, and adding the 10 header bytes gives
		// tagSize 267.
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		BufferedInputStream bufferedInputStream = null;
		byte[] temp = null;
		int num = 0;

		disableConnectionReuseIfNecessary();
		try {
			urlConnection = (HttpURLConnection) url.openConnection(); // 获取歌曲开始的标签长度
			if (urlConnection == null) {
				return;
			}
			urlConnection.setRequestProperty("Range", "bytes=0-9");
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Connection", "close");
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			setTimeOut(urlConnection, 20000);
			in = urlConnection.getInputStream();
			bufferedInputStream = new BufferedInputStream(in);
			// mp3的ID3v2的tag的头大小为10个字节，其中第6-9个字节为28bit
			// synchsafe。其中，每个字节的首位为0，所以有效数据是其后7位。所以，tag大小为(0x7f&s4)<<21
			// +
			// (0x7f&s3)<<14 + (0x7f&s2)<<7 + (0x7f&s1)+10 ;
			temp = new byte[10];
			// A single read can return fewer than 10 bytes; num then stays below 10 and tagSize
			// becomes 0.
			num = bufferedInputStream.read(temp);
			bufferedInputStream.close();
			bufferedInputStream = null;
			in.close();
			in = null;
			urlConnection.disconnect();
		} catch (IOException e) {
			CworldLog.w("parseMp3TagSize::IOException! " + Log.getStackTraceString(e));
			if (urlConnection != null) {
				if (in != null) {
					if (bufferedInputStream != null) {
						try {
							bufferedInputStream.close();
						} catch (IOException eClose) {
							CworldLog.w("parseMp3TagSize::BufferedInputStream close IOException! " + Log.getStackTraceString(eClose));
						}
					}
					try {
						in.close();
					} catch (IOException eClose) {
						CworldLog.w("parseMp3TagSize::InputStream close IOException! " + Log.getStackTraceString(eClose));
					}
				}
				urlConnection.disconnect();
			}
		} 
		// num is still 0 if an exception hit before the read, so the && stops before temp, which
		// may be null, is used.
		if (num >= 10 && (new String(temp, 0 /* start */,
				3/* "ID3"标识长度为3 */)).equalsIgnoreCase("ID3")) {
			tagSize = ((temp[9] & 0x7f) + ((temp[8] & 0x7f) << 7)
					+ ((temp[7] & 0x7f) << 14) + ((temp[6] & 0x7f) << 21) + 10);
			CworldLog.d("============tagsize " + tagSize);
			// Raises any smaller result to at least 10 bytes.
			tagSize = Math.max(10, tagSize);
			if (fileLength > 0 && tagSize > fileLength) { // 标签不可能大于文件本身
				tagSize = 0;
			}
		} else { // mp3没有ID3v2
			tagSize = 0;
		}
	}
	
	/**
	 * 通过测试wma的头得知歌曲ASF/WMA的部分大小，解析wma的头.
	 */
	private void parseWmaTagSize() {
		// Requests bytes 0–29: a 16-byte header GUID, compared to AudioConstantDefine.WMAHead,
		// followed by an 8-byte little-endian header size in bytes 16–23. For example, bytes 16–23
		// of 00 10 00 00 00 00 00 00 give 0x1000 = 4096, which is then cast to int.
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		BufferedInputStream bufferedInputStream = null;
		byte[] temp = null;
		int num = 0;

		disableConnectionReuseIfNecessary();
		try {
			urlConnection = (HttpURLConnection) url.openConnection(); // 获取歌曲开始的标签长度
			if (urlConnection == null) {
				return;
			}
			urlConnection.setRequestProperty("Range", "bytes=0-29");
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Connection", "close");
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			setTimeOut(urlConnection, 20000);
			in = urlConnection.getInputStream();
			bufferedInputStream = new BufferedInputStream(in);
			temp = new byte[30]; // wma位照顾所有情况需要解析到30字节，有的wma歌曲需要解析到30个字节
			num = bufferedInputStream.read(temp);
			bufferedInputStream.close();
			bufferedInputStream = null;
			in.close();
			in = null;
			urlConnection.disconnect();
		} catch (IOException e) {
			CworldLog.w("parseWmaTagSize::IOException! " + Log.getStackTraceString(e));
			if (urlConnection != null) {
				if (in != null) {
					if (bufferedInputStream != null) {
						try {
							bufferedInputStream.close();
						} catch (IOException eClose) {
							CworldLog.w("parseWmaTagSize::BufferedInputStream close IOException! " + Log.getStackTraceString(eClose));
						}
					}
					try {
						in.close();
					} catch (IOException eClose) {
						CworldLog.w("parseWmaTagSize::InputStream close IOException! " + Log.getStackTraceString(eClose));
					}
				}
				urlConnection.disconnect();
			}
		}
		// Fewer than 30 bytes, including num 0 after an exception, leaves tagSize at 0 without
		// touching temp.
		if (num >= 30) {// 因为从0-15是GUID，需要判别是否是wma的guid，解析其head需要30个字节
			int[] tmp = new int[16];
			for(int i=0; i<16; i++){
				tmp[i] = (temp[i] & 0xff);
			}
			if ( tmp != null && Arrays.equals(tmp, AudioConstantDefine.WMAHead)) { // wma
				// wma是8个字节的值小端表示，需注意字节类型为long，否则会溢出；
				tagSize = (int) ((temp[16] & 0xff)
						+ ((temp[17] & 0xff) << 8) + ((temp[18] & 0xff) << 16)
						+ ((long) (temp[19] & 0xff) << 24)
						+ ((long) (temp[20] & 0xff) << 32)
						+ ((long) (temp[21] & 0xff) << 40)
						+ ((long) (temp[22] & 0xff) << 48) + 
						((long)(temp[23] & 0xff) << 56));
				CworldLog.d("============tagsize " + tagSize);
				// Raises any smaller result to at least 30, the length of the part that was read.
				tagSize = Math.max(30, tagSize);
				if (fileLength > 0 && tagSize > fileLength) { // 头部不可能大于文件本身
					tagSize = 0;
				}
			} else { // 不是wma头
				tagSize = 0;
			}
		} else {
			tagSize = 0;
		}
	}
	
	
	
	/**
	 * 发送http请求.
	 * 
	 * @param urlString
	 * @param method
	 * @param parameters
	 * @param propertys
	 * @return 返回对象http_responser
	 */
	private HttpRespons send(String urlString, String method,
			Map<String, String> parameters, Map<String, String> propertys) {
		HttpURLConnection urlConnection = null;
		duration = 0;

		// GET parameters are joined with '?' and then '&' in keySet iteration order. Keys and
		// values are not escaped here; parseURL later escapes only non-ASCII characters.
		if (method.equalsIgnoreCase("GET") && parameters != null) {
			StringBuffer param = new StringBuffer();
			int i = 0;
			for (String key : parameters.keySet()) {
				if (i == 0)
					param.append("?");
				else
					param.append("&");
				param.append(key).append("=").append(parameters.get(key));
				i++;
			}
			urlString += param;
		}
		
		// Returns null before any network access for every type other than MP3 and WMA.
		parseAudioType(urlString);
		if (audioType != 20
				&& audioType != 21) { // 只处理mp3和wma
			return null;
		}
		if (parseURL(urlString) == null) {
			return null;
		}
		CworldLog.d("url is " + url);
		// Runs before the tag parsers because they compare tagSize with fileLength, and the MP3
		// fallback range depends on it.
		getFileLength();
		
		//发送请求
		try {
			if(audioType == 20){ // mp3
				parseMp3TagSize();

				disableConnectionReuseIfNecessary();
				urlConnection = (HttpURLConnection) url.openConnection(); // 下载歌曲
				if(urlConnection == null) return null;
				// With ID3v2, this asks for the tag body after the 10-byte header. For tagSize
				// 267, the header is "bytes=10-266", which is 257 bytes.
				if (tagSize > 10) { // 如果有IDv2，则读取ID3v2头之后的标签内容
					urlConnection.setRequestProperty("Range", "bytes="
							+ 10 + "-" + (tagSize - 1));
				} else {
					// Without ID3v2, this asks for the last 128 bytes. For fileLength 5000, the
					// header is "bytes=4872-". When the length is unknown (-1 or 0), count is
					// negative and the suffix form "bytes=-128" is used.
					int count = fileLength - 128; // 预留128个字节的id3参数，没有的话id3也读进来了
					urlConnection.setRequestProperty("Range", count >= 0 ? "bytes=" + count + "-" : "bytes=-128");
				}
			}else{//wma
				parseWmaTagSize();

				disableConnectionReuseIfNecessary();
				// A result of 30 or less means no WMA header or no objects after it, so null is
				// returned before the download connection is opened.
				if(tagSize <= 30) return null; //wma标签必须大于30字节
				urlConnection = (HttpURLConnection) url.openConnection(); // 下载歌曲
				if(urlConnection == null) return null;
				// Inclusive range starting right after the first 30 bytes; for tagSize 4096 it is
				// "bytes=30-4096".
				urlConnection.setRequestProperty("Range", "bytes="
						+ 30 + "-" + tagSize);
			}
			// setRequestMethod throws ProtocolException, an IOException, for unknown methods,
			// which is caught below. The method and the caller's headers are applied after Range.
			urlConnection.setRequestMethod(method);
			urlConnection.setRequestProperty("Connection", "close");
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			setTimeOut(urlConnection, 20000); //设置超时

			if (propertys != null)
				for (String key : propertys.keySet()) {
					urlConnection.addRequestProperty(key, propertys.get(key));
				}
		} catch (IOException e) {
			CworldLog.w("send::IOException! " + Log.getStackTraceString(e));
			if (urlConnection != null)
				urlConnection.disconnect();
			return null;
		}
		
		// No bytes have been transferred yet; makeContent connects through getInputStream.
		return makeContent(urlString, urlConnection);
	}
	
	/**
	 * 获取http响应内容.
	 * @param urlString
	 * @param urlConnection
	 * @return 响应对象，失败时为null
	 */
	private HttpRespons makeContent(String urlString,
			HttpURLConnection urlConnection) {
		// Returns null on any IOException while reading; otherwise content holds the extracted tag
		// bytes, or null for a WMA file without the needed header objects.
		HttpRespons httpResponser = new HttpRespons();
		InputStream in = null;
		BufferedInputStream bufferedInputStream = null;
		byte[] data;
		try {
			in = urlConnection.getInputStream(); //获取返回数据
			bufferedInputStream = new BufferedInputStream(in);
			int size;
			// Buffer size: tagSize for MP3 with ID3v2, 128 for the trailing-tag range, and
			// tagSize-30 for WMA, which is at least 1 because send rejects tagSize ≤ 30.
			if(audioType == 20){ // mp3
				if(tagSize > 10){ //有IDv2
					size= tagSize;
				}else{ //无IDv2
					size = 128; // 预留128个字节的id3参数，没有的话id3也读进来了
				}
			}else if(audioType == 21){ // wma
				size = tagSize - 30;
			}else{ //其他类型
				size= 1;
			}
			byte[] buffer = new byte[size];
			int num = 0;
			int perRead = 0;
			// Reads until the buffer is full or read returns -1, so a short response leaves num
			// below the buffer length. A read of 0 just loops again.
			while(num < buffer.length && perRead >= 0){
				perRead = bufferedInputStream.read(buffer, num, buffer.length-num);
				if(perRead > 0){
					num += perRead;
				}
			}
			
			CworldLog.d("has read "+num+" bytes");
			if(audioType == 20){ //mp3
				//提取只有MP3标签数据
				data = new byte[num];
				System.arraycopy(buffer, 0, data, 0, num);
			}else if(audioType == 21){ //wma 
				// Each WMA object in the buffer is a 16-byte GUID, an 8-byte little-endian size
				// that counts the whole object, then its data. The loop hops object to object by
				// that size and records where the StandardHead and ExtendHead objects start and
				// how big they are.
				int[] guid = new int[16];
				for(int i=0; i<16 && i<buffer.length; i++){
					guid[i] = (buffer[i] & 0xff);
				}
				boolean findPropertyHead = false,findStandardHead = false,findExtendHead = false;
				int pos_StandardHead = 0,pos_ExtendHead=0,size_StandardHead=0,size_ExtendHead=0;
				// i+24 < num guarantees the GUID and size of the current object lie within the
				// bytes read.
				for(int i=0; (i + 24)<num;){
					if(findStandardHead &&findExtendHead&&findPropertyHead) break;
					
					long itemSize = 0; // 当前项的size，须在已读取的数据范围内
					// Walking from byte 7 down to 0 builds the same little-endian value; for
					// example, 68 00 00 00 00 00 00 00 gives 104.
					for (int b = 7; b >= 0; b--) {
						itemSize = (itemSize << 8) | (buffer[i + 16 + b] & 0xff);
					}
					// Stops on a size under 24, which would not advance past the prefix, or one
					// that runs beyond the bytes read.
					if (itemSize < 24 || itemSize > num - i) break;
					
					if( !findPropertyHead &&
						guid != null && Arrays.equals(guid, AudioConstantDefine.PropertyHead)){
						findPropertyHead = true;
						int size_PropertyHead = (int)((buffer[i+16] & 0xff) + ((buffer[i + 17] & 0xff) << 8)
								+ ((buffer[i + 18] & 0xff) << 16) + ((long)(buffer[i + 19] & 0xff) << 24)
								+ ((long)(buffer[i + 20] & 0xff) << 32) + ((long)(buffer[i + 21] & 0xff) << 40)
								+ ((long)(buffer[i + 22] & 0xff) << 48) + ((long)(buffer[i + 23] & 0xff) << 56));
						i += size_PropertyHead;
					}else if(!findStandardHead && 
							guid != null && Arrays.equals(guid, AudioConstantDefine.StandardHead)){ //判断wma标准头的位置
						findStandardHead = true;
						size_StandardHead = (int) ((buffer[i + 16] & 0xff) //获取头的size
								+ ((buffer[i + 17] & 0xff) << 8)
								+ ((buffer[i + 18] & 0xff) << 16)
								+ ((long)(buffer[i + 19] & 0xff) << 24)
								+ ((long)(buffer[i + 20] & 0xff) << 32)
								+ ((long)(buffer[i + 21] & 0xff) << 40)
								+ ((long)(buffer[i + 22] & 0xff) << 48)
								+ ((long)(buffer[i + 23] & 0xff) << 56));
						pos_StandardHead = i;
						i += size_StandardHead; //到下一项
					}else if(!findExtendHead && 
							guid != null && Arrays.equals(guid, AudioConstantDefine.ExtendHead)){ //判断wma扩展头的位置
						findExtendHead = true;
						size_ExtendHead = (int) ((buffer[i + 16] & 0xff) //获取头的size
								+ ((buffer[i + 17] & 0xff) << 8)
								+ ((buffer[i + 18] & 0xff) << 16)
								+ ((long)(buffer[i + 19] & 0xff) << 24)
								+ ((long)(buffer[i + 20] & 0xff) << 32)
								+ ((long)(buffer[i + 21] & 0xff) << 40)
								+ ((long)(buffer[i + 22] & 0xff) << 48)
								+ ((long)(buffer[i + 23] & 0xff) << 56));
						pos_ExtendHead = i;
						i += size_ExtendHead; //到达下一项
					}else{ //其他头，跳过
						int size_item = (int) ((buffer[i + 16] & 0xff) //获取头的size
								+ ((buffer[i + 17] & 0xff) << 8)
								+ ((buffer[i + 18] & 0xff) << 16)
								+ ((long)(buffer[i + 19] & 0xff) << 24)
								+ ((long)(buffer[i + 20] & 0xff) << 32)
								+ ((long)(buffer[i + 21] & 0xff) << 40)
								+ ((long)(buffer[i + 22] & 0xff) << 48) 
								+ ((long)(buffer[i + 23] & 0xff) << 56));
						i += size_item;
					}
					
					//指向下一个guid
					for(int k=i; k<(i+16) && k<num; k++){
						guid[k-i] = (buffer[k] & 0xff);
					}
				}
				
				// The result is the StandardHead object followed by the ExtendHead object, each
				// including its 24-byte GUID-and-size prefix; the PropertyHead object is only
				// skipped.
				if(findStandardHead && findExtendHead){
					data = new byte[size_StandardHead + size_ExtendHead];
					System.arraycopy(buffer, pos_StandardHead, data, 0, size_StandardHead);
					System.arraycopy(buffer, pos_ExtendHead, data, size_StandardHead, size_ExtendHead);
				}else{ //未找到所需的头
					data = null;
				}
				
			}else{ //其他类型，传递空的引用
				data = null;
			}
			bufferedInputStream.close();
			bufferedInputStream = null; 
			in.close();
			in = null;

			String ecod = urlConnection.getContentEncoding();

			if (ecod == null)
				ecod = this.defaultContentEncoding;

			// The method and timeouts are read back from the connection that was actually used.
			httpResponser.urlString = urlString;
			httpResponser.content = data;
			httpResponser.method = urlConnection.getRequestMethod();
			httpResponser.connectTimeout = urlConnection.getConnectTimeout();
			httpResponser.readTimeout = urlConnection.getReadTimeout();
			urlConnection.disconnect();
		} catch (IOException e) { //有可能读取不出来
			CworldLog.w("makeContent::IOException! " + Log.getStackTraceString(e));
			if (urlConnection != null) {
				if (in != null && bufferedInputStream != null) {
					try {
						bufferedInputStream.close();
					} catch (IOException eClose) {
						CworldLog.w("makeContent::BufferedInputStream close IOException! " + Log.getStackTraceString(eClose));
					}
				}
				urlConnection.disconnect();
			}
			// Callers get null for any read failure, the same result as every early return in
			// send.
			httpResponser = null;
		}
		// On success in is already null; this closes it only when the exception path left it open.
		if (in != null) {
			try {
				in.close();
			} catch (IOException eClose) {
				CworldLog.w("makeContent::InputStream close IOException! " + Log.getStackTraceString(eClose));
			}
		}
		return httpResponser;
	}

	/**
	 * 获取默认的服务器编码.
	 */
	protected String getDefaultContentEncoding() {
		return this.defaultContentEncoding;
	}

	protected void setDefaultContentEncoding(
			String defaultContentEncoding) {
		this.defaultContentEncoding = defaultContentEncoding;
	}
}

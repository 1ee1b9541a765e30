/*
 * Caches images as files in a directory, naming each file by HashCollection.mixHashStr applied to
 * the image URL. saveImage writes under that name, while readImage, compare and getDownloadFile
 * recompute it from the same string, so a cached URL can be found again.
 */
package com.x.player.image.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class Files {
	/**
	 * 检测文件夹是否存在，如果不存在则自动创建
	 * 
	 * @param path
	 *            文件夹路径名
	 */
	public static void mkdir(String path) {
		File file = new File(path);
		if (!file.exists())
			file.mkdir();
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param path
	 *            文件夹路径名
	 * @param URL
	 *            图片地址
	 * @param data
	 *            图片数据
	 */
	public static void saveImage(String path, String URL, byte[] data)
			throws IOException {
		String filename = HashCollection.mixHashStr(URL);
		Files.saveData(path, filename, data);
	}

	/**
	 * 读取图片内容
	 * 
	 * @param path
	 *            文件夹路径名
	 * @param filename
	 *            图片文件名称
	 */
	public static byte[] readImage(String path, String filename)
			throws IOException {
		// The argument is hashed here, so callers pass the same URL they gave to saveImage, not
		// the stored file name.
		filename = HashCollection.mixHashStr(filename);
		byte[] tmp = Files.readData(path, filename);
		return tmp;
	}

	/**
	 * 读取文件内容
	 * 
	 * @param path
	 *            文件夹路径名
	 * @param name
	 *            文件名称
	 */
	private static byte[] readData(String path, String name) throws IOException {
		String paths = path + File.separator + name;
		File file = new File(paths);
		// A missing file returns null. Otherwise the file is read in 1024-byte chunks into a
		// buffer that grows as needed.
		if (file.exists()) {
			InputStream inputStream = new FileInputStream(file);
			ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
			int len;
			byte[] tmp = new byte[1024];
			while ((len = inputStream.read(tmp)) != -1) {
				buffer.append(tmp, 0, len);
			}
			inputStream.close();
			return buffer.toByteArray();
		}
		return null;
	}

	/**
	 * 文件数据本地保存
	 * 
	 * @param path
	 *            文件夹路径名
	 * @param fileName
	 *            文件名称
	 * @param data
	 *            文件内容
	 */
	private static void saveData(String path, String fileName, byte[] data)
			throws IOException {
		fileName = path + File.separator + fileName;
		File file = new File(fileName);
		if (!file.exists())
			file.createNewFile();
		// FileOutputStream truncates an existing file, so saving again overwrites the old image.
		FileOutputStream outStream = new FileOutputStream(file);
		outStream.write(data);
		outStream.close();
	}

	/**
	 * 比较
	 */
	public static boolean compare(String path, String url) {
		String filename = HashCollection.mixHashStr(url);
		String paths = path + File.separator + filename;
		File file = new File(paths);
		// Checks only that the file exists, not what it contains.
		if (file.exists())
			return true;

		return false;
	}

	/**
	 * 文件
	 */
	public static String getDownloadFile(String path, String url) {
		// Builds the cache path whether or not the file exists.
		String filename = HashCollection.mixHashStr(url);
		String paths = path + File.separator + filename;
		return paths;
	}
}

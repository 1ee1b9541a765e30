/*
 * Lists the subdirectories of a path as dialog items for folder browsing, and offers helpers that
 * create, check and fill files under the external storage root. getDirs is static and needs a
 * Context only for the folder icon. The instance methods share SDPATH, which the constructor sets
 * once with a trailing slash, so the names passed to them are relative suffixes.
 */
package com.x.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.x.dialogs.EasyDialog;
import com.x.phone.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {

	public static List<EasyDialog.ListItem> getDirs(final Context ctx, String curPath) {
		List<EasyDialog.ListItem> items = new ArrayList<EasyDialog.ListItem>();
		Drawable folderIcon = ctx.getResources().getDrawable(R.drawable.ic_folder);
		if (!curPath.equals("/")) {
			// go up
			EasyDialog.ListItem li = new EasyDialog.ListItem(folderIcon, "..", "返回上级");
			File f = new File(curPath);
			File parent = f.getParentFile();
			// A path with no parent component yields null, so the up entry then points at the
			// root.
			String parentPath = parent == null ? "/" : parent.getPath();
			li.data = new File(parentPath);
			items.add(li);
		}
		FileFilter dirFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		};

		File curDir = new File(curPath);
		// listFiles returns null when curPath is not a readable directory, and the list then holds
		// only the up entry, unsorted.
		File[] files = curDir.listFiles(dirFilter);
		if (files != null) {
			SimpleDateFormat df = new SimpleDateFormat("dd MMMMMMM, yyyy HH:mm:ss");
			for (File f : files) {
				String detail = df.format(f.lastModified());
				EasyDialog.ListItem li = new EasyDialog.ListItem(folderIcon, f.getName(), detail);
				li.data = f;
				items.add(li);
			}
			Collections.sort(items, EasyDialog.LIST_ITEM_COMPARATOR);
		}

		return items;
	}

	private String SDPATH;

	public String getSDPATH() {
		return SDPATH;
	}

	public FileUtils() {
		// 得到当前外部存储设备的目录
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 在SD卡上创建文件
	 */
	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// The boolean from createNewFile is ignored, so an existing file is returned as it is.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdir creates only the last path level, so the parents of dirName must already exist.
		dir.mkdir();
		return dir;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			creatSDDir(path);
			// path must end with a separator because it is joined to fileName directly, as in
			// "logs/" + "a.txt".
			file = creatSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			// 每次存4K
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Returning null signals any failure, and the input stream is left for the caller to
			// close.
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}
	
	public static boolean isExists(String sFolder){
		File dir=new File(sFolder);
		return dir.exists();
	}
}

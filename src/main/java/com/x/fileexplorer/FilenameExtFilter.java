/*
 * Filters directory listings by extension, ignoring case, and always lets folders through.
 */
package com.x.fileexplorer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;

/**
 * Lets folders through, and files whose extension is one of the given ones.
 */
public class FilenameExtFilter implements FilenameFilter {

	private final HashSet<String> mExts = new HashSet<String>();

	public FilenameExtFilter(String[] exts) {
		if (exts != null) {
			for (String ext : exts) {
				mExts.add(ext.toLowerCase());
			}
		}
	}

	public boolean contains(String ext) {
		return mExts.contains(ext.toLowerCase());
	}

	@Override
	public boolean accept(File dir, String filename) {
		if (new File(dir, filename).isDirectory()) {
			return true;
		}
		// The text after the last dot is the extension: "a.tar.GZ" checks "gz"; a name without a
		// dot is rejected.
		int dot = filename.lastIndexOf('.');
		return dot != -1 && contains(filename.substring(dot + 1));
	}
}

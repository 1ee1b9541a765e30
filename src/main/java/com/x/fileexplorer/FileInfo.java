/*
 * Plain data holder for one file or directory entry: path, size, time, permissions, selection.
 */
package com.x.fileexplorer;

public class FileInfo {

	public long dbId;
	public String fileName;
	public String filePath;
	public long ModifiedDate;
	public boolean IsDir;
	public boolean Selected;
	public long fileSize;
	public boolean canRead;
	public boolean canWrite;
	public boolean isHidden;
	public int Count;

}

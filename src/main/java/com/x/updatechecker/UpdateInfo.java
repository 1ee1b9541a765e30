package com.x.updatechecker;

/**
 * What the update server tells of the newest version.
 */
public class UpdateInfo {
	public int vercode;
	public String vername;
	/** The package: an address, or a name beside the description. */
	public String apk;
	/** The package's MD5, lower-case hex; also its file name. */
	public String md5;
	/** What the version brings. */
	public String hint = "";
}

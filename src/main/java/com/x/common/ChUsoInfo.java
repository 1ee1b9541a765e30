/*
 * Plain bean for one stored object: its id, group id, code, name and URL, file path and format,
 * size, thumbnail path, remark and times, plus a playback position and total duration. Paths come
 * in pairs, filepath with filepathurl and spicpath with spicpathurl, each set separately; nothing
 * here derives the URL from the path.
 */
package com.x.common;

public class ChUsoInfo {

	/**
	 * 对象标识ID
	 */
	private String objid;

	/**
	 * 分类ID
	 */
	private String usotpgrpid;

	private String objcode;

	/**
	 * 对象名称
	 */
	private String objname;

	/**
	 * 对象URL
	 */
	private String objurl;

	/**
	 * 文件保存路径
	 */
	private String filepath;

	private String filepathurl;

	/**
	 * 文件格式
	 */
	private String fileformat;

	/**
	 * 文件大小
	 */
	private Long filesize;

	private String spicpathurl;



	/**
	 * currentposition and totalduration are primitive ints defaulting to 0, and nothing here keeps
	 * the position within the duration; computing progress as currentposition / totalduration with
	 * int division throws ArithmeticException while the duration is 0.
	 */
	public int getTotalduration() {
		return totalduration;
	}

	public void setTotalduration(int totalduration) {
		this.totalduration = totalduration;
	}

	public int getCurrentposition() {
		return currentposition;
	}

	public void setCurrentposition(int currentposition) {
		this.currentposition = currentposition;
	}

	public String getSpicpathurl() {
		return spicpathurl;
	}

	public void setSpicpathurl(String spicpathurl) {
		this.spicpathurl = spicpathurl;
	}

	/**
	 * 缩入图地址
	 */
	private String spicpath;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 创建时间
	 */
	private String maketime;

	private String updatetime;

	private int currentposition;

	private int totalduration;

	public String getFilepathurl() {
		return filepathurl;
	}

	public void setFilepathurl(String filepathurl) {
		this.filepathurl = filepathurl;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getUsotpgrpid() {
		return usotpgrpid;
	}

	public void setUsotpgrpid(String usotpgrpid) {
		this.usotpgrpid = usotpgrpid;
	}
	

	public String getObjcode() {
		return objcode;
	}
	

	public void setObjcode(String objcode) {
		this.objcode = objcode;
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	public String getObjurl() {
		return objurl;
	}

	public void setObjurl(String objurl) {
		this.objurl = objurl;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFileformat() {
		return fileformat;
	}

	public void setFileformat(String fileformat) {
		this.fileformat = fileformat;
	}

	/**
	 * Boxed Long, so an unset size is null; unboxing it to a long before it is set throws a
	 * NullPointerException.
	 */
	public Long getFilesize() {
		return filesize;
	}

	public void setFilesize(Long filesize) {
		this.filesize = filesize;
	}

	public String getSpicpath() {
		return spicpath;
	}

	public void setSpicpath(String spicpath) {
		this.spicpath = spicpath;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMaketime() {
		return maketime;
	}

	/**
	 * The parameter name differs from the field, but the value lands in maketime, kept as a String
	 * like updatetime.
	 */
	public void setMaketime(String makertime) {
		this.maketime = makertime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

}

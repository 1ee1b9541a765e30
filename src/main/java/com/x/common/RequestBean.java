/*
 * Mutable request holder with paging fields, a time value, several free-text strings and slots for
 * nested objects such as ChUser and ChMsg. Each getter and setter returns or stores its field
 * unchanged.
 */
package com.x.common;

public class RequestBean {
	/**
	 * Paging defaults to start 0 and offset 0, so an unset bean asks for the first position; the
	 * setters accept any int, including negatives.
	 */
	private int start =0;
	private int offset =0;
	/**
	 * Declared without an initializer, so it is 0 until setTimestr is called.
	 */
	private int timestr;
	public int getTimestr() {
		return timestr;
	}
	public void setTimestr(int timestr) {
		this.timestr = timestr;
	}
	/**
	 * String fields default to null; nothing here checks or trims them, so callers see exactly
	 * what was last set.
	 */
	private String remark;		
	private String idStr;
	private String recuserid;
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIdStr() {
		return idStr;
	}
	public void setIdStr(String idStr) {
		this.idStr = idStr;
	}
	public String getRecuserid() {
		return recuserid;
	}
	public void setRecuserid(String recuserid) {
		this.recuserid = recuserid;
	}

	private String urlobj;
	public String getUrlobj() {
		return urlobj;
	}
	public void setUrlobj(String urlobj) {
		this.urlobj = urlobj;
	}

	/**
	 * theflag is stored as a String, not a boolean, so any text is accepted.
	 */
	private String theflag;
	public String getTheflag() {
		return theflag;
	}
	public void setTheflag(String theflag) {
		this.theflag = theflag;
	}
	private String sysparms;
	public String getSysparms() {
		return sysparms;
	}
	public void setSysparms(String sysparms) {
		this.sysparms = sysparms;
	}
	/**
	 * Each nested object starts null and is held by reference; the getter returns that same
	 * object, so changes made to it show through the bean.
	 */
	private ChUsotpgroup chusotpgroup;
	public ChUsotpgroup getChusotpgroup() {
		return chusotpgroup;
	}
	public void setChusotpgroup(ChUsotpgroup chusotpgroup) {
		this.chusotpgroup = chusotpgroup;
	}
	private ChUserComment chusercom;
	public ChUserComment getChusercom() {
		return chusercom;
	}
	public void setChusercom(ChUserComment chusercom) {
		this.chusercom = chusercom;
	}
	/**
	 * fileType is a free String with no check against any set of allowed values here.
	 */
	private String fileType;
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	private ChUsoInfo chusoinfo;
	public ChUsoInfo getChusoinfo() {
		return chusoinfo;
	}
	public void setChusoinfo(ChUsoInfo chusoinfo) {
		this.chusoinfo = chusoinfo;
	}
	/**
	 * searchword is kept as given; no length or emptiness rule applies here.
	 */
	private String searchword;
	public String getSearchword() {
		return searchword;
	}
	public void setSearchword(String searchword) {
		this.searchword = searchword;
	}
	private ChUserFriend chuserfriend;
	public ChUserFriend getChuserfriend() {
		return chuserfriend;
	}
	public void setChuserfriend(ChUserFriend chuserfriend) {
		this.chuserfriend = chuserfriend;
	}
	private ChUserRequest chuserrequest;
	public ChUserRequest getChuserrequest() {
		return chuserrequest;
	}
	public void setChuserrequest(ChUserRequest chuserrequest) {
		this.chuserrequest = chuserrequest;
	}
	private ChQuestion chquestion;
	public ChQuestion getChquestion() {
		return chquestion;
	}
	public void setChquestion(ChQuestion chquestion) {
		this.chquestion = chquestion;
	}
	private ChLogUserInfo chloguser;
	public ChLogUserInfo getChloguser() {
		return chloguser;
	}
	public void setChloguser(ChLogUserInfo chloguser) {
		this.chloguser = chloguser;
	}

	private ChDeviceType chdevtype;
	public ChDeviceType getChdevtype() {
		return chdevtype;
	}
	public void setChdevtype(ChDeviceType chdevtype) {
		this.chdevtype = chdevtype;
	}
	/**
	 * Left null unless setChuser is called.
	 */
	private ChUser chuser;
	public ChUser getChuser() {
		return chuser;
	}
	public void setChuser(ChUser chuser) {
		this.chuser = chuser;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	private ChMsg chmsg;
	public ChMsg getChmsg() {
		return chmsg;
	}
	public void setChmsg(ChMsg chmsg) {
		this.chmsg = chmsg;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}

}

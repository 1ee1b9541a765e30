/*
 * Serializable bean for one request from a requesting user to a receiving user: ids, content,
 * result, the requester's read flag, nicknames and user name, an image code, and two timestamps.
 * All setters store values unchanged and nothing here links the fields, so, for instance, setting
 * reqresult leaves dotime untouched.
 */
package com.x.common;

import java.io.Serializable;
import java.util.Date;

public class ChUserRequest implements Serializable{

	private String userrequestid;

	private String requserid;

	/**
	 * Read flag kept as a String, so callers compare text values rather than booleans.
	 */
	private String requserreadflag;

	public String getRequserreadflag() {
		return requserreadflag;
	}

	public void setRequserreadflag(String requserreadflag) {
		this.requserreadflag = requserreadflag;
	}

	/**
	 * reqtime and dotime are Date objects stored by reference; changing a Date after passing it in
	 * also changes this request.
	 */
	private Date reqtime;

	private String reqcontent;

	private Date dotime;

	private String recuserid;

	private String reqresult;
	
	/**
	 * Primitive int, so an unset image code reads as 0, not null.
	 */
	private int reqimgcode;

	private String recnickname;
	
	private String reqnickname;
	
	private String recusername;
	
	public String getRecusername() {
		return recusername;
	}

	public void setRecusername(String recusername) {
		this.recusername = recusername;
	}

	public String getRecnickname() {
		return recnickname;
	}

	public void setRecnickname(String recnickname) {
		this.recnickname = recnickname;
	}

	public Date getDotime() {
		return dotime;
	}

	public void setDotime(Date dotime) {
		this.dotime = dotime;
	}

	public String getReqnickname() {
		return reqnickname;
	}

	public void setReqnickname(String reqnickname) {
		this.reqnickname = reqnickname;
	}

	public String getUserrequestid() {
		return userrequestid;
	}

	public void setUserrequestid(String userrequestid) {
		this.userrequestid = userrequestid;
	}

	public String getRequserid() {
		return requserid;
	}

	public void setRequserid(String requserid) {
		this.requserid = requserid;
	}

	public Date getReqtime() {
		return reqtime;
	}

	public void setReqtime(Date reqtime) {
		this.reqtime = reqtime;
	}

	public String getReqcontent() {
		return reqcontent;
	}

	public void setReqcontent(String reqcontent) {
		this.reqcontent = reqcontent;
	}

	public String getRecuserid() {
		return recuserid;
	}

	public void setRecuserid(String recuserid) {
		this.recuserid = recuserid;
	}

	public String getReqresult() {
		return reqresult;
	}

	public void setReqresult(String reqresult) {
		this.reqresult = reqresult;
	}

	public int getReqimgcode() {
		return reqimgcode;
	}

	public void setReqimgcode(int reqimgcode) {
		this.reqimgcode = reqimgcode;
	}


}

/*
 * Groups, in one mutable object, a session key, user id, status string and Integer code with one
 * ChRecord, one ChUser and lists of ChUserFriend, ChMsg, ChUsoInfo, ChUserComment and
 * ChUserRequest items. Every field has a plain getter and setter with no checks or defaults, so
 * each stays null until set, and nothing ties one field's value to another's.
 */
package com.x.common;

import java.util.List;

public class ApplicationBean {

	private String sessionkey;

	private String userid;

	/**
	 * Lists are stored and returned by reference, so any change a caller makes to a list it passed
	 * in or got back shows up in this bean.
	 */
	private List<ChUserFriend> userFriendList;

	private List<ChMsg> chmsgList;

	private List<ChUsoInfo> chusoinfoList;

	private List<ChUserComment> chusercomList;

	private String status;
	
	private List<ChUserRequest> chuserrequestList;
	
	private ChRecord chrecord;
	private ChUser chuser;

	/**
	 * Boxed Integer, so an unset code reads as null rather than 0; unboxing it into an int before
	 * it is set throws a NullPointerException.
	 */
	private Integer code;

	public ChRecord getChrecord() {
		return chrecord;
	}

	public void setChrecord(ChRecord chrecord) {
		this.chrecord = chrecord;
	}

	public List<ChUserRequest> getChuserrequestList() {
		return chuserrequestList;
	}

	public void setChuserrequestList(List<ChUserRequest> chuserrequestList) {
		this.chuserrequestList = chuserrequestList;
	}

	public String getSessionkey() {
		return sessionkey;
	}

	public void setSessionkey(String sessionkey) {
		this.sessionkey = sessionkey;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public List<ChUserComment> getChusercomList() {
		return chusercomList;
	}

	public void setChusercomList(List<ChUserComment> chusercomList) {
		this.chusercomList = chusercomList;
	}

	public List<ChUsoInfo> getChusoinfoList() {
		return chusoinfoList;
	}

	public void setChusoinfoList(List<ChUsoInfo> chusoinfoList) {
		this.chusoinfoList = chusoinfoList;
	}

	public List<ChMsg> getChmsgList() {
		return chmsgList;
	}

	public void setChmsgList(List<ChMsg> chmsgList) {
		this.chmsgList = chmsgList;
	}

	public List<ChUserFriend> getUserFriendList() {
		return userFriendList;
	}

	public void setUserFriendList(List<ChUserFriend> userFriendList) {
		this.userFriendList = userFriendList;
	}

	public ChUser getChuser() {
		return chuser;
	}

	public void setChuser(ChUser chuser) {
		this.chuser = chuser;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

}

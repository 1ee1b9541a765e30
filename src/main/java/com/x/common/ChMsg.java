package com.x.common;

import com.x.hall.intf.MsgConstant;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

public class ChMsg implements Serializable {

	/**
	 * Regex for String.split: the pipe is escaped because a bare "|" is an alternation of two
	 * empty patterns and would split between every character.
	 */
	private static final String SPLIT_MSG_URL = "\\|";

	/**
	 * Caches for the plural getters; while one is null, its getter recomputes it from the matching
	 * string field.
	 */
	private String[] fileIds;
	private String[] fileUrls;
	private String[] phoneSnapshotUrls;
	private String[] tvSnapshotUrls;
	/**
	 * 消息基信息ID
	 */
	private String msgid;

	/**
	 * msg标题
	 */
	private String title;

	/**
	 * msg content
	 */
	private String msgcontent;

	/**
	 * 消息类型ID，对应ch_msgtp
	 */
	private String msgtpid;

	/**
	 * Send User ID
	 */
	private String senduserid;

	/**
	 * Rece user ID
	 */
	private String recuserid;
	private String senduserimg;
	private String sendusernickname;
	private String recuserimg;
	private String recusernickname;

	private Date maketime;

	/**
	 * msg file id
	 */
	private String fileid;

	/**
	 * 已读标记 1 已读 0 未读
	 */
	private String readflag;

	/**
	 * 发送者删除标志
	 * 
	 */
	private String senddelflag;

	/**
	 * 接收者删除标志
	 */
	private String recdelflag;

	private String filetype;

	private String fileurl;

	private String phoneSnapshotUrl;

	private String tvSnapshotUrl;

	public ChMsg() {

	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFileurl() {
		return fileurl;
	}

	/**
	 * Splits on "|": "a.jpg|b.jpg" gives {"a.jpg", "b.jpg"}. Because setFileurl stores "" for
	 * null, a set but empty URL yields a one-element array holding "", and null comes back only if
	 * the setter never ran.
	 */
	public String[] getFileUrls() {
		if (fileUrls != null) {
			return fileUrls;
		}
		if (fileurl == null) {
			fileUrls = null;
		} else {
			fileUrls = fileurl.split(SPLIT_MSG_URL);
		}
		return fileUrls;
	}

	/**
	 * 消息url对应
	 * 
	 * @param fileurl
	 */
	public void setFileurl(String fileurl) {
		// Starts as "" so that a decode failure stores an empty string instead of null.
		String temp = "";
		try {
			temp = URLDecoder.decode(fileurl == null ? "" : fileurl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Relative paths are rebased: "%5Cpic%5Ca.jpg" decodes to "\pic\a.jpg", becomes
		// "/pic/a.jpg", loses its first character to give "pic/a.jpg", then gets DOWNLOADURL in
		// front; the length check keeps substring(1) off an empty string.
		if (temp != null && temp.length() > 0 && !temp.startsWith("http://")) {
			temp = temp.replace('\\', '/');
			temp = temp.substring(1);
			temp = MsgConstant.DOWNLOADURL + temp;
		}
		this.fileurl = temp;
	}

	public String getPhoneSnapshotUrl() {
		return phoneSnapshotUrl;
	}

	public String[] getPhoneSnapshotUrls() {
		if (phoneSnapshotUrls != null) {
			return phoneSnapshotUrls;
		}
		if (phoneSnapshotUrl == null) {
			phoneSnapshotUrls = null;
		} else {
			phoneSnapshotUrls = phoneSnapshotUrl.split(SPLIT_MSG_URL);
		}
		return phoneSnapshotUrls;
	}

	/**
	 * 消息phoneSnapshotUrl对应
	 * 
	 * @param phoneSnapshotUrl
	 */
	public void setPhoneSnapshotUrl(String phoneSnapshotUrl) {
		// Applies the same decode and rebasing steps as setFileurl to the phone snapshot address.
		String temp = "";
		try {
			temp = URLDecoder.decode(
					phoneSnapshotUrl == null ? "" : phoneSnapshotUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (temp != null && temp.length() > 0 && !temp.startsWith("http://")) {
			temp = temp.replace('\\', '/');
			temp = temp.substring(1);
			temp = MsgConstant.DOWNLOADURL + temp;
		}
		this.phoneSnapshotUrl = temp;
	}

	public String getTvSnapshotUrl() {
		return tvSnapshotUrl;
	}

	public String[] getTvSnapshotUrls() {
		if (tvSnapshotUrls != null) {
			return tvSnapshotUrls;
		}
		if (tvSnapshotUrl == null) {
			tvSnapshotUrls = null;
		} else {
			tvSnapshotUrls = tvSnapshotUrl.split(SPLIT_MSG_URL);
		}
		return tvSnapshotUrls;
	}

	/**
	 * 消息tvSnapshotUrl对应
	 * 
	 * @param tvSnapshotUrl
	 */
	public void setTvSnapshotUrl(String tvSnapshotUrl) {
		// Same decode and rebasing steps as setFileurl, here for the TV snapshot address.
		String temp = "";
		try {
			temp = URLDecoder.decode(
					tvSnapshotUrl == null ? "" : tvSnapshotUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (temp != null && temp.length() > 0 && !temp.startsWith("http://")) {
			temp = temp.replace('\\', '/');
			temp = temp.substring(1);
			temp = MsgConstant.DOWNLOADURL + temp;
		}
		this.tvSnapshotUrl = temp;
	}

	public String getSenduserimg() {
		return senduserimg;
	}

	public void setSenduserimg(String senduserimg) {
		this.senduserimg = senduserimg;
	}

	public String getSendusernickname() {
		return sendusernickname;
	}

	public void setSendusernickname(String sendusernickname) {
		this.sendusernickname = sendusernickname;
	}

	public String getRecuserimg() {
		return recuserimg;
	}

	public void setRecuserimg(String recuserimg) {
		this.recuserimg = recuserimg;
	}

	public String getRecusernickname() {
		return recusernickname;
	}

	public void setRecusernickname(String recusernickname) {
		this.recusernickname = recusernickname;
	}

	public String getFileid() {
		return fileid;
	}

	/**
	 * Unlike the URL fields, fileid is stored as given, so this returns null while fileid is null
	 * and otherwise its "|"-separated parts, cached after the first call.
	 */
	public String[] getFileIds() {
		if (fileIds != null) {
			return fileIds;
		}
		if (fileid == null) {
			fileIds = null;
		} else {
			fileIds = fileid.split(SPLIT_MSG_URL);
		}
		return fileIds;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getReadflag() {
		return readflag;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsgcontent() {
		return msgcontent;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public String getMsgtpid() {
		return msgtpid;
	}

	public void setMsgtpid(String msgtpid) {
		this.msgtpid = msgtpid;
	}

	public String getSenduserid() {
		return senduserid;
	}

	public void setSenduserid(String senduserid) {
		this.senduserid = senduserid;
	}

	public String getRecuserid() {
		return recuserid;
	}

	public void setRecuserid(String recuserid) {
		this.recuserid = recuserid;
	}

	public String getSenddelflag() {
		return senddelflag;
	}

	public void setSenddelflag(String senddelflag) {
		this.senddelflag = senddelflag;
	}

	public String getRecdelflag() {
		return recdelflag;
	}

	public void setRecdelflag(String recdelflag) {
		this.recdelflag = recdelflag;
	}

	public Date getMaketime() {
		return maketime;
	}

	public void setMaketime(Date maketime) {
		this.maketime = maketime;
	}

	/**
	 * Never below 1: an unset or non-positive length such as 0 or -3 reads as 1, while 5 stays 5.
	 */
	public int getSoundLen() {
		return soundlen > 0 ? soundlen : 1;
	}

	public void setSoundLen(int soundlen) {
		this.soundlen = soundlen;
	}

	/**
	 * Declared after its accessors; defaults to 0, which getSoundLen reports as 1.
	 */
	private int soundlen = 0;
}

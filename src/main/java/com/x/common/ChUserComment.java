/*
 * Plain bean for one comment: the author's id, nickname and avatar code, the commented object and
 * its type, the comment text, two forms of its time, an attention value and a video name. Every
 * field is a String with an unchecked getter and setter, so numeric-looking values such as
 * attention arrive and leave as text.
 */
package com.x.common;

public class ChUserComment {

	/**
	 * 视频名称
	 */
	private String comvideoname;

	/**
	 * 用户昵称
	 */
	private String usernickname;
	/**
	 * 用户头像code
	 */
	private String userimagecode;

	/**
	 * 文件类型
	 */
	private String sotpid;

	/**
	 * 评论标识
	 */
	private String comtid;

	/**
	 * 发表讨论的用户
	 */
	private String comtuserid;

	/**
	 * 评论内容
	 */
	private String comment;

	/**
	 * 发表时间系统时间
	 */
	private String maketime;

	/**
	 * 发表时间
	 */
	private String maketimestr;

	/**
	 * 评论对象标识
	 */
	private String comtobjid;

	/**
	 * 这条评论的关注度
	 */
	private String attention;

	public String getComvideoname() {

		return comvideoname;
	}

	public String getUsernickname() {
		return usernickname;
	}

	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}

	public String getUserimagecode() {
		return userimagecode;
	}

	public void setUserimagecode(String userimagecode) {
		this.userimagecode = userimagecode;
	}

	public void setComvideoname(String comvideoname) {
		this.comvideoname = comvideoname;
	}

	public String getComtid() {
		return comtid;
	}

	public void setComtid(String comtid) {
		this.comtid = comtid;
	}

	public String getComtuserid() {
		return comtuserid;
	}

	public void setComtuserid(String comtuserid) {
		this.comtuserid = comtuserid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * maketime and maketimestr are set independently; setting one leaves the other as it was, and
	 * nothing here converts between them.
	 */
	public String getMaketime() {
		return maketime;
	}

	public void setMaketime(String maketime) {
		this.maketime = maketime;
	}

	public String getMaketimestr() {
		return maketimestr;
	}

	public void setMaketimestr(String maketimestr) {
		this.maketimestr = maketimestr;
	}

	public String getSotpid() {
		return sotpid;
	}

	public void setSotpid(String sotpid) {
		this.sotpid = sotpid;
	}

	public String getComtobjid() {
		return comtobjid;
	}

	public void setComtobjid(String comtobjid) {
		this.comtobjid = comtobjid;
	}

	/**
	 * Stored as text, so ranking comments by attention needs parsing first; compared as strings,
	 * "10" sorts before "9".
	 */
	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

}

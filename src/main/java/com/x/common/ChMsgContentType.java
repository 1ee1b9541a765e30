/*
 * Plain bean pairing a message content type's Integer id with a name and a remark; each stays null
 * until its setter runs.
 */
package com.x.common;

public class ChMsgContentType {

	/**
	 * Boxed, so an unset id is null rather than 0.
	 */
	private Integer msgcontenttpid;

	private String msgcontenttpnm;

	private String remark;

	public Integer getMsgcontenttpid() {
		return msgcontenttpid;
	}

	public void setMsgcontenttpid(Integer msgcontenttpid) {
		this.msgcontenttpid = msgcontenttpid;
	}

	public String getMsgcontenttpnm() {
		return msgcontenttpnm;
	}

	public void setMsgcontenttpnm(String msgcontenttpnm) {
		this.msgcontenttpnm = msgcontenttpnm;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}

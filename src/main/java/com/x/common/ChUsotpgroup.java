/*
 * Plain bean for one group record: id, name, type id, creator id, creation time and remark, each
 * stored unchanged by its setter.
 */
package com.x.common;

import java.util.Date;

public class ChUsotpgroup {

	/**
	 * 网盘分类ID
	 */
	private String usotpgrpid;

	/**
	 * 网盘分类名称
	 */
	private String usotpgrpname;

	/**
	 * 类型ID
	 */
	private String sotpid;

	/**
	 * 创建者
	 */
	private String crtuserid;

	/**
	 * 创建时间
	 */
	private Date maketime;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * The id shares its name, usotpgrpid, with the group id field of ChUsoInfo.
	 */
	public String getUsotpgrpid() {
		return usotpgrpid;
	}

	public void setUsotpgrpid(String usotpgrpid) {
		this.usotpgrpid = usotpgrpid;
	}

	public String getUsotpgrpname() {
		return usotpgrpname;
	}

	public void setUsotpgrpname(String usotpgrpname) {
		this.usotpgrpname = usotpgrpname;
	}

	public String getSotpid() {
		return sotpid;
	}

	public void setSotpid(String sotpid) {
		this.sotpid = sotpid;
	}

	public String getCrtuserid() {
		return crtuserid;
	}

	public void setCrtuserid(String crtuserid) {
		this.crtuserid = crtuserid;
	}

	/**
	 * Kept as a Date stored by reference, unlike ChUsoInfo, which keeps its maketime as a String.
	 */
	public Date getMaketime() {
		return maketime;
	}

	public void setMaketime(Date maketime) {
		this.maketime = maketime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}

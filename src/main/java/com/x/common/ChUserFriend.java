/*
 * Plain bean for one friend entry: several ids, user name and nickname, address, remark, avatar
 * code and URL, plus two boolean flags for whether the entry is checkable and for the friend's
 * presence. Fields sit next to their accessors rather than at the top, and every setter stores its
 * value unchanged.
 */
package com.x.common;

public class ChUserFriend {
	
	private String friendusername;
	
	/**
	 * Primitive boolean, so it is false until set and can never be null.
	 */
	private boolean checkable = false;

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
	
	public boolean getCheckable() {
		return checkable;
	}
	
	public String getFriendusername() {
		return friendusername;
	}
	
	public void setFriendusername(String friendusername) {
		this.friendusername=friendusername;
	}
	
	/**
	 * Accessor names use FriendNickname while the field is friendnickname, so tools that map by
	 * accessor name see the property as friendNickname.
	 */
	public String getFriendNickname() {
		return friendnickname;
	}
	
	public void setFriendNickname(String nickname){

		this.friendnickname = nickname;
	}
	private String friendnickname ;
	/**
	 * 用户地址(电话，邮箱)
	 */
	private String useraddress;
	
	public String getUseraddress() {
		return useraddress;
	}

	public void setUseraddress(String useraddress) {
		this.useraddress = useraddress;
	}

	/**
	 * 用户头像code
	 */
	private String userimagecode;
	
	public String getUserimagecode() {
		return userimagecode;
	}

	public void setUserimagecode(String userimagecode) {
		this.userimagecode = userimagecode;
	}

	private String userfriendid;
	
	public String getUserfriendid() {
		return userfriendid;
	}

	public void setUserfriendid(String userfriendid) {
		this.userfriendid = userfriendid;
	}

	private String userid;
	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	private String frigrpid;
	
	public String getFrigrpid() {
		return frigrpid;
	}

	public void setFrigrpid(String frigrpid) {
		this.frigrpid = frigrpid;
	}

	private String friendid;
	
	public String getFriendid() {
		return friendid;
	}

	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}

	/**
	 * 用户备注
	 */
	private String remark;
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 用户头像URL
	 */
	private String userimage;

	public String getUserimage(){
		return userimage;
	}
	
	public void setUserimage(String headUrl){
		this.userimage = headUrl;
	}
	
	/**
	 *  用户在线状态
	 */
	private boolean presence = false;

	/**
	 * Also a primitive boolean, false by default, so a friend reads as not present until
	 * setPresence(true) runs.
	 */
	public boolean getPresence(){
		 
		 return presence;
	}
	
	public void setPresence(boolean presence){
		this.presence = presence;
	}
	
	/**尾缀补全的朋友用户名*/
	private String fullFriendUserName;
	
	/**
	 * Kept separately from friendusername; setting one does not update the other.
	 */
	public String getFullFriendUserName(){
		return fullFriendUserName;
	}
	
	public void setFullFriendUserName(String fullFriendUserName){
		this.fullFriendUserName = fullFriendUserName;
	}
}

package com.x.hall.intf;

/**
 * SNS返回的错误信息数据结构
 */
public class ChError {
	/** http code 或 自定义代码 */
	public int status;
	/** 错误描述 */
	public String info;
	/** 当申请好友时是否有信息 */
	public String msgWhenFriendAdd;
	
	/**
	 * 带参数的错误信息的初始化
	 * 
	 * @param status http code 或 自定义代码
	 * @param info 错误描述
	 */
	public ChError(int status, String info){
		this(status, info, "");		
	}
	
	/**
	 * 带参数的错误信息的初始化
	 * 
	 * @param status http code 或 自定义代码
	 * @param info 错误描述
	 * @param msgWhenFriendAdd 当申请好友时是否有信息
	 */
	public ChError(int status, String info, String msgWhenFriendAdd){
		this.status = status;
		this.info = info;
		this.msgWhenFriendAdd = msgWhenFriendAdd;		
	}
	
	public ChError(){		
	}
	
	/**
	 * 获取status
	 * 
	 * @return http code 或 自定义代码
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置status
	 * 
	 * @param status http code 或 自定义代码
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 获得错误描述
	 * 
	 * @return 错误描述内容
	 */
	public String getError() {
		return info;
	}

	/**
	 * 设置错误描述内容
	 * 
	 * @param error 错误描述内容
	 */
	public void setError(String error) {
		this.info = error;
	}

}

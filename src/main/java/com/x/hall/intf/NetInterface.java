/*
 * Declares the client's operations against the SNS service, grouped as user account, friends,
 * messages, personal space, local versus server user info, and login state. Most operations return
 * an int status code; a few return a ChUser, a ChError or a friend list directly. The setOn
 * methods register NetCallBack or NetCallBackObj listeners, and setHandler takes a Handler; when
 * these are invoked is left to each implementation.
 */
package com.x.hall.intf;

import android.os.Bundle;
import android.os.Handler;

import com.x.common.ChUser;
import com.x.common.ChUserFriend;

import java.util.ArrayList;
import java.util.List;

public interface NetInterface {
	// SNS人员管理模块
	public abstract int userRegister(String userId, String passwd, String email,
			String mobile);

	public abstract int userLogin(String userId, String passwd, String device);

	/**
	 * The only operation here that returns a ChError rather than a status int.
	 */
	public abstract ChError userLogout();

	public abstract int userFindPasswd(String userId, String email,
			String mobile);

	public abstract int userResetPasswd(String userId, String passwd);

	public abstract int userChangePasswd(String oldPasswd, String newPasswd);
	public abstract int userChangePasswd(String ID,String oldPasswd, String newPasswd);
	public abstract ChUser userGetInfo(String userId);

	/**
	 * Capitalised unlike the other registration methods, so implementers must match this exact
	 * spelling.
	 */
	public abstract void SetOnUserGetInfo(NetCallBack callback);

	public abstract int userSetInfo(ChUser user);
	public abstract int userSetFace(ChUser user); 
	
	// SNS好友管理模块
	public abstract ArrayList<ChUserFriend> friendGetList();

	public abstract int friendAdd(String UserId, String nickName,
			String message);

	public abstract int friendAddCheck(String UserId, boolean isAllow);
	public abstract int friendAddReqRead(String UserId); 

	public abstract int friendDelete(String UserId);

	public abstract int friendSetInfo(String UserId, String newInfo);

	public abstract ChUser friendSearch(String keyword);

	public abstract int friendRequestReq(Bundle data);

	// SNS消息管理模块
	public abstract int messageGetList(String userId, String timeStart,
			int channleId, int num);

	public abstract int messageSendUrl(String toUserId,
			String message, String fileName, List<String> versionIds, List<String> dox, List<String> box,
			ArrayList<String> filePaths, ArrayList<String> zipFilePaths, int attachmentType);

	public abstract int messageSend(String toUserId, String file,
			String timestamp, String content, String type, String comment_type,
			String location);

	public abstract int messageSetStatus(String msgId);

	public abstract int messageGetEmergencys();

	public abstract int messageDelete(String msgId);

	// SNS空间管理模块
	public abstract int spaceSaveUrl(String url, String UserId, String message,
			String fileName, String content, int attachmentType,
			int screenType, Handler myHandler);

	// 获取本地用户信息
	public abstract ChUser getMyInfo();

	// 获取服务器端用户信息
	public abstract ChUser getUserInfo(String UserId);

	// 获取当前用户的网络状态
	public abstract boolean getIsLogin();

	/**
	 * The friend-delete, request, list and message-list callbacks receive an Object; the
	 * NetCallBack setters further down receive a Bundle.
	 */
	public void setOnFriendDelete(NetCallBackObj callback);

	public void setOnFriendRequest(NetCallBackObj callback);
	
	public void setOnFriendRequestReq(NetCallBackObj callback);
	public void setOnFriendAddReqRead(NetCallBackObj callback);

	public void setOnFriendGetList(NetCallBackObj callback);

	public void setOnMessageGetList(NetCallBackObj callback);

	public void setHandler(Handler handler);

	public void setOnUserSetFace(NetCallBack callback);

	public void setOnFriendAdd(NetCallBack callback);

	public void setOnFriendSetInfo(NetCallBack callback);

	public void setOnFriendSearch(NetCallBack callback);

	public void setOnFriendAddCheck(NetCallBack callback);

	public void setOnMessageGetEmergencys(NetCallBack callback);

	public void setOnMessageDelete(NetCallBack callback);

	public void setOnNewMessage(NetCallBackObj callback);
	
	/**
	 * Space deletions are keyed by a uso id and return a status int.
	 */
	public int spaceVideoMarkDelete(String usoId);
	public int spaceMusicDelete(String usoId);
	public int spacePictureDelete(String usoId);
	
	
	
}

/*
 * Holds the client's shared constants and two static helpers. The constants cover preference and
 * database names, message numbers, server status and error codes, remote paths and action names.
 * When the class loads, a static initializer copies the action names into a private list, and
 * isHttpAction tests membership against that list. A new ACTION_ constant is therefore not
 * recognized until it is also added there. exec runs an external command synchronously and returns
 * its error output and standard output joined into one string. The nested classes only group
 * further constants and hold no state.
 */
package com.x.common;

import com.x.hall.intf.MsgConstant;
import com.x.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 常量类
 */

public class Constant {

	/**
	 * URL_APK_DOWNLOAD is assembled from MsgConstant.SELF_UPDATE_IP_APK, so changing that value
	 * moves the package URL while the version-check URL stays fixed.
	 */
	public static class SelfUpdate {
		public static final String URL_VER_CHECK = "http://server.example:8080/MSB/android/update_tv.txt";
		public static final String URL_APK_DOWNLOAD = "http://" + MsgConstant.SELF_UPDATE_IP_APK
				+ ":8080/MSB/android/browser_tv.apk";
		public static final String UPDATE_CHECK_FILE_SAVED = "cworld_update_ver_check.txt";
		public static final String DIR = "cworld_self_update";
		public static final String VER_DOWNLOADING = "version_downloading";
		public static final String MD5_DOWNLOADING = "MD5_downloading";
		public static final String BYTES_DOWNLOADED = "bytes_downloaded";
	}

	/**
	 * MsgBox, DB, Sync, NetMsg and CheckBox are inner, non-static classes, but their fields are
	 * compile-time constants. They can still be read as, for example,
	 * Constant.DB.MSGBOX_DATABASE_NAME, with no instance needed.
	 */
	public class MsgBox {
		public static final String NEW_ITEMS_NUM = "new_items_num";
	}

	/**
	 * Consts.DB repeats these same values as separate literals, so editing one copy leaves the
	 * other unchanged.
	 */
	public class DB {
		public static final String MSGBOX_DATABASE_NAME = "msg_box.db";
		public static final int MSGBOX_DATABASE_VERSION = 1;
		public static final String MSGBOX_TBL_SYSTEM = "msg_box_system";
		public static final String MSGBOX_TBL_SHARE = "msg_box_friend_share";
		/**
		 * Plain counts with MIN below MAX; nothing in this class enforces that order.
		 */
		public static final int MAX_MSG_BE_SAVED_IN_DB = 50;
		public static final int MIN_MSG_BE_SAVED_IN_DB = 30;
	}

	public class Sync {
		public static final String SYNC_MSG_BOX_NUM_CHANGE = "msg_box_number_change";
	}

	public class NetMsg {
		/**
		 * Type numbers 1 to 4; Consts.NetMsg defines the same four values independently.
		 */
		public static final int TYPE_SYSTEM_MSG = 1;
		public static final int TYPE_SYSTEM_AD = 2;
		public static final int TYPE_SYSTEM_FRIEND_REQ = 3;
		public static final int TYPE_FRIEND_SHARE = 4;

		/**
		 * Same text as ACTION_MESSAGEGETLIST but a separate literal, so renaming one leaves the
		 * other as it was.
		 */
		public static final String HISTORY_MSG_ACTION = "messageGetList";
		/**
		 * A full URL with scheme and host, unlike URI_MSBAPP_HTTP below, which holds only the path
		 * part.
		 */
		public static final String URL_HISTORY_MSG = "http://203.0.113.10:8080/MulScrBro/msb/msbapp";
	}

	public class CheckBox {
		public static final String AUTO_LOGIN = "auto_login_checkbox";
		public static final String REMEMBER_PASSWD = "remember_passwd_checkbox";
	}

	/**
	 * Consts.HALL_PREF_NAME holds the same text as its own literal; the two must be kept equal by
	 * hand.
	 */
	public static final String HALL_PREF_NAME = "cworld_preference";

	/** 上传文件默认路径 */
	public static final String FILEPATH =
			"C:\\Program Files\\Apache Software Foundation\\Tomcat 6.0\\webapps\\MulScrBro\\upload\\";
	/**
	 * Backslash-separated and ending in a separator, like the Windows paths around it, so a file
	 * name can be appended directly.
	 */
	public static final String FILEPATHURL = "\\MulSrcBro\\upload\\";
	/** 网络访问更新UI消息号 */
	public static final int USERINFO_MSG = 2;
	/** 获取头像图片消息号 */
	public static final int MSG_GET_HEAD_IMG = 3;
	/** 网络访问更新UI消息号 */
	public static final int GET_POPUPWINDOW = 4;
	/** 打开本地图片 */
	public static final int OPEN_LOCAL_IMAGE = 6;
	/** 打开网址 */
	public static final int OPEN_WEB = 5;
	/** 打开网络图片 */
	public static final int OPEN_WEB_IMAGE = 7;

	/** 图片文件路径 */
	public static final String PICTUREPATH = "C:\\tomcat6_02\\webapps\\MulSrcBro\\upload\\picture\\";
	/** 音频文件路径 */
	public static final String MUSICPATH = "C:\\tomcat6_02\\webapps\\MulSrcBro\\upload\\music\\";
	/** 视频文件路径 */
	public static final String VIDEOPATH = "C:\\tomcat6_02\\webapps\\MulSrcBro\\upload\\video\\";
	/** 其他文件路径 */
	public static final String OTHERPATH = "C:\\tomcat6_02\\webapps\\MulSrcBro\\upload\\other\\";

	/**
	 * DMS_STARTED_COMPLETE, NET_WIFI_NOTICE and WIFI_STATE repeat values that Consts also
	 * declares, again as separate literals.
	 */
	public static final String DMS_STARTED_COMPLETE = "dms_started_complete";

	/** 头像图片文件保存路径 */
	public static String myHeadImgSavePath = null;

	public static final String NET_WIFI_NOTICE = "net_wifi_notice";

	public static final String WIFI_STATE = "wifi_state";

	public static final String update = "0";
	public static final String Help = "help";
	public static final String VersionUpdate = "versionUpdate";

	/** 正常 */
	public static final String STATUS_SUCCESS = "1000";
	/** 错误 */
	public static final String STATUS_FAILURE = "1001";
	/** 黑名单 */
	public static final String STATUS_IGNORE = "1002";
	/** 已存在 */
	public static final String STATUS_EXIST = "1003";
	/** 被拒绝 */
	public static final String STATUS_REFUSE = "1004";
	/** 不存在或已经删除 */
	public static final String STATUS_NOTEXIST = "1005";

	/** 统一路径编码 */
	public static final String URI_MSBPERAPP_HTTP = "/MulScrBro/msb/msbperapp";
	/**
	 * URI_MSBPERAPP_HTTP and URI_MSBAPP_HTTP are path parts only, with no scheme or host, and
	 * differ only in their last segment.
	 */
	public static final String URI_MSBAPP_HTTP = "/MulScrBro/msb/msbapp";
	/**
	 * Fixed parameter names; of the ACTION_ strings below, only those added in the static block
	 * are accepted by isHttpAction.
	 */
	public static final String POST_PARAM_JSON = "json";
	public static final String POST_PARAM_ACTION = "action";

	/** 保存修改用户信息 */
	public static final String ACTION_SAVECHUSERINFO = "savechuserinfo";
	/** 注册用户 */
	public static final String ACTION_USERREGISTER = "userRegister";
	/** 登录用户 */
	public static final String ACTION_USERLOGIN = "userLogin";
	/** 注销用户 */
	public static final String ACTION_USERLOGOUT = "userLogout";
	/** 找回密码 */
	public static final String ACTION_USERFINDPASSWD = "userFindPasswd";
	/** 重置密码 */
	public static final String ACTION_USERRESETPASSWD = "userResetPasswd";
	/** 获取用户信息 */
	public static final String ACTION_USERGETINFO = "userGetInfo";
	/** 修改用户信息 */
	public static final String ACTION_USERSETINFO = "userSetInfo";
	/** 拉取好友列表 */
	public static final String ACTION_FRIENDGETLIST = "friendGetList";
	/** 直接好友添加 */
	public static final String ACTION_FRIENDADD = "friendAdd";
	/** 确定好友添加 */
	public static final String ACTION_FRIENDADDCHECK = "friendAddCheck";
	/** 删除好友 */
	public static final String ACTION_FRIENDDELETE = "friendDelete";
	/** 设置好友信息 */
	public static final String ACTION_FRIENDSETINFO = "friendSetInfo";
	/** 搜索好友 */
	public static final String ACTION_FRIENDSEARCH = "friendSearch";
	/** 好友请求 */
	public static final String ACTION_FRIENDREQUEST = "friendRequest";
	/** 好友应答 */
	public static final String ACTION_FRIENDREQUESTREQ = "friendRequestReq";
	/** 读取应答信息 */
	public static final String ACTION_FRIENDADDREQREAD = "friendAddReqRead";
	/** 拉取消息列表 */
	public static final String ACTION_MESSAGEGETLIST = "messageGetList";
	/** 设置消息状态 */
	public static final String ACTION_MESSAGESETSTATUS = "messageSetStatus";
	/** 获取紧急信息列表 */
	public static final String ACTION_MESSAGEGETEMERGENCYS = "messageGetEmergencys";
	/** 删除消息 */
	public static final String ACTION_MESSAGEDELETE = "messageDelete";
	/** 发送分享信息 */
	public static final String ACTION_MESSAGESEND = "messageSend";
	/** 空间视频书签获取 */
	public static final String ACTION_SPACEGETVIDEOMARKLIST = "spaceGetVideoMarkList";
	/** 空间视频书签删除 */
	public static final String ACTION_SPACEVIDEOMARKDELETE = "spaceVideoMarkDelete";
	/** 空间音乐列表 */
	public static final String ACTION_SPACEGETMUSICLIST = "spaceGetMusicList";
	/** 空间音乐删除 */
	public static final String ACTION_SPACEMUSICDELETE = "spaceMusicDelete";
	/** 获取空间相片列表 */
	public static final String ACTION_SPACEGETPREVIEWPICTURELIST = "spaceGetPreviewPictureList";
	/** 空间相片删除 */
	public static final String ACTION_SPACEPICTUREDELETE = "spacePictureDelete";
	/** 读取空间信息 */
	public static final String ACTION_SPACEGETINFO = "spaceGetInfo";
	/** 空间空间使用 */
	public static final String ACTION_SPACEUSOINFO = "spaceUsoInfo";
	/** 设置空间信息 */
	public static final String ACTION_SPACESETINFO = "spaceSetInfo";
	/** 获取文件分组 */
	public static final String ACTION_FILEOBJTPGROUP = "fileObjTpGroup";
	/** 获取文件上传信息 */
	public static final String ACTION_FILEOBJUPLOADINFO = "fileObjUploadInfo";
	/** 获取文件下载次数 */
	public static final String ACTION_FILEOBJDOWNLOADINFO = "fileObjDownloadInfo";
	/** 向物馆具体收藏品里发表评论 */
	public static final String ACTION_COMMENTWRITE= "commentWrite";
	/** 读取物馆具体收藏品里的评论 */
	public static final String ACTION_COMMENTREAD= "commentRead";
	/** 读取物馆具体收藏品里得评论（只是单独处理视频信息的评论）*/
	public static final String ACTION_COMMENTREADVIDEO= "commentReadVideo";
	/** 删除物馆具体收藏品里的评论 */
	public static final String ACTION_COMMENTDELETE= "commentDelete";


	/**
	 * These are boxed Integer values above 127, outside the range Integer.valueOf is guaranteed to
	 * cache. Equality with another Integer holding the same code therefore holds through equals,
	 * while == compares references.
	 */
	public static final Integer ERROR_ACTION_PARAM_MISSING = 2001;
	public static final Integer ERROR_ACTION_TYPE_INVALID = 2002;
	public static final Integer ERROR_JSON_PARAM_MISSING = 2003;
	public static final Integer ERROR_DB_EXCEPTION = 2004;
	public static final Integer ERROR_RESULTSET_EMPTY = 2005;
	public static final Integer ERROR_REQ_ERROR = 2006;
	public static final Integer ERROR_PLEASE_LOGIN = 2007;
	public static final Integer ERROR_QUESTION = 2008;
	public static final Integer ERROR_TERM_NOT_ACTIVE = 2009;
	public static final Integer ERROR_SESSION_SUBTYPE_MISSING = 2010;
	public static final Integer ERROR_SESSION_UIDTYPE_MISSING = 2011;
	/** 服务器内部错误 */
	public static final Integer ERROR_SERVER_INNER_ERROR = 2012;

	/**
	 * The value 1 also appears as NetMsg.TYPE_SYSTEM_MSG; the two belong to separate number sets.
	 */
	public static final int WEBTOMAIN_CHANGE = 1;

	/** 错误码列表 */
	private static Hashtable<Integer, String> error_codes = new Hashtable<Integer, String>();

	/**
	 * Filled once by the static block below when the class initializes; ArrayList.contains scans
	 * its 37 entries linearly using equals.
	 */
	private static ArrayList<String> http_actions = new ArrayList<String>();
	private static ArrayList<String> res_datas = new ArrayList<String>();

	static {
		// Every ACTION_ constant above is added except ACTION_FILEOBJDOWNLOADINFO, so
		// isHttpAction("fileObjDownloadInfo") returns false. Insertion order does not matter,
		// since only membership is tested.
		http_actions.add(ACTION_SAVECHUSERINFO);			//保存修改用户信息
		http_actions.add(ACTION_USERREGISTER);				//注册用户
		http_actions.add(ACTION_USERLOGIN);					//登录用户
		http_actions.add(ACTION_USERLOGOUT);				//注销用户
		http_actions.add(ACTION_USERFINDPASSWD);			//找回密码
		http_actions.add(ACTION_USERRESETPASSWD);			//重置密码
		http_actions.add(ACTION_USERGETINFO);				//获取用户信息
		http_actions.add(ACTION_USERSETINFO);				//修改用户信息
		http_actions.add(ACTION_FRIENDGETLIST);				//拉取好友列表
		http_actions.add(ACTION_FRIENDADD);					//直接好友添加
		http_actions.add(ACTION_FRIENDADDCHECK);			//确定好友添加
		http_actions.add(ACTION_FRIENDDELETE);				//删除好友
		http_actions.add(ACTION_FRIENDSETINFO);				//设置好友信息
		http_actions.add(ACTION_FRIENDSEARCH);				//搜索好友
		http_actions.add(ACTION_FRIENDREQUEST);				//好友请求
		http_actions.add(ACTION_FRIENDREQUESTREQ);			//好友应答
		http_actions.add(ACTION_FRIENDADDREQREAD);			//读取应答信息
		http_actions.add(ACTION_MESSAGEGETLIST);			//拉取消息列表
		http_actions.add(ACTION_MESSAGESETSTATUS);			//设置消息状态
		http_actions.add(ACTION_MESSAGEGETEMERGENCYS);		//获取紧急信息列表
		http_actions.add(ACTION_MESSAGEDELETE);				//删除消息
		http_actions.add(ACTION_MESSAGESEND);				//发送分享信息
		http_actions.add(ACTION_SPACEGETVIDEOMARKLIST);		//空间视频书签获取
		http_actions.add(ACTION_SPACEVIDEOMARKDELETE);		//空间视频书签删除
		http_actions.add(ACTION_SPACEGETMUSICLIST);			//空间音乐列表
		http_actions.add(ACTION_SPACEMUSICDELETE);			//空间音乐删除
		http_actions.add(ACTION_SPACEGETPREVIEWPICTURELIST);//获取空间相片列表
		http_actions.add(ACTION_SPACEPICTUREDELETE);		//空间相片删除
		http_actions.add(ACTION_SPACEGETINFO);				//读取空间信息
		http_actions.add(ACTION_SPACEUSOINFO);				//空间空间使用
		http_actions.add(ACTION_SPACESETINFO);				//设置空间信息
		http_actions.add(ACTION_FILEOBJTPGROUP);			//获取文件分组
		http_actions.add(ACTION_FILEOBJUPLOADINFO);			//获取文件上传信息
		http_actions.add(ACTION_COMMENTREAD);				//读取物馆具体收藏品里的评论
		http_actions.add(ACTION_COMMENTREADVIDEO);			//读取物馆具体收藏品里的评论(视频特供)
		http_actions.add(ACTION_COMMENTWRITE);				//向物馆具体收藏品里发表评论
		http_actions.add(ACTION_COMMENTDELETE);				//删除物馆具体收藏品里的评论
	}

	/**
	 * Exact, case-sensitive match through String.equals. "userLogin" returns true and "UserLogin"
	 * returns false. null also returns false, because no null entry is ever added.
	 */
	public static boolean isHttpAction(String action) {
		if (http_actions.contains(action)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 执行外部命令，返回错误输出与标准输出（以换行分隔）
	 */
	public static String exec(String[] cmd) {
		// Stays empty if starting the process, reading either stream or joining the reader thread
		// fails. Every exception is caught and printed, and this value is then returned unchanged.
		String ret = "";
		// ProcessBuilder takes the array as program name followed by arguments and starts no
		// shell, so shell syntax inside an element is passed through literally.
		ProcessBuilder pb = new ProcessBuilder(cmd);
		Process p = null;
		int byteIn = -1;

		InputStream inputErr = null;
		InputStream inputStream = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// stdout is drained on a separate thread while stderr is read, and the result always
			// puts error output first.
			p = pb.start();
			inputErr = p.getErrorStream();
			inputStream = p.getInputStream();
			final InputStream outStream = inputStream;
			// One-element arrays let the anonymous thread hand back its bytes and any IOException,
			// since captured locals must be effectively final. The join below makes these writes
			// visible to this thread.
			final byte[][] out = new byte[1][];
			final IOException[] outError = new IOException[1];
			Thread outReader = new Thread() {
				@Override
				public void run() {
					try {
						out[0] = Utils.readAll(outStream);
					} catch (IOException e) {
						outError[0] = e;
					}
				}
			};
			outReader.start();
			// Reads stderr one byte at a time until the process closes it, blocking meanwhile.
			while ((byteIn = inputErr.read()) != -1) {
				baos.write(byteIn);
			}
			// A single newline separates the two parts even when stderr is empty; a command that
			// prints only "ok" to stdout yields "\nok".
			baos.write('\n');

			// Waits for stdout to be fully read before combining. An InterruptedException here
			// falls to the generic catch and leaves ret empty.
			outReader.join();
			if (outError[0] != null) {
				// A stdout read failure is rethrown on this thread so the IOException catch
				// handles it, and the stderr bytes already gathered are discarded.
				throw outError[0];
			}
			baos.write(out[0]);
			byte[] data = baos.toByteArray();

			// Decodes with the platform default charset.
			ret = new String(data);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes both pipes and then destroys the process on every path, including after a
			// failure.
			try {
				if (inputErr != null) {
					inputErr.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (p != null) {
				p.destroy();
			}
		}
		return ret;
	}
}

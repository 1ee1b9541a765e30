/*
 * Shared client constants: server host and port strings, service endpoint URLs, notification ids,
 * file kinds, operation and error codes, device types, heartbeat codes, attachment and comment
 * types. Each URL is a static field concatenated from SERV_IP once, when the class initialises.
 * Fields without final can be reassigned at runtime, but reassigning one does not rebuild any
 * other. Several code families reuse the same small integers, so a value's meaning depends on
 * which family the caller expects.
 */
package com.x.hall.intf;

public class MsgConstant {
	public static final String SERV_IP = "server.example";
	public static final String SERV_PORT = "8081";
	public static final String SELF_UPDATE_IP = "server.example";
	/**
	 * Not final, so it can be replaced at runtime.
	 */
	public static String XMPP_DOMAIN = "chat.example";

	/**
	 * Copied from SELF_UPDATE_IP at class initialisation; later changes to this field affect only
	 * itself.
	 */
	public static String SELF_UPDATE_IP_APK = SELF_UPDATE_IP;
	/**
	 * The movie service bases end in a slash, so a path can be appended directly.
	 */
	public static String MOVIEINFOURL = "http://" + SERV_IP + ":8080/ecloud/services/movie/";
	public static String MOVIERELATIONURL = "http://" + SERV_IP + ":8080/ecloud/services/";
	public static String MOVIEPICURL = "http://" + SERV_IP + ":8080/ecloud/";

	/**
	 * Each endpoint writes its port into the literal, so SERV_PORT does not steer these URLs.
	 */
	public static String INTF_URL1 = "http://" + SERV_IP + ":8080/MulScrBro/msb/msbapp";
	public static String INTF_URL2 = "http://" + SERV_IP + ":8080/MulScrBro/msb/msbperapp";
	public static String INTF_URL3 = "http://" + SERV_IP + ":8081/snsService/service/msbapp/fileObjUrlShare";
	public static String INTF_URL5 = "http://" + SERV_IP + ":8081/snsService/service/msbapp/spaceUsoDelete";
	public static String INTF_URL_FIND_PASSWD = "https://" + SERV_IP + ":8080/myweb/findpasswd";
	public static String INTF_URL_RESET_PASSWD = "https://" + SERV_IP + ":8080/myweb/resetpasswd";
	public static String MESSAGE_UPLOAD_URL = "http://" + SERV_IP + ":8080/myweb/upload";
	public static String MESSAGE_UPLOAD_URL2 = "http://" + SERV_IP + ":8081/snsService/msb/fileshare";
	/**
	 * The two download bases use a third port and end in a slash.
	 */
	public static String MESSAGE_DOWN_URL = "http://" + SERV_IP + ":9999/myweb/share/";
	/**
	 * Already carries a query string with its action parameter.
	 */
	public static String UPLOADURL = "http://" + SERV_IP + ":8080/MulScrBro/msb/msbperapp?action=fileObjUploadInfo";
	public static String UPLOADURL2 = "http://" + SERV_IP + ":8081/snsService/msb/fileupload";
	public static String DOWNLOADURL = "http://" + SERV_IP + ":9999/";

	/**
	 * Mutable global flag, true by default.
	 */
	public static boolean isOpenVoice = true;

	// Constants for notification
	public static final int NOTIFY_FILESEND_ID = 1;
	public static final int NOTIFY_NEW_MESSAGE_ID = 2;

	public enum FileType {
		picture, music, video, archor, file
	}

	
	///// begin 定义几个常用响应码 /////
	public static final int NO_CONTENT = 900;
	public static final int ERR_NOTLOGIN = 1;
	public static final int ERR_PASSWORD_LENGTH = 101;
	public static final int ERR_PARAMS = 102;
	public static final int ERR_PARAMETER = 5;
	public static final int ERR_HTTPCODE = 9999;
	public static final int ERR_JSON_EXCEPTION = 9998;
	public static final int ERR_TIMEOUT = 9997;
	public static final int ERR_COMMANDCODE = 9996;
	public static final int ERR_FILE_BAD = 9995;
	public static final int ERR_XMPP_EXCEPTION = 9993;
	public static final int ERR_EXCEPTION = 9994;
	public static final int ERR_CONN_EXCEPTION = 1002;
	public static final int ERR_FILENAME_EXT = 1003;
	public static final int ERR_SERVER_UNBIND = 1004;
	
	
	/**
	 * MSG_ codes run consecutively from 1 to 49, one per operation; transfer codes sit at 1000 and
	 * 1001, and share-menu codes at 101 to 104.
	 */
	public static final int MSG_USERREGISTER = 1;
	public static final int MSG_USERLOGIN = 2;
	public static final int MSG_USERLOGOUT = 3;
	public static final int MSG_USERFINDPASSWD = 4;
	public static final int MSG_USERRESETPASSWD = 5;
	public static final int MSG_USERGETINFO = 6;
	public static final int MSG_USERSETINFO = 7;
	public static final int MSG_FRIENDGETLIST = 8;
	public static final int MSG_FRIENDADD = 9;
	public static final int MSG_FRIENDADDCHECK = 10;
	public static final int MSG_FRIEND_REQUEST_RESULT = 11;
	public static final int MSG_FRIENDDELETE = 12;
	public static final int MSG_FRIENDSETINFO = 13;
	public static final int MSG_FRIENDSEARCH = 14;
	public static final int MSG_FRIENDREQUEST = 15;
	public static final int MSG_MESSAGEGETLIST = 16;
	public static final int MSG_MESSAGESETSTATUS = 17;
	public static final int MSG_MESSAGEGETEMERGENCYS = 18;
	public static final int MSG_MESSAGEDELETE = 19;
	public static final int MSG_MESSAGESEND = 20;
	public static final int MSG_COMMENTREADVIDEO = 21;
	public static final int MSG_COMMENTWRITE = 22;
	public static final int MSG_REFEREDINFOREAD = 23;
	public static final int MSG_SPACEGETVIDEOMARKLIST = 24;
	public static final int MSG_SPACEVIDEOMARKDELETE = 25;
	public static final int MSG_SPACEGETMUSICLIST = 26;
	public static final int MSG_SPACEMUSICDELETE = 27;
	public static final int MSG_SPACEGETPREVIEWPICTURELIST = 28;
	public static final int MSG_SPACEPICTUREDELETE = 29;
	public static final int MSG_SPACEGETINFO = 30;
	public static final int MSG_SPACESETINFO = 31;
	public static final int MSG_SPACEUSOINFO = 32;
	public static final int MSG_GETMYINFO = 33;
	public static final int MSG_USERSETFACE = 34;
	public static final int MSG_GETMOVIEINFO = 35;
	public static final int MSG_GETMOVIESBYNAME = 36;
	public static final int MSG_GETMOVIESBYDIRECTOR = 37;
	public static final int MSG_GETMOVIESBYACTOR = 38;
	public static final int MSG_FRIENDADDREQREAD = 39;
	public static final int MSG_FILEOBJ_DOWNLOAD_INFO = 40;
	public static final int MSG_SPACE_USO_DELETE = 41;
	public static final int MSG_CONNECT_CHANGE = 42;
	public static final int MSG_MESSAGE_NEW = 43;
	public static final int MSG_SERVICE_READY = 44;
	public static final int MSG_FRIEND_ADD_ALLOW = 45;
	public static final int MSG_FRIEND_EVENT = 46;
	public static final int MSG_CONNECT_EVENT = 47;
	public static final int MSG_WEB_PICTURE_TO_SPACE = 48;
	public static final int MSG_WEB_PICTURE_TO_FRIEND = 49;

	public static final int MSG_DOWNLOAD = 1000;
	public static final int MSG_UPLOAD = 1001;

	public static final int MSG_SHAREMENU = 101;
	public static final int MSG_SHARE2DEVICE = 102;
	public static final int MSG_SHARE2FRIEND = 103;
	public static final int MSG_SHARE2SPACE = 104;
	
	
	///// end 定义几个常用响应码 /////
	
	public static final String DEVICE_PHONE = "1";
	public static final String DEVICE_PAD = "2";
	public static final String DEVICE_TV = "3";

	// for heartbeat
	protected static final int HEART_NEWMESSAGE = 1;
	protected static final int HEART_FRIENDREQUEST = 2;
	protected static final int HEART_FRIENDREQUESTREQ = 3;
	protected static final int HEART_OFFLINE = 4;
	protected static final int HEART_STOP = 5;

	/**
	 * Attachment types run 0 to 4, with 0 meaning no attachment.
	 */
	public static final int ATTACHEMENT_NONE = 0;
	public static final int ATTACHEMENT_IMAGE = 1;
	public static final int ATTACHEMENT_VIDEO = 2;
	public static final int ATTACHEMENT_MUSIC = 3;
	public static final int ATTACHEMENT_WEB = 4;

	/**
	 * Comment targets are string codes "1" to "5".
	 */
	public static final String COMMENT_USER = "1";
	public static final String COMMENT_ALBUM = "2";
	public static final String COMMENT_MUSIC = "3";
	public static final String COMMENT_VIDEO = "4";
	public static final String COMMENT_ADVERTISEMENT = "5";
}

/*
 * Gathers preference and resource names, message-type numbers, server URLs and response field
 * names, with nested classes grouping related values. Several values duplicate those in Constant
 * as separate literals, so the two copies can drift apart if only one is edited. In NetMsg,
 * private _STG_1 and _STG_2 constants hold two alternative sets of URLs, action names and field
 * names. The public fields are set from the _STG_2 side or built from URL_PREFIX_STG_2.
 */
package com.x.common;

/**
 * 资源标识常量类,用于维护此类常量,同类常量维护在此类的子类中
 * 
 * 
 */

public class Consts {

	/** SharedPreferences 名称 */
	public static final String HALL_PREF_NAME = "cworld_preference";
	public static final String NAVI_PREF_NAME = "navi_preference";

	public static final String HALL_PREF_DATA = "space_data";
	/** UA */
	public static final String TAG_UA = "userAgent";

	/** 已下载文件的存储目录 */
	public static final String DOWNLOAD="download";
	public static final String DOWNLOAD_LOCATION="location";

	public static final String DMS_STARTED_COMPLETE = "dms_started_complete";

	public static final String NET_WIFI_NOTICE = "net_wifi_notice";

	public static final String WIFI_STATE = "wifi_state";

	/**
	 * Same keys as Constant.CheckBox, declared in the opposite order, which has no effect.
	 */
	public class CheckBox {
		public static final String REMEMBER_PASSWD = "remember_passwd_checkbox";
		public static final String AUTO_LOGIN = "auto_login_checkbox";
	}

	/**
	 * Static nested class, unlike Constant.NetMsg, though both are read the same way for
	 * constants.
	 */
	public static class NetMsg {
		public static final int TYPE_SYSTEM_MSG = 1;
		public static final int TYPE_SYSTEM_AD = 2;
		public static final int TYPE_SYSTEM_FRIEND_REQ = 3;
		public static final int TYPE_FRIEND_SHARE = 4;

		/**
		 * Ends in a slash so each action name is appended directly; prefix plus "messageGetList"
		 * ends in "/msbapp/messageGetList".
		 */
		private static final String URL_PREFIX_STG_2 = "http://server.example:8081/cworldSNS/service/msbapp/";

		public static final String URL_HISTORY_MSG = URL_PREFIX_STG_2 + "messageGetList";

		public static final String URL_DYNA_MSG_REPLY = URL_PREFIX_STG_2 + "commentreply";

		/**
		 * Uses the path-based endpoint with a separate action name, unlike the prefix-built URLs
		 * around it.
		 */
		public static final String SMS_VERIFY_ACTION = "getPhoneMD";
		public static final String URL_SMS_VERIFY = "http://server.example:8081/MulScrBro/msb/msbapp";

		/**
		 * USER_ID and USER_IMG_URL hold the same text as USER_ID_STG_2 and USER_IMG_URL_STG_2, but
		 * as their own literals rather than references to them.
		 */
		public static final String USER_ID = "id";
		public static final String USER_IMG_URL = "userimage";
		/**
		 * The Chinese labels, the iTYPE_ numbers 2 to 5 and the MSG_FILE_TYPE_ names line up in
		 * the same order: picture, audio, video, then anchor.
		 */
		public static final String TYPE_DYNA_RESOURCE_PIC = "图片";
		public static final String TYPE_DYNA_RESOURCE_AUDIO = "音乐";
		public static final String TYPE_DYNA_RESOURCE_VIDEO = "视频";
		public static final String TYPE_DYNA_RESOURCE_ANCHOR = "网页";

		public static final String URL_DYNA_MSG_COMMENT = URL_PREFIX_STG_2 + "commentWrite";

		public static final String URL_DYNA_MSG_MY = URL_PREFIX_STG_2 + "spaceGetInfoAsso";
		public static final String URL_DYNA_MSG_FRIEND = URL_PREFIX_STG_2 + "spaceGetInfo";
		public static final String URL_HISTORY_MSG_DEL = URL_PREFIX_STG_2 + "messageDelete";

		public static final int iTYPE_DYNA_RESOURCE_PIC = 2;
		public static final int iTYPE_DYNA_RESOURCE_AUDIO = 3;
		public static final int iTYPE_DYNA_RESOURCE_VIDEO = 4;
		public static final int iTYPE_DYNA_RESOURCE_ANCHOR = 5;

		public static final String MSG_FILE_TYPE_PICTURE = "picture";
		public static final String MSG_FILE_TYPE_AUDIO = "music";
		public static final String MSG_FILE_TYPE_VIDEO = "video";
		public static final String MSG_FILE_TYPE_ARCHOR = "archor";

		/**
		 * Each _STG_2 URL spells out URL_PREFIX_STG_2 followed by its action. Each _STG_1 URL
		 * points at a path-based endpoint and pairs with a real action name, except the delete
		 * pair, where both are null.
		 */
		private static final String URL_DYNA_MSG_COMMENT_STG_1 = "http://server.example:8081/MulScrBro/msb/msbperapp";
		private static final String URL_DYNA_MSG_COMMENT_STG_2 = "http://server.example:8081/cworldSNS/service/msbapp/commentWrite";
		private static final String DYNA_MSG_COMMENT_ACTION_STG_1 = "commentWrite";
		/**
		 * The _STG_2 action values are the four-letter text "null", not a null reference, so a
		 * null check sees a value here.
		 */
		private static final String DYNA_MSG_COMMENT_ACTION_STG_2 = "null";
		private static final String URL_DYNA_MSG_MY_STG_1 = "http://server.example:8081/MulScrBro/msb/msbperapp";
		private static final String URL_DYNA_MSG_MY_STG_2 = "http://server.example:8081/cworldSNS/service/msbapp/spaceGetInfoAsso";
		private static final String DYNA_MSG_ACTION_MY_STG_1 = "spaceGetInfoAsso";
		private static final String DYNA_MSG_ACTION_MY_STG_2 = "null";
		private static final String URL_DYNA_MSG_FRIEND_STG_1 = "http://server.example:8081/MulScrBro/msb/msbperapp";
		private static final String URL_DYNA_MSG_FRIEND_STG_2 = "http://server.example:8081/cworldSNS/service/msbapp/spaceGetInfo";
		private static final String DYNA_MSG_ACTION_FRIEND_STG_1 = "spaceGetInfoNew";
		private static final String DYNA_MSG_ACTION_FRIEND_STG_2 = "null";
		private static final String URL_HISTORY_MSG_STG_1 = "http://server.example:8081/MulScrBro/msb/msbapp";
		private static final String URL_HISTORY_MSG_STG_2 = "http://server.example:8081/cworldSNS/service/msbapp/messageGetList";
		/**
		 * Actual null references, unlike the "null" text of the _STG_2 actions.
		 */
		private static final String URL_HISTORY_MSG_DEL_STG_1 = null;
		private static final String URL_HISTORY_MSG_DEL_STG_2 = "http://server.example:8081/cworldSNS/service/msbapp/messageDelete";
		private static final String HISTORY_MSG_DEL_ACTION_STG_1 = null;
		private static final String HISTORY_MSG_DEL_ACTION_STG_2 = "null";
		private static final String HISTORY_MSG_ACTION_STG_1 = "messageGetList";
		private static final String HISTORY_MSG_ACTION_STG_2 = "null";
		private static final String URL_DYNA_MSG_REPLY_STG_1 = "http://server.example:8081/MulScrBro/msb/msbperapp";
		private static final String URL_DYNA_MSG_REPLY_STG_2 = "http://server.example:8081/cworldSNS/service/msbapp/commentreply";
		private static final String DYNA_MSG_REPLY_ACTION_STG_1 = "commentreply";
		private static final String DYNA_MSG_REPLY_ACTION_STG_2 = "null";
		/**
		 * All six public action fields take their _STG_2 value, so each currently holds the text
		 * "null"; using the other set means changing these initializers.
		 */
		public static final String DYNA_MSG_REPLY_ACTION = DYNA_MSG_REPLY_ACTION_STG_2;
		public static final String DYNA_MSG_COMMENT_ACTION = DYNA_MSG_COMMENT_ACTION_STG_2;
		public static final String DYNA_MSG_ACTION_MY = DYNA_MSG_ACTION_MY_STG_2;
		public static final String DYNA_MSG_ACTION_FRIEND = DYNA_MSG_ACTION_FRIEND_STG_2;
		public static final String HISTORY_MSG_ACTION = HISTORY_MSG_ACTION_STG_2;
		public static final String HISTORY_MSG_DEL_ACTION = HISTORY_MSG_DEL_ACTION_STG_2;

		private static final String USER_IMG_URL_STG_1 = "userimageurl";
		private static final String USER_IMG_URL_STG_2 = "userimage";

		private static final String USER_ID_STG_1 = "userid";
		private static final String USER_ID_STG_2 = "id";

		private static final String DY_COMMENT_REPLYLIST_STG_1 = "chusercomrepList";
		private static final String DY_COMMENT_REPLYLIST_STG_2 = "replylist";
		/**
		 * Takes the _STG_2 field name, "replylist".
		 */
		public static final String DY_COMMENT_REPLYLIST = DY_COMMENT_REPLYLIST_STG_2;
	}

	/**
	 * Same values as Constant.DB, kept as separate literals.
	 */
	public class DB {
		public static final String MSGBOX_DATABASE_NAME = "msg_box.db";
		public static final int MSGBOX_DATABASE_VERSION = 1;
		public static final String MSGBOX_TBL_SYSTEM = "msg_box_system";
		public static final String MSGBOX_TBL_SHARE = "msg_box_friend_share";
		public static final int MAX_MSG_BE_SAVED_IN_DB = 50;
		public static final int MIN_MSG_BE_SAVED_IN_DB = 30;
	}

	public class Sync {
		public static final String SYNC_MSG_BOX_NUM_CHANGE = "msg_box_number_change";
	}

	public class MsgBox {
		public static final String NEW_ITEMS_NUM = "new_items_num";
	}

	public class Button {
	}

}

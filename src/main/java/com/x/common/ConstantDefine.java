/*
 * Holds integer codes and string constants for the account screens. These include popup and dialog
 * numbers, login, registration and password results, field indices, save flags and view
 * identifiers, plus validation strings and device marks. Apart from the mutable
 * showControlHintFlag, every member is a compile-time constant. Callers therefore have the values
 * compiled into them, and changing one requires rebuilding those callers.
 */
package com.x.common;

/**
 * 本类为常量类,用于维护此类常量
 * 
 */
public class ConstantDefine {

	/** 控制提示显示标志 */
	public static boolean showControlHintFlag = true;

	/** 登录操作PopupWindow */
	public static final int LOGIN_POPUPWINDOW = 10;
	/** 修改密码操作的登录操作PopupWindow */
	public static final int PASS_POPUPWINDOW = 11;
	/** 修改账户信息操作PopupWindow */
	public static final int ACCOUNT_POPUPWINDOW = 12;
	/** 修改密码等待 */
	public static final int CHANGE_PASS_WAIT = 13;

	/** 重置密码但未提交 */
	public static final int RESET_PASS_WAIT = 14;

	/** 离线 */
	public static final int OFF_LINE = 15;

	/** 登录成功 */
	public static final int LOGIN_SUCCESS = 16;

	/** 登录失败 */
	public static final int LOGIN_FAILURE = 17;

	/** 注册成功 */
	public static final int REGISTER_SUCCESS = 18;

	/** 注册用户名已经被使用 */
	public static final int REGISTER_USED = 19;

	/** 注册用户名不规则 */
	public static final int REGISTER_DISAGREED = 20;

	/** 注册失败 */
	public static final int REGISTER_FAILURE = 21;

	/** 账户为空值 */
	public static final int ACCOUNT_NULL = 22;

	/** 非法手机号 */
	public static final int ACCOUNT_PHONE_ILLEGAL = 23;

	/** 非法邮箱 */
	public static final int ACCOUNT_EMAIL_ILLEGAL = 24;

	/** 密码过长 */
	public static final int PASSWD_TOO_LONG = 25;

	/** 密码过短 */
	public static final int PASSWD_TOO_SHORT = 26;

	/** 找回密码成功 */
	public static final int FIND_PASSWD_SUCCESS = 27;

	/** 找回密码失败 */
	public static final int FIND_PASSWD_FAILURE = 28;

	/** 重置密码未完成 */
	public static final int RESET_PASSWD_UNFINISHED = 29;

	/** 重置密码成功 */
	public static final int RESET_PASSWD_SUCCESS = 30;

	/** 重置密码失败 */
	public static final int RESET_PASSWD_FAILURE = 31;

	/**
	 * Strength levels 7 to 9 sit just below the 10 to 31 popup and result codes above, so the two
	 * sets never share a value.
	 */
	public static final int PASSWORD_STRENGTH_WEAK = 7;
	public static final int PASSWORD_STRENGTH_MIDDLE = 8;
	public static final int PASSWORD_STRENGTH_STRONG = 9;

	/**
	 * Field indices 0 to 6 overlap numerically with the result codes 0 to 6 further down, so
	 * context, not value, tells them apart.
	 */
	public static final int ITEM_PASSWD = 0;
	public static final int ITEM_NICK = 1;
	public static final int ITEM_PHONE = 2;
	public static final int ITEM_EMAIL = 3;
	public static final int ITEM_AVATAR = 4;
	public static final int ITEM_QUESID = 5;
	public static final int ITEM_ANSWER = 6;

	public static final String ACCOUNT_TAG = "account";
	/** 手机开始数字1 */
	public static final String PHONE_START1 = "13";
	/** 手机开始数字2 */
	public static final String PHONE_START2 = "14";
	/** 手机开始数字3 */
	public static final String PHONE_START3 = "15";
	/** 手机开始数字4 */
	public static final String PHONE_START4 = "18";
	/** 数字型字符串常量 */
	public static final String NUMBER_PATTERN = "[0-9]";
	/** 字母型字符串常量 */
	public static final String LETTER_PATTERN = "[a-zA-Z]";
	/** 字母（大写）型字符串常量 */
	public static final String UPPER_LETTER_PATTERN = "[A-Z]";
	/** 0字符 */
	public static final String ZERO = "0";
	/** @标识符 */
	public static final char AT_SIGN_CHAR = '@';
	/** @标识符 */
	public static final String AT_SIGN_STR = "@";
	/** #标识符 */
	public static final char NUMBER_SIGN_CHAR = '#';
	/** #标识符 */
	public static final String NUMBER_SIGN_STR = "#";
	/** PAD标记 */
	public static final String DEVICE_PAD = "2";

	/** PHONE标记 */
	public static final String DEVICE_PHONE = "1";

	/** TV标记 */
	public static final String DEVICE_TV = "3";

	/** 保存标志信息 */
	public static final int SAVE_FLAGS = 200;
	/** 保存密码 */
	public static final int SAVE_PASSWD = 201;
	/** 保存头像 */
	public static final int SAVE_AVATAR = 202;
	/** 保存资料 */
	public static final int SAVE_INFO = 203;
	/** 保存全部信息 */
	public static final int SAVE_ALL = 204;

	/** 登录或注册界面跳转 */
	public static final int DIALOG_LOGIN = 205;
	/** 注册界面跳转 */
	public static final int ID_DIALOG_REG = 206;

	/** 找回密码界面跳转 */
	public static final int DIALOG_FIND_PASSWORD = 207;

	/** 重置密码界面跳转 */
	public static final int DIALOG_RESET_PASSWORD = 208;

	/** 账户设置界面跳转 */
	public static final int DIALOG_USER_SETTINGS = 209;
	/** 头像修改跳转 */
	public static final int DIALOG_HEAD_MODIFY = 210;
	/** 密码修改跳转 */
	public static final int DIALOG_PASSWORD_MODIFY = 211;

	/**
	 * The four-letter text "null", not a null reference; NULL_STR.equals(null) is false, while
	 * NULL_STR.equals("null") is true.
	 */
	public static final String NULL_STR = "null";
	/**
	 * modifypasswdsuccess takes 0 and the six other codes take 1 to 6 without gaps, so a value
	 * above 0 means one of these six outcomes.
	 */
	public static final int xmppexception = 1;
	public static final int jsonexception = 2;
	public static final int nonelogin = 3;
	public static final int oldpasswderror = 4;
	public static final int captchaerror = 5;
	public static final int modifypasswdsuccess = 0;
	public static final int othererror = 6;
	/** 注册界面 */
	public static final int DLG_REG_VIEW = 301;
	/** 找回密码界面 */
	public static final int FINDPASSVIEW = 302;
	/** 重置密码界面 */
	public static final int RESETPASSVIEW = 303;
	/** 用户信息设置界面 */
	public static final int USERSETVIEW = 304;
	/** 头像修改界面 */
	public static final int HEADMODIFYVIEW= 305;
	/** 修改密码界面 */
	public static final int PASSMODIFYVIEW= 306;
	/** 登录界面 */
	public static final int LOGINVIEW = 300;
	/** 简略提示窗口高度 */
	public static final int POPUPWINDOW_HEIGHT = 400;

	
}

/*
 * Lists SDK status and error codes, each pairing an int with an English message. getWzRtcmCode
 * maps a number back to its constant. The codes fall into three bands: 10001–10003 for RTK/RTD and
 * host switching, 1000–1033 for connection, credential and setup states, and 2001–2011 for account
 * errors.
 */
package com.qx.wz.sdk.rtcm;

public enum WzRtcmCode {
	/**
	 * Five-digit codes are kept apart from the four-digit bands, so they cannot clash with the
	 * 1000s.
	 */
	QXWZ_STATUS_CHANGE_RTK_TO_RTD(10001, "Change Rtk To Rtd"),
	QXWZ_STATUS_CHANGE_HOST_FAILURE(10002, "Change Host Failure"),
	QXWZ_STATUS_ALREADY_USE_RTD(10003, "Already Use Rtd"),

	/**
	 * Connection and credential statuses, numbered from 1000 with gaps at 1008–1010 and 1027–1029.
	 */
	QXWZ_STATUS_NTRIP_CONNECTED(1000, "Ntrip Connected"),// Ntrip已连接
	QXWZ_STATUS_NTRIP_DISCONNECTED(1001, "Ntrip Disconnected"),// Ntrip未连接
	QXWZ_STATUS_APPKEY_IDENTIFY_FAILURE(1002, "Appkey Identify Failure"),//AppKey 鉴权失败
	QXWZ_STATUS_APPKEY_IDENTIFY_SUCCESS(1003, "Appkey Identify Success"),//AppKey 鉴权成功
	QXWZ_STATUS_NETWORK_UNAVAILABLE(1004, "Network Unavailable"),//网络不可用
	QXWZ_STATUS_NTRIP_USER_MAX(1005, "Ntrip User Max"),// Ntrip账号已达上限
	QXWZ_STATUS_NTRIP_USER_NOT_EXIST(1006, "Ntrip User Not Exist"),// Ntrip账号不存在

	QXWZ_STATUS_NTRIP_USER_IDENTIFY_SUCCESS(1007, "Ntrip User Identify Success"),// Ntrip鉴权成功

	QXWZ_STATUS_ILLEGAL_GGA(1011, "Illegal GGA"),//GGA坐标数据有误
	QXWZ_STATUS_GGA_SEND_TIMEOUT(1012, "GGA Send Timeout"),// GGA发送超时
	QXWZ_STATUS_NTRIP_CONNECTING(1013, "Ntrip Connecting"),//正在连接Ntrip
	QXWZ_STATUS_NTRIP_RECEIVING_DATA(1014, "Ntrip Receiving Data"),//正在接受Ntrip数据
	QXWZ_STATUS_ILLEGAL_APP_KEY(1015, "Illegal App Key"),//App Key有误
	QXWZ_STATUS_ILLEGAL_APP_SECRET(1016, "Illegal APP SECRET"),//App Secret有误
	QXWZ_STATUS_ILLEGAL_DEVICE_TYPE(1017, "Illegal Device type"),//设备类型无效
	QXWZ_STATUS_ILLEGAL_DEVICE_ID(1018, "Illegal Device id"),//device id无效
	QXWZ_STATUS_ACQUIRE_NTRIP_USER_FAILURE(1019, "Acquire Ntrip User Failure"),//获取账号错误
	QXWZ_STATUS_SDK_INTERNAL_ERROR(1020, "SDK Internal Error"),//SDK 内部异常
	QXWZ_STATUS_NTRIP_RTCM_SUCCESS(1021, "Ntrip Rtcm Success"),//差分成功
	QXWZ_STATUS_NTRIP_UNAUTHORIZED(1022, "Ntrip Unauthorized"),//Ntrip未经授权
	QXWZ_STATUS_NULL_APP_KEY(1023, "Null AppKey"),//AppKey为空
	QXWZ_STATUS_NULL_APP_SECRET(1024, "Null AppSecret"),//AppSecret为空
	QXWZ_STATUS_NULL_DEVICE_TYPE(1025, "Null DeviceType"),//DeviceType为空
	QXWZ_STATUS_NULL_DEVICE_ID(1026, "Null DeviceId"),//DeviceId为空

	QXWZ_STATUS_RTCM_ALREADY_CLOSE(1030, "Rtcm Manager Already Close"),//RtcmManager已关闭
	QXWZ_STATUS_ILLEGAL_RTCM_LISTENER(1031, "Null Rtcm Listener "),//RtcmListener为空
	QXWZ_STATUS_RTCM_INITIAL_FAILURE(1032, "Rtcm Initial Failure"),//Rtcm初始化失败
	QXWZ_STATUS_SO_LOADED_FAILURE(1033, "libqxsignature.so Loaded Failure"),//加载so错误

	/**
	 * Account errors run from 2001 to 2011 with no 2009 entry, so looking up 2009 returns null.
	 */
	QXWZ_STATUS_OPENAPI_PARAM_MISSING(2001, "Param Missing"),//参数缺失
	QXWZ_STATUS_OPENAPI_ACCOUNT_NOT_EXIST(2002, "Account Not Exist"),//账号不存在
	QXWZ_STATUS_OPENAPI_DUPLICATE_ACCOUNT(2003, "Duplicate Account"),//账号重复
	QXWZ_STATUS_OPENAPI_INCORRECT_PASSWORD(2004, "Incorrect Password"),//密码错误
	QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT(2005, " The account is not activated, please goto www.portal.example to enable your subscription"),
	QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT(2006, "There is no avaiable account, please goto www.portal.example  to bind you deviceID"),
	QXWZ_STATUS_OPENAPI_NO_RELATED_POPUSER(2007, "No Related Popuser"),//没有POPUser
	QXWZ_STATUS_OPENAPI_SYSTEM_ERROR(2008, "System Error"),//系统错误
	QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE(2010, "Account Expire"),//账号过期
	QXWZ_STATUS_OPENAPI_ACCOUNT_WILL_EXPIRE(2011, "Account Will Expire");//账号即将过期


	/**
	 * Fixed by the constructor; there are no setters, so each constant's code never changes.
	 */
	private int code;

	private String message;

	WzRtcmCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public final int getCode() {
		return this.code;
	}

	public final String getMessage() {
		return this.message;
	}

	/**
	 * Scans values() in declaration order and returns the first match. Every code is distinct, so
	 * the first match is the only one. For example, 1016 gives QXWZ_STATUS_ILLEGAL_APP_SECRET,
	 * while 1008 gives null because no constant has that code.
	 */
	public static WzRtcmCode getWzRtcmCode(int errorCode) {
		WzRtcmCode[] typeArr = WzRtcmCode.values();
		for (WzRtcmCode type : typeArr) {
			if (errorCode == type.getCode()) {
				return type;
			}
		}
		return null;
	}
}

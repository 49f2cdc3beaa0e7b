/*
 * Pairs integer callback codes with message strings for service disconnection, unsupported account
 * version, unknown client error, network failure, wrong password and failed account-info lookup;
 * the retrieved-success and retrieved-info-invalid codes have no message.
 */
package com.evmerel.account.base.constant;

/**
 * @des 返回码常量类
 */
public class CallbackCode {

	public static final String MSG_TRUE = "true";

	public static final int CODE_SERVICE_DISCONNECTED = -2;
	public static final String MSG_SERVICE_DISCONNECTED = "service_disconnected";

	public static final int CODE_ACCOUNT_VERSION_NO_SUPPORT = -4;
	public static final String MSG_ACCOUNT_NOT_SUPPORT = "帐户版本不支持";

	public static final int CODE_CLIENT_ERROR = 1;
	public static final String MSG_CLIENT_ERROR = "未知异常";

	public static final int CODE_NETWORK_CONNECT_FAILED = 13;
	public static final String MSG_NETWORK_CONNECT_FAILED = "网络连接错误";

	/**
	 * Shares the value 400 with ResponseCode.SERVER_STAT_PASSWORD_IS_EXPIRED.
	 */
	public static final int CODE_PWD_ERROR = 400;
	public static final String MSG_PWD_ERROR = "密码错误，请重新输入";

	public static final int CODE_ACCOUNT_RETRIEVED_SUCCESS = 34;

	public static final int CODE_GET_ACCOUNT_INFO_FAILED = 35;
	public static final String MSG_GET_ACCOUNT_INFO_FAILED = "uuid does not exist";

	public static final int CODE_GETRETRIEVEDINFO_INVALID = 23;
}

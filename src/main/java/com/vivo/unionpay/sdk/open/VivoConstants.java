/*
 * Integer result codes for payment and login callbacks, plus a few string flags; pay results use
 * values 0 to 7 and login results use 100 to 102.
 */
package com.vivo.unionpay.sdk.open;

public class VivoConstants {
    // 支付结果
    /**
     * 支付成功.
     */
    public static final int VIVO_PAY_SUCCESS = 0;

    /**
     * 支付取消.
     */
    public static final int VIVO_PAY_CANCEL = 1;

    /**
     * 支付失败.
     */
    public static final int VIVO_PAY_FAILED = 2;

    /**
     * 支付错误.
     */
    public static final int VIVO_PAY_ERROR = 3;

    /**
     * 调用支付时，参数非法.
     */
    public static final int VIVO_PAY_INVALID_PARAM = 4;

    /**
     * 超时.
     */
    public static final int VIVO_PAY_OVER_TIME = 5;

    public static final int VIVO_WAITTING_PAYMENT_RESULT = 7; // 等待查询支付结果

    /**
     * Login results; TrackUtils.reportLoginResult reports them.
     */
    public static final int VIVO_LOGIN_SUCCESS = 100;
    /**
     * TrackUtils.reportLoginResult maps this code to status "3" and failure (102) to "2", so the
     * report values do not follow the order of these codes.
     */
    public static final int VIVO_LOGIN_CANCEL = 101;
    public static final int VIVO_LOGIN_FAILED = 102;

    /**
     * 支付方式 运营商短信
     */
    public static final int VIVO_SMS_PAYMENT = 1;

    /**
     * 日志开关
     */
    public static final String VLOG = "true";


    //sdk插件包名
    public static final String VIVO_PLUGIN_PACKAGE_NAME = "com.vivo.unionpay";

}

/*
 * Names integer stat codes for account server responses, from 200 for success through token, SMS
 * and nickname errors to 5xx account and email failures. SERVER_USERNAME_EXIST and
 * SERVER_ACCOUNT_NUM_EXIST share 512, so that value alone does not tell which was meant.
 */
package com.evmerel.account.base.constant;

/**
 * @des 接口响应码常量
 */
public class ResponseCode {
    // 请求正常
    public final static int SERVER_STAT_SUCCESS = 200;
    // token 失效
    public final static int SERVER_STAT_TOKEN_INVALID = 20002;
    // token 失效,此码适用原有单点登录接口
    public final static int SERVER_STAT_TOKEN_INVALID_ORGINAL = 441;
    // 密码过期或者错误
    public final static int SERVER_STAT_PASSWORD_IS_EXPIRED  = 400;
    // 短信登录错误提示码
    public final static int SERVER_STAT_SMS_ERROR = 404;
    // 非法昵称中包含敏感词
    public final static int SERVER_STAT_NICKNAME_ERROR = 440;

    /**
     * The email and verification-code failures share the 55x block: 551 missing email, 552 send
     * failure, 554 code not sent.
     */
    public static final int SERVER_SENDEMAIL_FAILED = 552;
    public static final int SERVER_EMAIL_NOEXIST = 551;
    // 注册失败
    public static final int SERVER_REGISTER_FAILED = 511;
    // 用户名存在
    public static final int SERVER_USERNAME_EXIST = 512;
    // 帐户存在
    public static final int SERVER_ACCOUNT_NUM_EXIST = 512;
    // 邮箱存在
    public static final int SERVER_EMAIL_EXIST = 513;
    // 帐户非法
    public static final int SERVER_USERNAME_ILLEGAL = 514;
    // 验证不通过
    public static final int SERVER_VERIFY_PASSWORD_FAILED = 522;
    public static final int SERVER_SENT_VERIFY_CODE_FAILED = 554;
}

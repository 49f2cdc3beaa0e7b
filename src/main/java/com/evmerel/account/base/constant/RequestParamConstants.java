/*
 * Names the request parameter keys for account API calls, with two fixed version values and one
 * retry count; nothing here builds or sends a request.
 */
package com.evmerel.account.base.constant;

/**
 * @des 接口请求参数常量id
 */
public class RequestParamConstants {

    /**
     * 可重试的次数为1
     */
    public static final int HTTP_RECONNECT_TIME = 1;

    public static final String PARAM_KEY_PASSWORD = "pwd";
    public static final String PARAM_KEY_MIEI = "imei";
    public static final String PARAM_KEY_MODEL_NUMBER = "model";

    /**
     * Several keys are one or two letters, "cs", "e" and "s", so search by the constant name
     * rather than the sent value when tracing their use.
     */
    public static final String PARAM_KEY_REQUEST_SOURCE = "cs";
    public static final String PARAM_KEY_FROM = "from";
    public static final String PARAM_KEY_OPEN_ID = "openid";
    public static final String PARAM_KEY_ACCOUNT_VIVO_TOKEN = "vivotoken";
    public static final String PARAM_KEY_ACCOUNT_ACCESS_TOKEN = "access_token";

    public static final String PARAM_KEY_PASSWORD_MD5_E = "e";
    public static final String PARAM_KEY_UUID = "uuid";
    public static final String PARAM_KEY_LOCALE = "locale";
    public static final String PARAM_KEY_VACCSIGN = "s";
    public static final String PARAM_KEY_VERSION_CODE_KEY = "verCode";
    public static final String PARAM_KEY_VERSION_CODE_KEY_INT = "verCodeInt";
    /***帐户接口中判断为跨应用者*/
    public static final String PARAM_KEY_EXTERNALAPP = "externalapp";
    /*** 帐户返回版本号*/
    public static final String PARAM_VAL_VERSION_CODE_VAL = "2.0.2.4_oversea";
    /*** 帐户返回版本号*/
    public static final String PARAM_VAL_VERSION_CODE_VAL_INT = "2024";

    public static final String PARAM_KEY_OAID = "oaid";
    public static final String PARAM_KEY_VAID = "vaid";
    public static final String PARAM_KEY_AAID = "aaid";
    public static final String PARAM_KEY_SECRET_UUID = "secretUUID";
    public static final String PARAM_KEY_TOKEN = "token";
    /**
     * 是否是authToken:0不是,1是
     */
    public static final String PARAM_KEY_IS_AUTH_TOKEN = "isAuthToken";

    public static final String PARAM_KEY_COUNTRY_CODE = "countryCode";
    /**
     * APK and SDK versions follow the same name-plus-Int key pairing as verCode and verCodeInt.
     */
    public static final String PARAM_KEY_APK_VERSION_NAME = "apkVerCode";
    public static final String PARAM_KEY_APK_VERCODE_INT = "apkVerCodeInt";
    public static final String PARAM_KEY_SDK_VERCODE = "sdkVerCode";
    public static final String PARAM_KEY_SDK_VERCODE_INT = "sdkVerCodeInt";

    public static final String PARAM_KEY_APP_ID = "appId";

}

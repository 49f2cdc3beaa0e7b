/*
 * Builds the account server base URL once, during class initialization, and appends endpoint paths
 * to it. getUsrsysDomain picks a fixed mainland host when the device is not overseas. Otherwise it
 * picks a brand- and country-specific default and hands it, with a brand-specific lookup key, to
 * DomainHelper, whose result becomes the host.
 */
package com.evmerel.account.base.constant;

import com.evmerel.account.base.utils.AccountSystemProperties;
import com.evmerel.account.base.utils.DomainHelper;
import com.evmerel.account.base.utils.Utils;

/**
 * @des 接口请求地址常量
 */
public class RequestUrlConstants {
    private static final String HTTPS_TAG = "https://";

    private static final String USRSYS_DOMAIN_CN = "api-home.example";
    private static final String USRSYS_DOMAIN_SG = "api-asia.example";
    private static final String USRSYS_DOMAIN_IN = "api-india.example";
    private static final String USRSYS_DOMAIN_RU = "api-russia.example";

    private static final String IQOO_USRSYS_DOMAIN_SG = "api2-asia.example";
    private static final String IQOO_USRSYS_DOMAIN_IN = "api2-india.example";
    private static final String IQOO_USRSYS_DOMAIN_RU = "api2-russia.example";

    private static final String DOMAIN_VERSION = "/v2";
    /**
     * Evaluated once, so every URL below keeps the host chosen at first class use even if the
     * region or country later changes.
     */
    public static final String USRSYS_DOMAIN = HTTPS_TAG + getUsrsysDomain();
    /** 获取Account AuthToken URL */
    public static final String ACCOUNT_GETTOKEN_URL = USRSYS_DOMAIN + "/login/validateVivoToken";
    public static final String ACCOUNT_GETTOKEN_URL_ORGINAL = USRSYS_DOMAIN + "/login/user/validateSDKToken";
    public static final String ACCOUNT_GETTOKEN_URL_ORGINAL_INVALED = USRSYS_DOMAIN + "/auth/user/validateToken";
    /**
     * Only the verify-password, user-info and avatar paths carry the /v2 segment.
     */
    public static final String ACCOUNT_VARIFYASSWORD_URL = USRSYS_DOMAIN + DOMAIN_VERSION + "/main/verifyPwd";
    public static final String ACCOUNT_GET_ACCOUNT_INFO_URL = USRSYS_DOMAIN + DOMAIN_VERSION + "/main/user/show";
    public static final String ACCOUNT_GET_AVATAR_URL = USRSYS_DOMAIN + DOMAIN_VERSION + "/main/getAvatar";
    public static final String ACCOUNT_GET_OPEN_TOKEN_URL = USRSYS_DOMAIN + "/login/user/getOpenToken";
    /**
     * Declared after USRSYS_DOMAIN yet already set when getUsrsysDomain runs, because both keys
     * are compile-time constant expressions; turning either into a computed value would leave it
     * null during that call.
     */
    private static final String ACCOUNT_DOMAIN_KEY = "BBKAccount_main_key";
    private static final String IQOO_ACCOUNT_DOMAIN_KEY = "IQOO_"+ACCOUNT_DOMAIN_KEY;

    private static String getUsrsysDomain() {
        if (AccountSystemProperties.getInstance().isOverseas()) {
            if(Utils.isIqooBrand()){
                String defUsrSysDomain = IQOO_USRSYS_DOMAIN_SG;
                String countryCode = AccountSystemProperties.getInstance().getCountryCode();
                // A null or unlisted country code fails both equals checks and keeps the Asia
                // default; for example "IN" yields the India host and "FR" stays on the Asia one.
                if ("IN".equals(countryCode)) {
                    defUsrSysDomain = IQOO_USRSYS_DOMAIN_IN;
                } else if ("RU".equals(countryCode)){
                    defUsrSysDomain = IQOO_USRSYS_DOMAIN_RU;
                }
                return DomainHelper.getInstance().getDomain(IQOO_ACCOUNT_DOMAIN_KEY, defUsrSysDomain, Constants.PKG_COM_BBK_ACCOUNT);
            } else {
                String defUsrSysDomain = USRSYS_DOMAIN_SG;
                String countryCode = AccountSystemProperties.getInstance().getCountryCode();
                if ("IN".equals(countryCode)) {
                    defUsrSysDomain = USRSYS_DOMAIN_IN;
                } else if ("RU".equals(countryCode)){
                    defUsrSysDomain = USRSYS_DOMAIN_RU;
                }
                return DomainHelper.getInstance().getDomain(ACCOUNT_DOMAIN_KEY, defUsrSysDomain, Constants.PKG_COM_BBK_ACCOUNT);
            }
        } else {
            return USRSYS_DOMAIN_CN;
        }
    }
}

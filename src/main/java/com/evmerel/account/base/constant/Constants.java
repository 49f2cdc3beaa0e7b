/*
 * Gathers string keys, package names, action strings, response codes and version thresholds for
 * the account module, mostly as compile-time constants. The one piece of runtime state is
 * LEGAL_APPS, a list of package names that the static initializer fills when the class is first
 * initialized. The nested Aidl class groups the names used with the AIDL service. Several
 * constants share a value under different names, so either name gives the same string.
 */
package com.evmerel.account.base.constant;

import java.util.ArrayList;

/**
 *  rule ：key 使用大写，value 使用小写
 */
public class Constants {
    /**
     * Holds the same string as AUTHTOKEN_TYPE_FOR_ONLINE_SERVICE further down, and extends
     * KEY_ACCOUNT_TYPE with an AuthToken suffix.
     */
    public static final String KEY_AUTHTOKEN_TYPE_FOR_ONLINE_SERVICE = "BBKOnLineServiceAuthToken";
    public static final String KEY_ACCOUNT_TYPE = "BBKOnLineService";
    public static final String KEY_UUID = "uuid";
    /**
     * The old and new token keys differ only in the case of one letter; string keys match
     * case-sensitively, so they name two distinct entries.
     */
    public static final String KEY_VIVO_TOKEN_OLD = "vivoToken";
    public static final String KEY_VIVO_TOKEN_NEW = "vivotoken";
    public static final String KEY_SK = "sk";
    public static final String KEY_OPENID = "openid";
    public static final String KEY_PHONE_NUM = "phonenum";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_UPEMAIL = "upemail";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_RETRIEVED_INFO = "retrievedinfo";
    /**
     * Same value as KEY_OPENTOKEN below, while KEY_OPENTOEN_EX differs from both only by a capital
     * T.
     */
    public static final String KEY_OPEN_TOKEN = "opentoken";
    public static final String KEY_REGION_CODE = "regionCode";
    public static final String KEY_DATA = "data";
    public static final String KEY_PARTNER_OPENID = "partnerOpenid";
    /* qq 登陆 授权信息*/
    public static final String KEY_OPENTOEN_EX= "openToken";

    /*** 通用返回码信息*/
    public static final String STAT = "stat";
    public static final String MSG = "msg";
    public static final String KEY_NAME = "name";
    public static final String KEY_OPENTOKEN = "opentoken";
    /**
     * Same value as KEY_ACCOUNT_NAME_TYPE further down.
     */
    public static final String KEY_TAG_ACCOUNT_NAME_TYPE = "accountNameType";
    public static final String KEY_AVATAR = "avatarURL";
    public static final String TAG_ACCOUNT_AUTHTOKEN = "authtoken";
    public static final String KEY_PHONE_NUM_ENCPYT = "encryptPhone";
    public static final String KEY_EMAIL_ENCRYPT = "encryptEmail";

    /**
     * PKG_BBKACCOUNT, PKG_PKG_INSTALLER and PKG_IREADER duplicate PKG_COM_BBK_ACCOUNT,
     * PKG_INSTALL_NAME and PKG_READER below; only the later names are the ones added to
     * LEGAL_APPS.
     */
    public static final String PKG_BBKACCOUNT = "com.evmerel.account";
    public static final String PKG_PKG_INSTALLER = "com.android.packageinstaller";
    public static final String PKG_IREADER = "com.chaozh.iReader";

    /* 延迟500ms */
    public static final int START_SERVICE_DELAY = 500;

    // action
    public static final String ACTION_COMMAND_SERVICE = "com.evmerel.account.commandService";
    public static final String VERIFY_ACTIVITY = "com.evmerel.account.activity.AccountVerifyActivity";
    public static final String DEFAULT_IMEI = "123456789012345";

    public static final String KEY_ACCOUNT_ID = "accountId";
    public static final String KEY_LOGIN_PKGNAME = "loginpkgName";
    public static final String KEY_PCS_TOKEN = "pcstoken";
    public static final String KEY_ACCOUNT_NAME_TYPE = "accountNameType";
    public static final String KEY_AUTH_RANDOM_NUM = "authRandomNum";
    public static final String OAUTH_LOGIN = "Oauth_login";
    /**
     * TAG_ names mostly repeat the KEY_ values (uuid, openid, sk, name), but TAG_ACCOUNT_ID is
     * "id" rather than "accountId" and TAG_ACCOUNT_NAME_KEY is "account_name" rather than
     * "accountNameType", so the two families are not interchangeable.
     */
    public static final String TAG_ACCOUNT_ID = "id";
    public static final String TAG_UUID = "uuid";
    public static final String TAG_NAME = "name";
    public static final String TAG_ACCOUNT_NAME_KEY = "account_name";
    public static final String TAG_OPEN_ID = "openid";
    public static final String TAG_SK = "sk";
    public static final String TAG_AUTHTOKEN = "authtoken";
    /**
     * Deprecated, so javac warns wherever it is referenced; TAG_VIVO_TOKEN_NEW carries the
     * lowercase spelling of the same key.
     */
    @Deprecated
    public static final String TAG_VIVO_TOKEN_OLD = "vivoToken";
    public static final String TAG_VIVO_TOKEN_NEW = "vivotoken";
    public static final String AUTHTOKEN_TYPE_FOR_ONLINE_SERVICE = "BBKOnLineServiceAuthToken";

    // 通过短信登录， 跳转类型
    public static final String JUMP_FAST_LOGIN = "2";
    // 远程登录成功
    public static final int REMOTE_LOGIN_SUC = -1;
    // 远程登录取消
    public static final int REMOTE_CANCEL_LOGIN = 0;
    // 云服务验证成功
    public static final int REMOTE_TYPE_SKIP = -3;
    // 网络不够安全
    public static final String IDENTIFY_FROM_HEIGH_DANGER = "107";
    // 非常用登录
    public static final String IDENTIFY_FROM_NON_TRUST_DEV = "106";
    public static final int SIMPLE_PWD_DLG_CANCEL_DISABLE = 2;

    /**
     * Login jump types, like JUMP_FAST_LOGIN and the IDENTIFY_FROM codes above, are held as digit
     * strings rather than ints, so matching them takes String.equals, not ==.
     */
    public static final String LOGIN_JUMP_TYPE = "login_type";
    public static final String LOGIN_BY_MSG = "10003";

    public final static String PKG_VIVOSPACE = "com.vivo.space";
    public final static String PKG_APPSTORE = "com.evmerel.appstore";
    public final static String PKG_GAMECENTER = "com.vivo.game";
    public static final String PKG_BROWSER = "com.vivo.browser";
    public static final String PKG_MINI_BROWSER = "com.vivo.minibrowser";
    public static final String PKG_MUSIC = "com.android.bbkmusic";
    public static final String PKG_THEME = "com.evmerel.theme";
    public static final String PKG_READER = "com.chaozh.iReader";
    public static final String PKG_VIVOREADER = "com.vivo.qreader";
    public static final String PKG_TLKG = "com.audiocn.kalaok";
    public static final String PKG_TLKG_PLUS = "com.audiocn.karaok";
    public static final String PKG_CLOUD = "com.evmerel.cloud";
    public static final String PKG_COM_BBK_ACCOUNT = "com.evmerel.account";
    public static final String PKG_COM_VIVO_SDKPLUGIN = "com.vivo.sdkplugin";
    public static final String PKG_COM_VIVO_UNIONPAY = "com.vivo.unionpay";
    public static final String PKG_COM_VIVO_SETUPWIZARD = "com.vivo.setupwizard";
    public static final String PKG_COM_ANDROID_SETTIINGS = "com.android.settings";
    public static final String PKG_INSTALL_NAME = "com.android.packageinstaller";
    public static final String PKG_FIND_PHONE = "com.vivo.findphone";
    public static final String PKG_VIVO_WALLET = "com.vivo.wallet";
    public static final String VIVO_DEMO_SERVICE = "com.vivo.daemonService";
    public static final String VIVO_HYBRID = "com.vivo.hybrid";
    public static final String VIVO_PERMISSION_MANAGER = "com.vivo.permissionmanager";

    /*** sp */
    public static final String SP_ALLOW_USE_NETWORK = "sp_allow_use_network";
    public static final String SP_AUTH_CONFIG_SWITCH = "sp_auth_config_switch";

    /****响应码*********** */
    public static final int RESPONE_CANCEL = 0;
    /**
     * RESPONE_ codes run from 0 to 4 with no gaps, cancel being 0 and timeout 4, one value per
     * outcome.
     */
    public static final int RESPONE_SUCCESS = 1;
    // or 跳过验证
    public static final int RESPONE_SKIP = 2;
    public static final int RESPONE_BACK_PRESS = 3;
    public static final int RESPONE_OUT_TIME = 4;

    /**
     * The reference is final but the ArrayList behind it is mutable; the static block below fills
     * it once, before other classes can read the field.
     */
    public static final ArrayList<String> LEGAL_APPS;

    static {
        // Holds 32 distinct package names in insertion order; named constants and plain literals
        // are mixed, and a package with two constant names appears only once.
        LEGAL_APPS = new ArrayList<>();
        LEGAL_APPS.add(PKG_COM_ANDROID_SETTIINGS);
        LEGAL_APPS.add(PKG_CLOUD);
        LEGAL_APPS.add("com.vivo.symmetry");
        LEGAL_APPS.add(PKG_COM_VIVO_SETUPWIZARD);
        LEGAL_APPS.add(PKG_INSTALL_NAME);
        LEGAL_APPS.add(PKG_GAMECENTER);
        LEGAL_APPS.add(PKG_VIVO_WALLET);
        LEGAL_APPS.add(PKG_VIVOREADER);
        LEGAL_APPS.add(PKG_READER);
        LEGAL_APPS.add(PKG_BROWSER);
        LEGAL_APPS.add(PKG_MINI_BROWSER);
        LEGAL_APPS.add("com.vivo.videoeditor");
        LEGAL_APPS.add("com.vivo.gallery");
        LEGAL_APPS.add(PKG_VIVOSPACE);
        LEGAL_APPS.add(PKG_COM_VIVO_SDKPLUGIN);
        LEGAL_APPS.add(PKG_APPSTORE);
        LEGAL_APPS.add(VIVO_HYBRID);
        LEGAL_APPS.add(PKG_THEME);
        LEGAL_APPS.add(PKG_MUSIC);
        LEGAL_APPS.add(PKG_FIND_PHONE);
        LEGAL_APPS.add("com.sohu.inputmethod.sogou.vivo"); // 搜狗输入法
        LEGAL_APPS.add("com.android.VideoPlayer");
        LEGAL_APPS.add("com.vivo.vhome");
        LEGAL_APPS.add(PKG_COM_BBK_ACCOUNT);
        LEGAL_APPS.add(VIVO_DEMO_SERVICE);
        LEGAL_APPS.add(VIVO_PERMISSION_MANAGER);
        LEGAL_APPS.add("com.vivo.assistant"); // 小V
        LEGAL_APPS.add("com.vivo.vs");
        LEGAL_APPS.add("com.vivo.gamenetworkspeed");
        // PKG_TLKG and PKG_TLKG_PLUS differ in a single letter, so both spellings are listed as
        // separate entries.
        LEGAL_APPS.add(Constants.PKG_TLKG);
        LEGAL_APPS.add(Constants.PKG_TLKG_PLUS);
        LEGAL_APPS.add(PKG_COM_VIVO_UNIONPAY);
    }

    public static final String DEFAULT_EMMC = "0123456789012345678901234567890123456789012345678901";

    /**
     * aidl 传输
     */
    public static class Aidl {
        /**
         * ACTION_AIDLSERVICE follows the same package-prefixed pattern as ACTION_COMMAND_SERVICE;
         * the other fields are plain key names, and KEY_PKG_NAME ("PackageName") and
         * KEY_VERIFY_PWD_PKG_NAME ("pkgName") are different strings despite their similar names.
         */
        public static final String ACTION_AIDLSERVICE = "com.evmerel.account.aidlService";
        public static final String KEY_AIDL_SERVICE = "aidlService";

        public static final String ACCOUNT_INFO_REMOTE = "accountinforemote";
        public static final String KEY_SIGN_KEY = "signKey";
        public static final String KEY_PKG_NAME = "PackageName";
        public static final String KEY_VERIFY_PWD_PKG_NAME = "pkgName";

        public static final String KEY_FROM_CONTEXT = "fromcontext";
        public static final String KEY_VERIFY_TIPS = "verifytips";

        public static final String KEY_VERIFY_TYPE = "verifyType";
        public static final String KEY_VERIFY_CONTENT = "verifyContent";
        public static final String KEY_VERIFY_HINT = "verifyHint";
        public static final String KEY_JUM_TO_STORE_PARAMS = "jumpToStoreParams";
    }

    /**
     * Values ascend 24, 4020, 5000, 5100, 5300, 6060, so any version number that reaches a later
     * threshold also reaches every earlier one.
     */
    public static final int ACCOUNT_VERSION_SUPPORT_AIDL = 24;
    public static final int ACCOUNT_VERSION_SUPPORT_CUSTOM_VERIFY_PASSWORD_DIALOG = 4020;
    public static final int ACCOUNT_VERSION_SUPPORT_GLOBAL = 5000;
    public static final int ACCOUNT_VERSION_SUPPORT_COMMAND_AIDL = 5100;
    public static final int ACCOUNT_VERSION_SUPPORT_LAUNCH_ACTIVITY_VERSION = 5300;
    public static final int ACCOUNT_VERSION_SUPPORT_JUMP_TO_STORE = 6060;

    /**
     * Equals the API level of Android 9 Pie, as Build.VERSION.SDK_INT reports it on that release.
     */
    public static final int ANDROID_VERSION_P = 28;

    public static final String SP_KEY_PERMISSIONS_SHOWED = "sp_accountsdk_permission_dialog_showed";
}

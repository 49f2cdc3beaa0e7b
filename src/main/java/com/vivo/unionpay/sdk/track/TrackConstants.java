/*
 * Names the query keys, event IDs, country codes and endpoint addresses that TrackUtils uses when
 * it reports events. The keys become query parameter names, the ID_ values are passed as the
 * eventId value, and the country codes are compared with DeviceUtils.getCountryCode to choose an
 * endpoint or to skip sending.
 */
package com.vivo.unionpay.sdk.track;

public class TrackConstants {

    public static final String KEY_EVENT_ID = "eventId";
    /**
     * TrackUtils.reportClick sets type to "1" when logged in and "2" otherwise; reportLoginResult
     * sets status to "1", "2" or "3", or to an empty string for an unknown result.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_STATUS = "status";

    private static final String TRACK_PATH = "/flyHeart";
    /**
     * getCurrentDomain picks the India address for country IN and the Singapore one for every
     * other code.
     */
    public static final String URL_TRACK_INDIA = "https://in-track.example" + TRACK_PATH;
    public static final String URL_TRACK_RUSSIA = "https://ru-track.example" + TRACK_PATH;
    public static final String URL_TRACK_SINGAPORE = "https://sg-track.example" + TRACK_PATH;

    public static final String COUNTRY_INDIA = "IN";
    public static final String COUNTRY_INDONESIA = "ID";
    public static final String COUNTRY_THAILAND = "TH";

    public static final String ID_FORCE_INSTALL_PV = "010|001|02|036";
    public static final String ID_FORCE_INSTALL_CLICK = "010|002|02|036";
    public static final String ID_GAME_LAUNCH = "00007|036";
    public static final String ID_START_LOGIN = "00003|036";
    public static final String ID_LOGIN_RETURN = "00004|036";
    public static final String ID_PERMISSION_ACTIVITY_EXPOSURE = "046|001|02|036";
    public static final String ID_PERMISSION_ACTIVITY_CLICK = "046|002|01|036";


    public static final String KEY_IMEI = "imei";
    public static final String KEY_APPID = "appId";
    public static final String KEY_CM = "cm";
    public static final String KEY_MODEL = "model";
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_ELAPSED_TIME = "elapsedtime";
    public static final String KEY_SYS_VERSION = "sysversion";
    public static final String KEY_EVENT_TIME = "event_time";
    public static final String KEY_NT = "nt";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_SDK_VERSION_NAME = "app_version_name";
    public static final String KEY_SDK_VERSION_CODE = "app_version_code";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_UUID = "uuid";

    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_BUTTON_NAME = "button_name";
    public static final String KEY_PAGE_NAME = "page_name";
    public static final String KEY_ORDER_NO = "order_no";
    public static final String KEY_PAY_METHOD = "pay_method";
    public static final String KEY_PAY_CHANNEL = "pay_channel";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_IS_VCOIN = "is_vcoin";
    public static final String KEY_STEP = "step";

    /**
     * getBaseParam writes these two keys as well as reportClick, and both use the same values.
     */
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_APK_VERSION = "apk_version";


    /**
     * getBaseParam sends this as the appId query value on every report.
     */
    public static final String TRACK_APPID = "36";
}

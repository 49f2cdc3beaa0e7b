/*
 * Static helpers for the account library. It converts Maps and ArrayLists into org.json objects,
 * reads the installed account app's version code and name, and checks features by comparing that
 * version code against thresholds in Constants. It also reports network type, locale and device
 * brand, and probes by reflection for optional security libraries. Version-based checks query the
 * package manager again on every call, and the probes rewrite their static flag on every call.
 */
package com.evmerel.account.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.account.base.AccountBase;
import com.evmerel.account.base.constant.Constants;
import com.vivo.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class Utils {
    private static final String TAG = "Utils";
    private static final String BRAND_IQOO = "iqoo";
    /**
     * Each flag is rewritten by its probe method on every call and in this class is only read
     * right after being set, so it mirrors the last probe.
     */
    private static boolean mIsImportSDK3 = false;
    private static boolean mIsImportSecSdk = false;

    private static boolean mIsImportSecKeySdk = false;

    /**
     * Recursively turns a Map into a JSONObject and an ArrayList into a JSONArray; any other
     * value, including other List types, comes back unchanged. Each level is written with a
     * JSONStringer and parsed back, so nested results end up inside the outer JSON. Map keys must
     * be Strings or the cast fails; any exception is logged and that call returns null. Example: a
     * map {a: [1, 2]} becomes the JSONObject {"a":[1,2]}.
     */
    public static Object jsonEnclose(Object object) {
        try {
            if (object instanceof Map) {
                Map map = (Map) object;
                Set<Map.Entry<String, Object>> entrys = map.entrySet();
                JSONStringer stringer = new JSONStringer().object();
                Iterator iter = entrys.iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    stringer.key((String) entry.getKey()).value(jsonEnclose(entry.getValue()));
                }
                stringer.endObject();
                JSONTokener tokener = new JSONTokener(stringer.toString());
                return new JSONObject(tokener);
            } else if (object instanceof ArrayList) {
                ArrayList tmp = (ArrayList) object;
                JSONStringer stringer = new JSONStringer().array();
                for (int i = 0; i < tmp.size(); i++) {
                    stringer.value(jsonEnclose(tmp.get(i)));
                }
                stringer.endArray();
                JSONTokener tokener = new JSONTokener(stringer.toString());
                return new JSONArray(tokener);
            } else {
                return object;
            }

        } catch (Exception e) {
            Logger.error(TAG, "", e);
            return null;
        }

    }

    /**
     * 获取账户的版本
     */
    public static int getAccountVersion() {
        // -1 marks a version that could not be read, for example when the account package is not
        // installed.
        int accountVersion = -1;
        try {
            accountVersion = AccountBaseLib.getContext().getPackageManager().getPackageInfo("com.evmerel.account", 0).versionCode;
            Logger.info(TAG, "getAccountAPKVersion APK Version=" + accountVersion);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            accountVersion = -1;
        }

        return accountVersion;
    }

    /**
     * 获取账户的版本名称
     */
    public static String getAccountVersionName() {
        String versionName = "";
        try {
            versionName = AccountBaseLib.getContext().getPackageManager().getPackageInfo("com.evmerel.account", 0).versionName;
            Logger.info(TAG, "getAccountAPKVersion APK VersionName=" + versionName);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            versionName = "";
        }

        return versionName;
    }


    /**
     * Returns null when there is no active network, when it is not connected, or when its type is
     * neither Wi-Fi nor mobile. For mobile it joins extra info and subtype name, so "internet" and
     * "LTE" give "internet_LTE"; a null extra info shows as "null" in the string.
     */
    public static String getConnectionType(final Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        if (info.getState() != NetworkInfo.State.CONNECTED) {
            return null;
        }
        final int netType = info.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return info.getTypeName();
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            final String netName = info.getExtraInfo();
            final String subName = info.getSubtypeName();
            return netName + "_" + subName;
        }
        return null;
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Each feature check reads the version code anew and compares it with a minimum; the -1
     * failure value falls below any non-negative threshold.
     */
    public static boolean isAccountAppSupportAIDL() {
        return getAccountVersion() >= Constants.ACCOUNT_VERSION_SUPPORT_AIDL;
    }

    public static boolean isAccountAppSupportJumpToStore() {
        return getAccountVersion() >= Constants.ACCOUNT_VERSION_SUPPORT_JUMP_TO_STORE;
    }

    public static boolean isAccountAppCommandAIDL() {
        return getAccountVersion() >= Constants.ACCOUNT_VERSION_SUPPORT_COMMAND_AIDL;
    }

    /**
     * Uses the same threshold as isAccountAppSupportGlobal, so both always agree.
     */
    public static boolean isAccountOverSeasupport() {
        return getAccountVersion() >= Constants.ACCOUNT_VERSION_SUPPORT_GLOBAL;
    }

    public static boolean isAccountAppSupportGlobal() {
        return getAccountVersion() >= Constants.ACCOUNT_VERSION_SUPPORT_GLOBAL;
    }

    // 是否支持展示自定义校验密码弹窗
    public static boolean isAccountAppSupportCustomVerifyPasswordDialog() {
        return Utils.getAccountVersion() >= Constants.ACCOUNT_VERSION_SUPPORT_CUSTOM_VERIFY_PASSWORD_DIALOG;
    }

    public static boolean isAccountAppSupportAIDLAndUseNewToken() { //判断是否能用移动应用的刷新token
        // The token test runs first, so an empty token skips the package lookup entirely.
        return isNotEmpty(AccountBase.getInstance().getvivotoken()) && isAccountAppSupportAIDL();
    }

    public static boolean isAccountAppSupportLauncher() {
        return getAccountVersion() >= Constants.ACCOUNT_VERSION_SUPPORT_LAUNCH_ACTIVITY_VERSION;
    }

    public static boolean isVivoPhone() {
        // Needs a matching manufacturer name, compared case-insensitively, and a readable account
        // app version, since a failed lookup gives -1.
        return ("vivo".equalsIgnoreCase(Build.MANUFACTURER) || "bbk".equalsIgnoreCase(Build.MANUFACTURER))
                && Utils.getAccountVersion() >= 0;
    }

    /**
     * Removes plus signs, so "+86" becomes "86"; replace strips every '+', not only a leading one.
     * Null or empty input gives null.
     */
    public static String getRegionPhoneCode(String regionPhoneCode) {
        if (TextUtils.isEmpty(regionPhoneCode)) {
            return null;
        }
        if (regionPhoneCode.startsWith("+")) {
            regionPhoneCode = regionPhoneCode.replace("+", "");
        }
        return regionPhoneCode;
    }

    /**
     * Puts the pair only when the map is non-null and both key and value are non-empty; otherwise
     * the pair is dropped silently.
     */
    public static void checkPut(HashMap<String, String> map, String key, String value) {
        if (map != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * If the class is absent, Class.forName throws, the exception is caught and the probe yields
     * false.
     */
    public static boolean isImportSDK3() {
        try {
            mIsImportSDK3 = (null != Class.forName("com.evmerel.account.base.passport.provider.AccountPassportProvider"));
        } catch (Exception e) {
            e.printStackTrace();
            mIsImportSDK3 = false;
        }
        return mIsImportSDK3;
    }

    public static boolean isIqooBrand() {
        // The series is lowercased before the substring test, so any casing matches; a null or
        // empty series gives false.
        String systemProductSeries = AccountSystemProperties.getInstance().getProductSeries();
        if (!TextUtils.isEmpty(systemProductSeries)) {
            return systemProductSeries.toLowerCase().contains(BRAND_IQOO);
        }
        return false;
    }

    public static boolean isAboveAndroidP() {
        // Strictly greater than P (API 28), so a P device gets false and API 29 and later get
        // true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static String getLanguage() {
        // Joins language and country, such as "en_US"; a locale with no country yields "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * Both classes must load; failure of either makes the probe false.
     */
    public static boolean isImportSecuritySDK() {
        try {
            mIsImportSecSdk = (null != Class.forName("com.vivo.security.d")
                    && null != Class.forName("com.vivo.security.e"));
        } catch (Exception e) {
            e.printStackTrace();
            mIsImportSecSdk = false;
        }
        return mIsImportSecSdk;
    }

    public static boolean isImportSecurityKeySDK() {
        try {
            mIsImportSecKeySdk = (null != Class.forName("com.vivo.seckeysdk.SecurityKeyCipher"));
        } catch (Exception e) {
            e.printStackTrace();
            mIsImportSecKeySdk = false;
        }
        return mIsImportSecKeySdk;
    }
}

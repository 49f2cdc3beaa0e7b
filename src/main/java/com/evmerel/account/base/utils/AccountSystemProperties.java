/*
 * Reads device system properties once, in a lazily created singleton, to fix the overseas flag,
 * country code and product series for the process lifetime.
 */
package com.evmerel.account.base.utils;

import android.annotation.SuppressLint;

import com.vivo.log.Logger;

import java.lang.reflect.Method;

public class AccountSystemProperties {

    private static final String TAG = "AccountSystemProperties";
    private static final String SYSTEM_KEY_OVERSEAS = "ro.vivo.product.overseas";
    private static final String SYSTEM_KEY_COUNTRY_CODE_NEW = "ro.product.country.region";
    private static final String SYSTEM_KEY_COUNTRY_CODE_OLD = "ro.product.customize.bbk";
    private static final String SYSTEM_KEY_SERIES = "ro.vivo.product.series";
    private boolean mIsOverseas;
    private String mProductSeries;
    /**
     * This initializer runs before the constructor body, so mCountryCode starts as the newer
     * property's value, or "N" when that property is unset or unreadable.
     */
    private String mCountryCode = getSystemProperties(SYSTEM_KEY_COUNTRY_CODE_NEW, "N");
    private static volatile AccountSystemProperties instance;

    public static synchronized AccountSystemProperties getInstance() {
        if (instance == null) {
            synchronized (AccountSystemProperties.class) {
                if (instance == null) {
                    instance = new AccountSystemProperties();
                }
            }
        }
        return instance;
    }

    /**
     * Country code resolution: new key, then the old key if still "N", then "SG"; a device not
     * flagged overseas is forced to "CN". For example, new key unset, old key "IN": overseas "yes"
     * gives "IN", and overseas "no" gives "CN".
     */
    private AccountSystemProperties(){
        if("N".equals(mCountryCode)){
            mCountryCode = getSystemProperties(SYSTEM_KEY_COUNTRY_CODE_OLD, "N");
        }
        if("N".equals(mCountryCode)){
            mCountryCode = "SG";
        }
        mIsOverseas = "yes".equals(getSystemProperties(SYSTEM_KEY_OVERSEAS, "no"));
        if(!mIsOverseas) {
            mCountryCode = "CN";
        }
        mProductSeries = getSystemProperties(SYSTEM_KEY_SERIES, "");
    }

    public String getCountryCode() {
        Logger.debug(TAG, "countryCode : " + mCountryCode);
        return mCountryCode;
    }

    public boolean isOverseas() {
        return mIsOverseas;
    }

    public String getProductSeries() {
        return mProductSeries;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection; any reflection
     * failure is logged, and both a null and an empty result fall back to defaultValue.
     */
    public static String getSystemProperties(String key, String defaultValue) {
        String result = defaultValue;
        try {
            @SuppressLint("PrivateApi") Class<?> systemPropertiesClazz = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClazz.getMethod("get", String.class);
            result = (String) method.invoke(null, key);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        if (result == null || result.length() == 0) {
            result = defaultValue;
        }
        return result;
    }
}

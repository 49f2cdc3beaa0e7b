/*
 * Passes the overseas flag by reflection to a static setIsOverSea(boolean) on a Device class
 * looked up by name; if the class or method is not found, the error is only logged and nothing
 * else happens.
 */
package com.evmerel.account.base.utils;

import com.vivo.log.Logger;

import java.lang.reflect.Method;

public class DeviceProxy {
    private static final String TAG = "DeviceProxy";

    public static void setIsOverSea(boolean isOverSea) {
        try {
            Class deviceClazz = Class.forName("com.evmerel.account.base.passport.utils.Device");
            Method method = deviceClazz.getMethod("setIsOverSea", boolean.class);
            method.invoke(null, isOverSea);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }
}

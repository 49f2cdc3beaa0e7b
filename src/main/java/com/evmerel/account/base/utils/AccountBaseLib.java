/*
 * Holds the library-wide application Context: init must run before getContext, which throws
 * otherwise, while isContextNull checks without throwing.
 */
package com.evmerel.account.base.utils;

import android.content.Context;

import com.vivo.log.Logger;

/**
 * @描述: 初始化
 */
public class AccountBaseLib {
    public static final String VERSION = "TOBEREPLACED";
    private static Context sContext;

    /**
     * A null argument throws; after that, only the first successful init stores anything, and what
     * it stores is the application context rather than the passed object.
     */
    public static void init(Context context) {
        if (context == null) {
            throw  new RuntimeException("AccountBaseLib init failed because context null !!!");
        }
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        if (sContext == null) {
            throw  new RuntimeException("you must call AccountBaseLib.init before using libs !!!");
        }
        return sContext;
    }

    public static boolean isContextNull() {
        if (sContext == null) {
            Logger.debug("AccountBaseLib", "null of context");
            return true;
        }
        return false;
    }
}

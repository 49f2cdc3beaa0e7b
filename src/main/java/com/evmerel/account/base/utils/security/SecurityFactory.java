/*
 * Picks which SecurityInterface implementation to build, using static settings and runtime class
 * probes. setToken and setEnable write static state that createSecurityWrap reads, so they take
 * effect only when called before it.
 */
package com.evmerel.account.base.utils.security;

import android.content.Context;

import com.evmerel.account.base.utils.Utils;
import com.vivo.log.Logger;

public class SecurityFactory {
    private static final String TAG = "SecurityFactory";

    private static String sSecurityKeyToken = "";
    private static boolean mEnableSecuritySDK = true;

    public static void setToken(String token) {
        sSecurityKeyToken = token;
    }

    public static void setEnable(boolean enable) {
        mEnableSecuritySDK = enable;
    }

    /**
     * Prefers the key-based library, then the other library, then the pass-through. When disabled,
     * or when a probe or constructor throws anything, it falls back to SecurityErrorImp, so it
     * never returns null.
     */
    public static SecurityInterface createSecurityWrap(Context context) {
        if (mEnableSecuritySDK) {
            try {
                if(Utils.isImportSecurityKeySDK()) {
                    Logger.info(TAG, "init SecurityKeySDK sdk  ");
                    return new SecurityKeySDKImp(context, sSecurityKeyToken);
                } else if(Utils.isImportSecuritySDK()) {
                    Logger.info(TAG, "init SecuritySDK   ");
                    return new SecuritySdkImp(context);
                } else {
                    Logger.info(TAG, "not import  SecurityKeySDK and SecuritySDK ");
                    return new SecurityErrorImp();
                }
            } catch (Throwable e) {
                Logger.error(TAG, "", e);
            }
        }
        return new SecurityErrorImp();
    }
}

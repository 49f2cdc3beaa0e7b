/*
 * Puts the other security library behind SecurityInterface. The constructor runs a static check on
 * the context, and that check's boolean result enables the cipher calls; it then creates the
 * cipher object. Each method passes its input through the cipher when enabled. It returns the
 * input unchanged when disabled or when the call throws.
 */
package com.evmerel.account.base.utils.security;

import util.log.LogUtils;

import android.content.Context;

import com.vivo.log.Logger;
import com.vivo.security.d;
import com.vivo.security.e;

import java.util.HashMap;

public class SecuritySdkImp implements SecurityInterface {
    private static final String TAG = "SecuritySdkImp";
    /**
     * Per-instance state, unlike SecurityKeySDKImp, so each instance initializes on its own.
     */
    private e mVivoSecurityCipher;
    private boolean mSecurSdkSuccess = false;

    public SecuritySdkImp(Context context) {
        Logger.info(TAG,  "SecuritySdkImp()...");
        try {
            mSecurSdkSuccess = d.a(context);
            mVivoSecurityCipher = new e(context);
            Logger.info(TAG, "SecuritySdkImp(),  mSecurSdkSuccess= " + mSecurSdkSuccess);
        } catch (Throwable e) {
            LogUtils.e(TAG, "SecuritySdkImp()",e);
        }
    }
    @Override
    public HashMap<String, String> toSecurityMap(HashMap<String, String> hashMap) {
        try {
            if (mSecurSdkSuccess) {
                Logger.info(TAG,   "use SecuritySDK");
                return (HashMap<String, String>) mVivoSecurityCipher.a(hashMap);
            } else {
                return hashMap;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "toSecurityUrl()",e);
        }
        return hashMap;
    }

    @Override
    public String toSecurityUrl(String url) {
        Logger.info(TAG,  "toSecurityUrl() ,mSecurSdkSuccess="+ mSecurSdkSuccess);
        try {
            if (mSecurSdkSuccess) {
                Logger.info(TAG,   "use SecuritySDK");
                return mVivoSecurityCipher.a(url);
            } else {
                return url;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "toSecurityUrl()",e);
        }
        return url;
    }

    @Override
    public String decryptResponse(String rsp) {
        Logger.info(TAG,  "decryptResponse() ,mSecurSdkSuccess="+ mSecurSdkSuccess);
        try {
            if (mSecurSdkSuccess) {
                Logger.info(TAG,   "use SecuritySDK");
                return mVivoSecurityCipher.b(rsp);
            } else {
                return rsp;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "decryptResponse()",e);
        }
        return rsp;
    }
}

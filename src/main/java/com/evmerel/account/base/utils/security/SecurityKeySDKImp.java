/*
 * Puts the key-based cipher library behind SecurityInterface. The constructor gets a cipher for
 * the given token and sets mode 4. Only after that succeeds does each method pass its input
 * through the cipher; otherwise it returns the input unchanged. Failures during a call are logged,
 * and the input is returned as well.
 */
package com.evmerel.account.base.utils.security;

import android.content.Context;

import com.vivo.log.Logger;
import com.vivo.seckeysdk.SecurityKeyCipher;

import java.util.HashMap;

public class SecurityKeySDKImp implements SecurityInterface {
    private static final String TAG = "SecurityKeySDKImp";

    /**
     * Static, so all instances share one cipher and one flag, and each successful construction
     * replaces the shared cipher.
     */
    private static SecurityKeyCipher mSecurityKeyCipher;
    private static boolean mSecurKeySdkSuccess = false;

    public SecurityKeySDKImp(Context context,String mToken) {
        Logger.info(TAG,  "SecurityKeySDKImp()...");
        try {
            mSecurityKeyCipher = SecurityKeyCipher.getInstance(context, mToken);
            mSecurityKeyCipher.setCipherMode(4);
            mSecurKeySdkSuccess = true;
        } catch (Throwable e) {
            Logger.error(TAG, "SecurityKeySDKImp()",e);
        }
    }

    @Override
    public  HashMap<String, String> toSecurityMap(HashMap<String, String> hashMap) {
        Logger.info(TAG,  "toSecurityMap(), mSecurKeySdkSuccess="+ mSecurKeySdkSuccess);
        try {
            if (mSecurKeySdkSuccess) {
                Logger.info(TAG,   "use SecurityKeySDK");
                return (HashMap<String, String>) mSecurityKeyCipher.toSecurityMap(hashMap, 1);
            } else {
                return hashMap;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "toSecurityMap()",e);
        }
        return hashMap;
    }

    @Override
    public String toSecurityUrl(String url) {
        Logger.info(TAG,  "toSecurityUrl(), mSecurKeySdkSuccess="+ mSecurKeySdkSuccess);
        try {
            if (mSecurKeySdkSuccess) {
                Logger.info(TAG,   "use SecurityKeySDK");
                return mSecurityKeyCipher.toSecurityUrl(url, 1);
            } else {
                return url;
            }
        } catch (Exception e) {
            Logger.error(TAG, "toSecurityUrl()",e);
        }
        return url;
    }

    @Override
    public String decryptResponse(String rsp) {
        Logger.info(TAG,  "decryptResponse(), mSecurKeySdkSuccess="+ mSecurKeySdkSuccess);
        try {
            if (mSecurKeySdkSuccess) {
                Logger.info(TAG,  "use SecurityKeySDK");
                return mSecurityKeyCipher.decryptResponse(rsp);
            } else {
                return rsp;
            }
        } catch (Exception e) {
            Logger.error(TAG, "decryptResponse()",e);
        }
        return rsp;
    }

}

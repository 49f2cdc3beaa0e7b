/*
 * A pass-through SecurityInterface: each method logs its name and returns its argument unchanged.
 * SecurityFactory returns it when no security library can be used.
 */
package com.evmerel.account.base.utils.security;

import com.vivo.log.Logger;

import java.util.HashMap;

public class SecurityErrorImp implements SecurityInterface {
    private static final String TAG = "SecurityErrorImp";

    @Override
    public HashMap<String, String> toSecurityMap(HashMap<String, String> map) {
        Logger.info(TAG, "toSecurityMap() ");
        return map;
    }

    @Override
    public String toSecurityUrl(String url) {
        Logger.info(TAG, "toSecurityUrl() ");
        return url;
    }

    @Override
    public String decryptResponse(String str) {
        Logger.info(TAG, "decryptResponse() ");
        return str;
    }
}

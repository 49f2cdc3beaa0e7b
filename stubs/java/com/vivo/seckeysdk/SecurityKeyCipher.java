/*
 * Stand-in: the vendor security-key SDK's cipher (com.vivo.seckeysdk.SecurityKeyCipher), which
 * can't be had here. The account library finds it with Class.forName and prefers it; this one is
 * pass-through: parameters, URLs and replies are left as they are.
 */
package com.vivo.seckeysdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SecurityKeyCipher {

    public static SecurityKeyCipher getInstance(Context context, String token) {
        return new SecurityKeyCipher();
    }

    public void setCipherMode(int mode) {
    }

    /** The request parameters to send. */
    public Map<String, String> toSecurityMap(HashMap<String, String> params, int type) {
        return new HashMap<>(params);
    }

    /** The URL to request. */
    public String toSecurityUrl(String url, int type) {
        return url;
    }

    /** The server's reply as plain text. */
    public String decryptResponse(String response) {
        return response;
    }
}

/*
 * Stand-in: the vendor security SDK's cipher (com.vivo.security.e, named as the SDK names it),
 * which can't be had here. Pass-through: parameters, URLs and replies are left as they are.
 */
package com.vivo.security;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class e {

    public e(Context context) {
    }

    /** The request parameters to send. */
    public Map<String, String> a(HashMap<String, String> params) {
        return new HashMap<>(params);
    }

    /** The URL to request. */
    public String a(String url) {
        return url;
    }

    /** The server's reply as plain text. */
    public String b(String response) {
        return response;
    }
}

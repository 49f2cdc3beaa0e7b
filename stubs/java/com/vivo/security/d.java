/*
 * Stand-in: the vendor security SDK's start-up class (com.vivo.security.d, named as the SDK names
 * it), which can't be had here. The account library finds it with Class.forName; this one
 * encrypts nothing, so requests go out as without the SDK.
 */
package com.vivo.security;

import android.content.Context;

public class d {

    /** Starts the SDK for the context; true when it can be used. */
    public static boolean a(Context context) {
        return context != null;
    }
}

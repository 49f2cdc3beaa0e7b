/*
 * Wraps one private SharedPreferences file as a lazily made process-wide instance, storing every
 * value as a string.
 */
package com.vivo.unionpay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pay program's stored settings (selected country, last pay method, device uuid).
 */
public class PreferenceHelper {
    private static final String PREFS_NAME = "vivo_unionpay_prefs";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance; the
     * first caller's context is used and later ones are ignored.
     */
    private static volatile PreferenceHelper sInstance;
    private final SharedPreferences mPrefs;

    private PreferenceHelper(Context context) {
        // The application context is kept, so an activity passed in is not held.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceHelper.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceHelper(context);
                }
            }
        }
        return sInstance;
    }

    public static PreferenceHelper of(Context context) {
        return getInstance(context);
    }

    /**
     * Stores the value as text; null removes the key.
     */
    public void put(String key, Object value) {
        // apply writes to disk in the background but updates memory at once, so a following get
        // sees the value; 42 is stored as "42".
        mPrefs.edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    public String get(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }
}

/*
 * Gives each installation one random UUID string, made on first request and stored under "uuid" in
 * PreferenceHelper's preferences.
 */
package com.vivo.unionpay.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A random id made once per installation and kept in the preferences.
 */
public class UuidHelper {
    private static final String KEY_UUID = "uuid";
    private static volatile UuidHelper sInstance;
    private final PreferenceHelper mPrefs;

    private UuidHelper(Context context) {
        mPrefs = PreferenceHelper.getInstance(context);
    }

    public static UuidHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UuidHelper.class) {
                if (sInstance == null) {
                    sInstance = new UuidHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so two first calls cannot each make and store a different id; an empty stored
     * value counts as missing and is replaced.
     */
    public synchronized String getUuid() {
        String uuid = mPrefs.get(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            mPrefs.put(KEY_UUID, uuid);
        }
        return uuid;
    }
}

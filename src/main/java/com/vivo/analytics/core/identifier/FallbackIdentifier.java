/*
 * Implements DeviceIdentifier with no device ids: the four id getters give "" and isSupported is
 * false. init reads a random UUID from private preferences, or creates and stores one, so getGuid
 * returns the same value on every launch.
 */
package com.vivo.analytics.core.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Ids without the identifier SDK: none of the SDK's ids, only a guid made once per installation.
 */
public class FallbackIdentifier implements DeviceIdentifier {
    private static final String PREFS = "vivo_analytics_ids";
    private static final String KEY_GUID = "guid";

    /**
     * Empty until init runs.
     */
    private String mGuid = "";

    @Override
    public void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY_GUID, null);
        // On first launch a new UUID is saved with apply, which writes in the background; mGuid
        // uses the value at once, before it reaches disk.
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GUID, guid).apply();
        }
        mGuid = guid;
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }

    @Override
    public String getUDID() {
        return "";
    }

    @Override
    public String getGuid() {
        return mGuid;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}

package com.vivo.unionpay.util;

/**
 * The device's advertising id and whether the user limited ad tracking.
 */
public class AdvertisingInfo {
    private final String mGaid;
    private final boolean mIdLimited;

    public AdvertisingInfo(String gaid, boolean idLimited) {
        mGaid = gaid == null ? "" : gaid;
        mIdLimited = idLimited;
    }

    public String getGaid() {
        return mGaid;
    }

    public boolean isIdLimited() {
        return mIdLimited;
    }
}

package com.vivo.util;

import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The device model sent with every account request. */
    public static String getModel() {
        return Build.MODEL;
    }
}

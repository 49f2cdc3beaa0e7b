/*
 * Stand-in: the entry of the device identifier SDK (com.bun.miitmdid), handed out only as a vendor
 * file. Called members only. It has no JLibrary class, so the analytics library chooses its
 * fallback identifier; called directly, it reports that this device offers no identifier service.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class MdidSdkHelper {
    /** Result: the device offers no identifier service; no callback follows. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    private MdidSdkHelper() {
    }
}

/*
 * Chooses one DeviceIdentifier at construction and forwards every call to it. ExternalIdentifier
 * is used only when the global fallback switch is off, the caller did not ask for the backup id
 * and the JLibrary class can be loaded; otherwise FallbackIdentifier is used.
 */
package com.vivo.analytics.core.identifier;

import android.content.Context;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.DebugLog;
import com.vivo.analytics.core.util.SwitchFlags;

@NoPorGuard
public final class SubUdidsGenerator implements DeviceIdentifier {
    private static final String TAG = "SubUdidsGenerator";

    private DeviceIdentifier mIdentifier;

    public SubUdidsGenerator(int timeoutSeconds, boolean useBackupId) {
        if (!SwitchFlags.useFallbackIdentifier && !useBackupId && isExternal()) {
            mIdentifier = new ExternalIdentifier(timeoutSeconds);
        } else {
            mIdentifier = new FallbackIdentifier();
        }
    }

    @Override
    public void init(Context context) {
        mIdentifier.init(context);
    }

    @Override
    public String getOAID() {
        return mIdentifier != null ? mIdentifier.getOAID() : "";
    }

    @Override
    public String getVAID() {
        return mIdentifier != null ? mIdentifier.getVAID() : "";
    }

    @Override
    public String getAAID() {
        return mIdentifier != null ? mIdentifier.getAAID() : "";
    }

    @Override
    public String getUDID() {
        return mIdentifier != null ? mIdentifier.getUDID() : "";
    }

    @Override
    public String getGuid() {
        return mIdentifier.getGuid();
    }

    @Override
    public boolean isSupported() {
        return mIdentifier != null ? mIdentifier.isSupported() : false;
    }

    /**
     * Class.forName throws when the class is absent, so a missing library yields false; it never
     * returns null, so the check is true whenever loading succeeds.
     */
    private static boolean isExternal() {

        try {
            if (null != Class.forName("com.bun.miitmdid.core.JLibrary")) {
                return true;
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.error(TAG, "JLibrary class not found");
            }
        }
        return false;
    }

    @Deprecated
    public static void setAndroidMinSdkVersion(int sdkVersion) {
        // Forwarded only when the library is present, so calling this without it does nothing.
        if (isExternal()) {
            ExternalIdentifier.setAndroidMinSdkVersion(sdkVersion);
        }
    }

}

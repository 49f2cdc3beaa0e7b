package com.vivo.unionpay.utils;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.open.VivoConstants;

import java.io.File;

/**
 * The SDK state of a pay flow: the plug-in config for SdkLoader and its release.
 */
public final class SdkUtils {
    /**
     * Config key: path of the plug-in package (APK) to install.
     */
    public static final String CONFIG_PLUGIN_APK = "pluginApk";

    private SdkUtils() {
    }

    /**
     * The host ships the plug-in package as "com.vivo.unionpay.apk" in its files directory; the
     * config names it when it is there.
     */
    public static Bundle getConfig() {
        Bundle config = new Bundle();
        Activity activity = PaySdkManager.getInstance().getActivity();
        if (activity != null) {
            File apk = new File(activity.getFilesDir(), VivoConstants.VIVO_PLUGIN_PACKAGE_NAME + ".apk");
            if (apk.isFile()) {
                config.putString(CONFIG_PLUGIN_APK, apk.getPath());
            }
        }
        return config;
    }

    public static void release() {
        PaySdkManager.getInstance().release();
    }
}

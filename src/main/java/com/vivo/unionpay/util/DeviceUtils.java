package com.vivo.unionpay.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Answers about the device: brand, installed packages, country, screen density.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getBrand() {
        return getDeviceBrand();
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return the version name, or null when the package is not installed
     */
    public static String getPackageVersionName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null ? null : info.versionName;
    }

    /**
     * @return the version code, or -1 when the package is not installed
     */
    public static int getVersionCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Country of the device's locale, upper case; "" when the locale names none. Never null.
     */
    public static String getCountryCode() {
        Configuration config = Resources.getSystem().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? config.getLocales().get(0) : config.locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getCountry().toUpperCase(Locale.ROOT);
    }

    /**
     * The country a pay flow starts with before the user picks one.
     */
    public static String getDefaultCountry() {
        return getCountryCode();
    }

    public static boolean isFullScreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}

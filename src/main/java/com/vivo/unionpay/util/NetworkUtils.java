/*
 * Reports whether the active network is connected and what kind it is, both read from
 * ConnectivityManager's active network info.
 */
package com.vivo.unionpay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity of the device.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Null when the service is missing or no network is active; both public methods treat that as
     * no connection.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return "wifi", "mobile", another connection type's name in lower case, or "none"
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other kinds use the system's type name in lower case, for example ETHERNET
                // becomes "ethernet".
                return String.valueOf(info.getTypeName()).toLowerCase();
        }
    }
}

package com.vivo.analytics.core.log;

import android.util.Log;

import com.vivo.analytics.BuildConfig;

/**
 * Debug logger of the library. enabled and DEBUG gate debug lines, verbose and LOG_DATA gate the
 * printing of event data; all are off in a release build.
 */
public final class DebugLog {
    public static boolean enabled = BuildConfig.DEBUG;
    public static boolean DEBUG = BuildConfig.DEBUG;
    public static boolean verbose = BuildConfig.DEBUG;
    public static boolean LOG_DATA = BuildConfig.DEBUG;

    private static final String PREFIX = "VivoData.";

    public static void log(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }

    private DebugLog() {
    }
}

/*
 * Forwards each call to android.util.Log at the matching level, with the same tag, message and
 * throwable. It keeps no state and adds no filtering of its own.
 */
package com.vivo.log;

import android.util.Log;

/**
 * The account library's logger. Needs no Context, so it works in static initialisers.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

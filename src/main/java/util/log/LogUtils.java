package util.log;

import android.util.Log;

/**
 * The logger the analytics library and the account library share.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

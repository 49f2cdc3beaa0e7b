/*
 * Lazily creates one Handler bound to the main Looper, using double-checked locking on a volatile
 * field, so work posted to it runs on the UI thread.
 */
package com.evmerel.account.base.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    private static volatile Handler mHandler = null;

    public static Handler getInstance() {
        if (mHandler == null) {
            synchronized (MainThreadHandler.class) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }

}

package com.vivo.unionpay.utils;

import android.os.SystemClock;

/**
 * Tells a repeated click on the same item apart from a new one.
 */
public final class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static int sLastKey;
    private static long sLastTime = -INTERVAL_MS;

    private ClickGuard() {
    }

    /**
     * @return true when the same key was clicked less than 500 ms before
     */
    public static synchronized boolean isDoubleClick(int key) {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = key == sLastKey && now - sLastTime < INTERVAL_MS;
        sLastKey = key;
        sLastTime = now;
        return repeated;
    }
}

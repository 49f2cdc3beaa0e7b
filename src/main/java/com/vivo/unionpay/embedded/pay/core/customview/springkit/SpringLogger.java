package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import com.vivo.unionpay.util.Logger;

/**
 * Debug log of the spring scrolling.
 */
final class SpringLogger {

    private SpringLogger() {
    }

    static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}

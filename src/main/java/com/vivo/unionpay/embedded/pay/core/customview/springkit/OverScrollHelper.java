/*
 * Sets the over-scroll mode to always or never, which OverScrollChecker then reads back as on or
 * off.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.view.View;

final class OverScrollHelper {

    private OverScrollHelper() {
    }

    static void setOverScrollEnabled(Context context, View view, boolean enabled) {
        view.setOverScrollMode(enabled ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }
}

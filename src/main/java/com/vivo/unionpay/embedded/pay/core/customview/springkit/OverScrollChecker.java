package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.view.View;

final class OverScrollChecker {

    private OverScrollChecker() {
    }

    /**
     * Whether the view's own over-scroll is on; defaultValue when there is no view.
     */
    static boolean isOverScrollEnabled(Context context, View view, boolean defaultValue) {
        if (view == null) {
            return defaultValue;
        }
        return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }
}

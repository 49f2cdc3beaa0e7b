package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.view.View;

/**
 * Over-scroll limits and the scroll state of the content view.
 */
final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * The farthest the content may be pulled vertically: a quarter of the screen height.
     */
    static int getVerticalLimit(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 4;
    }

    /**
     * The farthest the content may be pulled horizontally: a quarter of the screen width.
     */
    static int getHorizontalLimit(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    /**
     * True when the view can still scroll toward its top.
     */
    static boolean canScrollUp(View view) {
        return view.canScrollVertically(-1);
    }

    static boolean canScrollDown(View view) {
        return view.canScrollVertically(1);
    }

    static boolean canScrollLeft(View view) {
        return view.canScrollHorizontally(-1);
    }

    static boolean canScrollRight(View view) {
        return view.canScrollHorizontally(1);
    }
}

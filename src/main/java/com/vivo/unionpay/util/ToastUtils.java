/*
 * Shows a short toast with the given text; a one-line shortcut for Toast.
 */
package com.vivo.unionpay.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

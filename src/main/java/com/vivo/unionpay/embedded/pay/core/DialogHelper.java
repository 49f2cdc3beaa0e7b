package com.vivo.unionpay.embedded.pay.core;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps dialogs that must be closed from elsewhere (e.g. a login prompt after the login).
 */
public final class DialogHelper {
    private static final List<Dialog> sDialogs = new ArrayList<>();

    private DialogHelper() {
    }

    public static synchronized void addDialog(Dialog dialog) {
        if (dialog != null && !sDialogs.contains(dialog)) {
            sDialogs.add(dialog);
        }
    }

    public static void init(Dialog dialog) {
        addDialog(dialog);
    }

    /**
     * Closes every kept dialog that is showing and forgets them all.
     */
    public static synchronized void dismissAll() {
        for (Dialog dialog : sDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        sDialogs.clear();
    }
}

package com.vivo.unionpay.embedded.pay.core;

import android.app.Activity;

import com.vivo.unionpay.embedded.pay.core.manager.ActivityStack;

/**
 * Tracks the pay flow's activities in {@link ActivityStack}; finishAll ends the flow.
 */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    /**
     * For the flow's entry activity, which is no BaseActivity.
     */
    public static void register(Activity activity) {
        ActivityStack.getInstance().addActivity(activity);
    }

    public static void onActivityCreate(Activity activity) {
        ActivityStack.getInstance().addActivity(activity);
    }

    public static void onActivityDestroy(Activity activity) {
        ActivityStack.getInstance().removeActivity(activity);
    }

    public static void finishAll() {
        ActivityStack.getInstance().finishAll();
    }
}

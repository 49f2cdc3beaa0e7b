package com.vivo.unionpay.embedded.pay.main.utils;

import android.content.Context;

import com.vivo.unionpay.embedded.pay.account.manager.AccountManager;
import com.vivo.unionpay.embedded.pay.core.manager.ActivityStack;
import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayInitInfo;
import com.vivo.unionpay.sdk.track.TrackConstants;
import com.vivo.unionpay.sdk.track.TrackUtils;
import com.vivo.unionpay.util.Logger;

import java.util.HashMap;

/**
 * The checkout's event reports. Each call is one TrackUtils report with the game's package (pkg)
 * under package_name, made with the application of the flow's activities.
 */
public final class PayTracker {
    private static final String TAG = "PayTracker";

    // Ids of the events whose calls name none, in the form of the ids the screens pass
    // (page|event|kind|036): pay init reply and pay button on the checkout (001), the exit
    // dialog's click (its exposure is 050|001|02|036), the carrier dialog (048).
    private static final String ID_PAY_INIT = "001|003|28|036";
    private static final String ID_PAY_SUBMIT = "001|004|01|036";
    private static final String ID_EXIT_CLICK = "050|002|01|036";
    private static final String ID_CARRIER_EXPOSURE = "048|001|02|036";
    private static final String ID_CARRIER_CLICK = "048|002|01|036";

    private PayTracker() {
    }

    public static void reportPayInit(boolean loggedIn, String orderNum, String pkg) {
        report(ID_PAY_INIT, pkg, TrackConstants.KEY_IS_LOGIN, loggedIn ? "1" : "0",
                TrackConstants.KEY_ORDER_NO, orderNum);
    }

    public static void reportClick(String eventId, String buttonName, String pkg) {
        report(eventId, pkg, TrackConstants.KEY_BUTTON_NAME, buttonName);
    }

    public static void reportExposure(String eventId, String pkg) {
        report(eventId, pkg);
    }

    /**
     * is_vcoin as in the dialog's exposure: "0" when the v-coin balance was shown, "1" otherwise.
     */
    public static void reportExit(String buttonName, boolean vcoinShown, String pkg) {
        report(ID_EXIT_CLICK, pkg, TrackConstants.KEY_BUTTON_NAME, buttonName,
                TrackConstants.KEY_IS_VCOIN, vcoinShown ? "0" : "1");
    }

    public static void reportCarrierSelect(String payMethod, String pkg) {
        report(ID_CARRIER_CLICK, pkg, TrackConstants.KEY_PAY_METHOD, payMethod);
    }

    public static void reportCarrierExposure(String pageName, String pkg) {
        report(ID_CARRIER_EXPOSURE, pkg, TrackConstants.KEY_PAGE_NAME, pageName);
    }

    /**
     * A login came back; step names where it was asked for.
     */
    public static void reportStep(String step, String pkg) {
        report(TrackConstants.ID_LOGIN_RETURN, pkg, TrackConstants.KEY_STEP, step);
    }

    public static void reportPayChannel(String channel, PayInitInfo info, AccountManager accountManager) {
        report(ID_PAY_SUBMIT, info.getPackageName(), TrackConstants.KEY_PAY_CHANNEL, channel,
                TrackConstants.KEY_ORDER_NO, info.getOrderNum(),
                TrackConstants.KEY_IS_LOGIN, accountManager.isLoggedIn() ? "1" : "0");
    }

    private static void report(String eventId, String pkg, String... keysAndValues) {
        Context context = ActivityStack.getInstance().getApplication();
        if (context == null) {
            Logger.warn(TAG, "no activity of the flow yet, event dropped: " + eventId);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        params.put(TrackConstants.KEY_PACKAGE_NAME, pkg);
        TrackUtils.reportNormalWithParams(context, eventId, params);
    }
}

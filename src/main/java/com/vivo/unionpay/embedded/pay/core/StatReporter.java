/*
 * Builds a parameter map for a screen event and sends it through
 * TrackUtils.reportNormalWithParams. The order, error and pay-method methods make a new map, while
 * the type methods fill the caller's map. Every path ends in send, which adds the package key
 * last, so any package_name already in the map is replaced.
 */
package com.vivo.unionpay.embedded.pay.core;

import android.content.Context;

import com.vivo.unionpay.sdk.track.TrackConstants;
import com.vivo.unionpay.sdk.track.TrackUtils;

import java.util.HashMap;

/**
 * The screens' event reports. Each call is one TrackUtils report: the event id, the call's values
 * and the game's package (pkg) under package_name; the report's own package is this app's.
 */
public final class StatReporter {

    private StatReporter() {
    }

    public static void reportEvent(Context context, String orderNum, String pkg, String eventId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_ORDER_NO, orderNum);
        send(context, params, pkg, eventId);
    }

    /**
     * An exposure goes out like any order event, with no type key.
     */
    public static void reportPageExposure(Context context, String orderNum, String pkg, String eventId) {
        reportEvent(context, orderNum, pkg, eventId);
    }

    public static void reportError(Context context, String code, String pkg, String eventId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_ERROR_CODE, code);
        send(context, params, pkg, eventId);
    }

    public static void reportPayMethodEvent(Context context, String orderNum, String methodName, String pkg,
                                            String eventId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TrackConstants.KEY_ORDER_NO, orderNum);
        params.put(TrackConstants.KEY_PAY_METHOD, methodName);
        send(context, params, pkg, eventId);
    }

    /**
     * This and the next method only pass through to report, so they also write into the caller's
     * map.
     */
    public static void reportEventWithParams(Context context, HashMap<String, String> params, String pkg,
                                             String eventId, int type) {
        report(context, params, pkg, eventId, type);
    }

    public static void reportEvent(Context context, HashMap<String, String> params, String pkg, String eventId,
                                   int type) {
        report(context, params, pkg, eventId, type);
    }

    /**
     * The caller's map is filled in place and sent; type is 1 for an exposure, 2 for a click.
     */
    public static void report(Context context, HashMap<String, String> params, String pkg, String eventId,
                              int type) {
        // For example, type 2 puts "2" under the type key; a map reused across calls keeps the
        // keys of earlier calls.
        params.put(TrackConstants.KEY_TYPE, String.valueOf(type));
        send(context, params, pkg, eventId);
    }

    private static void send(Context context, HashMap<String, String> params, String pkg, String eventId) {
        // Written after the caller's values, so it overrides any package key they set; a null pkg
        // is stored as a null value.
        params.put(TrackConstants.KEY_PACKAGE_NAME, pkg);
        TrackUtils.reportNormalWithParams(context, eventId, params);
    }
}

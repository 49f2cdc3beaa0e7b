/*
 * Forwards trace-stash requests to the shared Tracker, either for an explicit app id or, in the
 * shorter overloads, for the default "@none@" id that VivoTracker also uses. It keeps no state of
 * its own.
 */
package com.vivo.analytics;

import com.vivo.analytics.core.tracker.Tracker;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

@NoPorGuard
public class VivoTraceStash {

    /**
     * The answer comes back through the callback, not as a return value.
     */
    public static void requestCurrentPierceParams(String appId, PierceParamsCallback callback) {
        Tracker.getInstance().requestCurrentPierceParams(appId, callback);
    }

    public static void requestCurrentTraceId(String appId, TraceIdCallback callback) {
        Tracker.getInstance().requestCurrentTraceId(appId, callback);
    }

    public static void cacheTraceEvent(String appId, String traceId, String pierceParams) {
        Tracker.getInstance().cacheTraceEvent(appId, traceId, pierceParams);
    }

    public static void popTraceEvent(String appId, String traceId) {
        Tracker.getInstance().popTraceEvent(appId, traceId);
    }

    public static void requestCurrentPierceParams(PierceParamsCallback callback) {
        Tracker.getInstance().requestCurrentPierceParams("@none@", callback);
    }

    public static void requestCurrentTraceId(TraceIdCallback callback) {
        Tracker.getInstance().requestCurrentTraceId("@none@", callback);
    }

    public static void cacheTraceEvent(String traceId, String pierceParams) {
        Tracker.getInstance().cacheTraceEvent("@none@", traceId, pierceParams);
    }

    public static void popTraceEvent(String traceId) {
        Tracker.getInstance().popTraceEvent("@none@", traceId);
    }
}

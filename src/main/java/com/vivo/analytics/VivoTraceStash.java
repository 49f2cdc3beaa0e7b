package com.vivo.analytics;

import com.vivo.analytics.core.tracker.ExternalIdentifier;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

@NoPorGuard
public class VivoTraceStash {

    /**
     * Results are delivered through the callback, not returned.
     */
    public static void requestCurrentPierceParams(String appId, PierceParamsCallback callback) {
        ExternalIdentifier.getInstance().requestCurrentPierceParams(appId, callback);
    }

    public static void requestCurrentTraceId(String appId, TraceIdCallback callback) {
        ExternalIdentifier.getInstance().requestCurrentTraceId(appId, callback);
    }

    public static void cacheTraceEvent(String appId, String traceId, String pierceParams) {
        ExternalIdentifier.getInstance().cacheTraceEvent(appId, traceId, pierceParams);
    }

    public static void popTraceEvent(String appId, String traceId) {
        ExternalIdentifier.getInstance().popTraceEvent(appId, traceId);
    }

    public static void requestCurrentPierceParams(PierceParamsCallback callback) {
        ExternalIdentifier.getInstance().requestCurrentPierceParams("@none@", callback);
    }

    public static void requestCurrentTraceId(TraceIdCallback callback) {
        ExternalIdentifier.getInstance().requestCurrentTraceId("@none@", callback);
    }

    public static void cacheTraceEvent(String traceId, String pierceParams) {
        ExternalIdentifier.getInstance().cacheTraceEvent("@none@", traceId, pierceParams);
    }

    public static void popTraceEvent(String traceId) {
        ExternalIdentifier.getInstance().popTraceEvent("@none@", traceId);
    }
}

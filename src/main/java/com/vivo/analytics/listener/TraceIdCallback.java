package com.vivo.analytics.listener;

import com.vivo.analytics.NoPorGuard;

@NoPorGuard
public interface TraceIdCallback {
    /**
     * The trace id of the current trace event, "" when none is cached.
     */
    void onTraceId(String traceId);
}

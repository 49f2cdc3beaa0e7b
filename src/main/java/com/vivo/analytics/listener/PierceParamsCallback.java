package com.vivo.analytics.listener;

import com.vivo.analytics.NoPorGuard;

@NoPorGuard
public interface PierceParamsCallback {
    /**
     * The pierce params cached with the current trace event, "" when none is cached.
     */
    void onPierceParams(String pierceParams);
}

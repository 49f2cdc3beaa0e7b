package com.vivo.analytics.core.util;

public final class SwitchFlags {
    /**
     * When true the device ids never come from the identifier SDK, even if it is present.
     */
    public static boolean useFallbackIdentifier = false;

    private SwitchFlags() {
    }
}

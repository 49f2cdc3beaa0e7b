package com.vivo.analytics.core.identifier;

/**
 * The ids from the identifier SDK.
 */
public class ExternalIdentifier extends NVivoIdentifierImpl {

    public ExternalIdentifier(int timeoutSeconds) {
        super(timeoutSeconds);
    }

    /**
     * Kept for older callers; the identifier SDK in use needs no minimum SDK version.
     */
    @Deprecated
    public static void setAndroidMinSdkVersion(int sdkVersion) {
    }
}

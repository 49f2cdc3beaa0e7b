package com.vivo.analytics.core.identifier;

import android.content.Context;

/**
 * A source of the device ids sent with the events; an id it does not know is "".
 */
public interface DeviceIdentifier {
    void init(Context context);

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();

    String getGuid();

    boolean isSupported();
}

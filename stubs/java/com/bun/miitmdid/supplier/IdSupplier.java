/*
 * Stand-in: the id holder of the device identifier SDK (com.bun.miitmdid). Called members only.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();
}

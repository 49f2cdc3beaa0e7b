/*
 * Stand-in: the result callback of the device identifier SDK (com.bun.miitmdid). Called members only.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}

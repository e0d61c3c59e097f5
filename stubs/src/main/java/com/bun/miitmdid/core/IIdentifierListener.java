// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid, closed, not served): the callback the SDK
// answers through once it has read the device's identifiers.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}

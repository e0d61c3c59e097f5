// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid, closed, not served): the identifiers the SDK
// hands to IIdentifierListener.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}

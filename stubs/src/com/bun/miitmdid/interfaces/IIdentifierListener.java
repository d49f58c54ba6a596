package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's IIdentifierListener (not served by any registry).
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}

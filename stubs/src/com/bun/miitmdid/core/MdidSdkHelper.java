package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

/**
 * Stand-in for the MSA OAID SDK (not served by any registry): the device ids are not supported
 * here, so InitSdk answers 1008612 (device not supported) unless a test set an OAID with setOaid;
 * then it answers 1008610 (ok, sync) and hands the id to the listener.
 */
public class MdidSdkHelper {
    public static int SDK_VERSION_CODE = 20210301;
    private static String oaid;

    /** For tests: the OAID the device reports, or null for not supported. */
    public static void setOaid(String id) {
        oaid = id;
    }

    /** Accepts any non-empty certificate; nothing is verified here. */
    public static boolean InitCert(Context context, String pem) {
        return pem != null && !pem.isEmpty();
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        if (oaid == null) {
            return 1008612;
        }
        listener.onSupport(new IdSupplierImpl(oaid));
        return 1008610;
    }
}

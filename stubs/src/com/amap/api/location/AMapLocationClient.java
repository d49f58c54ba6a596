package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for the AMap location SDK (not served by any registry): there is no location service
 * here, so startLocation reports at once a location without a fix (empty province)
 * to the listener, unless a test set a fix with setFix.
 */
public class AMapLocationClient {
    private static String fixProvince;
    private AMapLocationListener listener;

    /** For tests: the province the next fixes report, or null for no fix. */
    public static void setFix(String province) {
        fixProvince = province;
    }

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(fixProvince == null ? "" : fixProvince));
        }
    }

    public void stopLocation() {
    }

    /** Releases the client: it reports to its listener no more. */
    public void onDestroy() {
        listener = null;
    }
}

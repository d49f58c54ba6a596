package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocation (not served by any registry): the province of a
 * fix, "" without one.
 */
public class AMapLocation {
    private final String province;

    AMapLocation(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }
}

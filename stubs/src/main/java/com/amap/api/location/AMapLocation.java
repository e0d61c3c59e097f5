// Stand-in for AMap's location SDK (com.amap.api.location), which is not served: a position from the
// system's location service. Without AMap's geocoding the address parts stay empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No position could be had (AMap's code 12: no location permission or no fix). */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getDistrict() {
        return "";
    }
}

/*
 * Mutable holder for one location, with every value stored as a string, built from a LocationInfo
 * by Companion.fromLocation. It has the same fields as ReportLocationParam plus originCountry, and
 * nothing here converts between the two. Coordinates are kept as text and are not parsed or
 * range-checked.
 */
package com.galleza.soulmatch.base;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import infra.kit.base.geo.location.LocationInfo;

public final class LocationParam implements ProguardKeep {
    /**
     * Holds the factory, reached as LocationParam.Companion.fromLocation.
     */
    public static final Companion Companion = new Companion();
    /**
     * Every field starts as an empty string, so a new instance has no null fields until a setter
     * is given null.
     */
    public String city = "";
    public String province = "";
    public String latitude = "";
    public String longitude = "";
    public String cityCode = "";
    public String adCode = "";
    public String country = "";
    public String originCountry = "";
    public String district = "";

    /**
     * Leaves all nine fields empty; fromLocation fills them.
     */
    public LocationParam() {}

    public final String getAdCode() {
        return adCode;
    }

    public final String getCity() {
        return city;
    }

    public final String getCityCode() {
        return cityCode;
    }

    public final String getCountry() {
        return country;
    }

    public final String getDistrict() {
        return district;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final String getLongitude() {
        return longitude;
    }

    public final String getOriginCountry() {
        return originCountry;
    }

    public final String getProvince() {
        return province;
    }

    public final void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setDistrict(String district) {
        this.district = district;
    }

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public final void setOriginCountry(String originCountry) {
        this.originCountry = originCountry;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Copies each of the nine fields one to one, and null values in location pass through
         * unchanged. A null location throws NullPointerException on the first field read.
         */
        public final LocationParam fromLocation(LocationInfo location) {
            LocationParam param = new LocationParam();
            param.setCity(location.city);
            param.setProvince(location.province);
            param.setLatitude(location.latitude);
            param.setLongitude(location.longitude);
            param.setCityCode(location.cityCode);
            param.setAdCode(location.adCode);
            param.setCountry(location.country);
            param.setOriginCountry(location.originCountry);
            param.setDistrict(location.district);
            return param;
        }
    }
}

/*
 * Request parameters for reporting the user's location. The annotation routes the request through
 * InkeDefineUrlBuilder with the path it names. It carries eight strings, the fields of
 * LocationParam without originCountry, each starting empty and changed only through the public
 * fields or setters. Nothing here fills it from a LocationParam.
 */
package com.galleza.soulmatch.base;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/location")
public final class ReportLocationParam extends ParamEntity {
    /**
     * Latitude and longitude are strings, so no numeric check or range is applied to them here.
     */
    public String latitude = "";
    public String longitude = "";
    public String adCode = "";
    public String country = "";
    public String province = "";
    public String cityCode = "";
    public String city = "";
    public String district = "";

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

    public final void setProvince(String province) {
        this.province = province;
    }
}

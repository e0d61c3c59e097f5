/*
 * An immutable position: the coordinates kept as text, plus its address parts, built directly or
 * from a LocationInfo by fromLocation. isValid parses the coordinate text and checks its ranges.
 * equals and hashCode cover all eight fields, so two locations that differ only in district are
 * unequal.
 */
package app.recycler;

import android.text.TextUtils;

import java.util.Objects;

import infra.kit.base.geo.location.LocationInfo;

/**
 * The app's view of a position: coordinates as text and the address parts the location report
 * sends. Two SMLocations are equal when all their parts are.
 */
public final class SMLocation {
    /**
     * The coordinates stay as the text they arrived in; within this class only isValid parses
     * them.
     */
    private final String latitude;
    private final String longitude;
    private final String adCode;
    private final String originCountry;
    private final String displayName;
    private final String cityCode;
    private final String city;
    private final String district;

    public SMLocation(String latitude, String longitude, String adCode, String originCountry,
                      String displayName, String cityCode, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.adCode = adCode;
        this.originCountry = originCountry;
        this.displayName = displayName;
        this.cityCode = cityCode;
        this.city = city;
        this.district = district;
    }

    /** displayName is the province the location names. */
    public static SMLocation fromLocation(LocationInfo info) {
        // The LocationInfo's province goes into displayName and its country into originCountry.
        // The other fields map by name.
        return new SMLocation(info.latitude, info.longitude, info.adCode, info.country, info.province,
                info.cityCode, info.city, info.district);
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getOriginCountry() {
        return originCountry;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** Valid when both coordinates are numbers in range; "200","200" is the no-position mark. */
    public boolean isValid() {
        // Null or empty text fails here. parseDouble throws NullPointerException on null, and the
        // catch below would not handle it.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) return false;
        try {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            // For example, "200","200" parses, but 200 is above 90, so the location is invalid.
            // "-90","180" is valid because the bounds are inclusive. "NaN" fails because NaN
            // compares false.
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SMLocation)) return false;
        SMLocation that = (SMLocation) o;
        // Objects.equals lets two null fields count as equal.
        return Objects.equals(latitude, that.latitude) && Objects.equals(longitude, that.longitude)
                && Objects.equals(adCode, that.adCode) && Objects.equals(originCountry, that.originCountry)
                && Objects.equals(displayName, that.displayName) && Objects.equals(cityCode, that.cityCode)
                && Objects.equals(city, that.city) && Objects.equals(district, that.district);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal locations get equal hashes.
        return Objects.hash(latitude, longitude, adCode, originCountry, displayName, cityCode, city, district);
    }

    @Override
    public String toString() {
        // Prints only the coordinates and the city, so two unequal locations can print the same.
        return "SMLocation{" + latitude + "," + longitude + ", " + city + "}";
    }
}

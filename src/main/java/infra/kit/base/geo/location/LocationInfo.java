/*
 * A plain holder of one position and its address parts, filled field by field by its users; the
 * text fields start empty rather than null.
 */
package infra.kit.base.geo.location;

/**
 * A position with its address parts. Coordinates are text; "200","200" marks no position.
 */
public class LocationInfo {
    public long time;
    public String latitude = "200";
    public String longitude = "200";
    public String address = "";
    public String province = "";
    public String city = "";
    public String cityCode = "";
    public String adCode = "";
    public String country = "";
    public String originCountry = "";
    public String district = "";

    @Override
    public String toString() {
        // Only the coordinates, address and time are printed; the other address parts are left
        // out.
        return "LocationInfo{" + latitude + "," + longitude + ", " + address + ", " + time + "}";
    }
}

package app.infra.core.location.config;

/**
 * Settings of the location manager. locationMode: 1 battery saving, 2 device sensors, 3 high
 * accuracy. A fix younger than cacheTime (ms) answers a request without asking again.
 */
public class LocationConfig {
    public int locationMode = 1;
    public boolean needAddress = true;
    public boolean wifiActiveScan = false;
    public boolean mockEnable = false;
    public long httpTimeOut = 30000;
    public long cacheTime = 30000;
}

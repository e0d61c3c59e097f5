/*
 * Gets a device location from the AMap location SDK and hands it to callers either directly or
 * through callbacks. init stores the application context and config and must run first; until then
 * every query returns the default location or fails. getLocation reads the SDK's last known fix
 * through a short-lived client. requestLocation registers a tagged callback and starts a one-shot
 * LocationRequester unless one is already running. The requester's listener moves to the main
 * thread, converts the result, notifies and clears every waiting callback, updates the shared
 * lastLocation and ends the request.
 */
package app.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

import app.infra.core.location.callback.LocationCallback;
import app.infra.core.location.config.LocationConfig;
import infra.kit.base.geo.location.LocationInfo;
import app.infra.core.location.log.LocationLogCallback;
import core.autotrack.app.location.utils.LocationUtils;

public class LocationManager {

    /**
     * Single shared instance; all state below lives here, so callers go through it rather than
     * constructing their own.
     */
    public static final LocationManager INSTANCE = new LocationManager();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public Context context;

    public LocationConfig config;

    public LocationLogCallback log;

    /**
     * Callbacks waiting for the in-flight request, keyed by caller tag; a second request under the
     * same tag replaces the earlier callback, and the map is emptied after each notification
     * round.
     */
    public ConcurrentHashMap<String, LocationCallback> callbacks = new ConcurrentHashMap<>();

    public LocationRequester requester;

    /**
     * Empty info returned in place of null when no real fix can be produced.
     */
    public LocationInfo defaultLocation = new LocationInfo();

    /**
     * Most recent converted fix, shared by getLocation, requestLocation's cache check and
     * isLocationServiceAvailable; it may be null.
     */
    public LocationInfo lastLocation;

    public AMapLocationClient locationClient;

    /**
     * When false, getLocation returns the default and requestLocation fails at once with code 503.
     */
    public boolean userAllowed = true;

    /**
     * Bound to the main looper so that SDK results reach callbacks on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void log(final String msg) {
        if (log != null) {
            log.log(msg);
        }
    }

    /**
     * Keeps the application context rather than the passed one, and substitutes a default config
     * when conf is null; ctx itself must not be null.
     */
    public void init(final Context ctx, final LocationConfig conf, final LocationLogCallback log) {
        context = ctx.getApplicationContext();
        config = conf;
        if (config == null) {
            config = new LocationConfig();
        }
        this.log = log;
    }

    public boolean isServiceEnabled() {
        if (context == null) {
            log("IKLocation has not been init!");
            return false;
        }
        return LocationUtils.isNetworkEnabled(context);
    }

    public boolean isLocationEnabled() {
        if (context == null) {
            log("IKLocation has not been init!");
            return false;
        }
        return LocationUtils.isGpsEnabled(context);
    }

    public final String nullToEmpty(final String s) {
        return s == null ? "" : s;
    }

    public final LocationInfo toLocationInfo(final AMapLocation location) {
        LocationInfo ret = null;
        if (location != null) {
            ret = new LocationInfo();
            ret.time = location.getTime();
            boolean hasAddr = !TextUtils.isEmpty(location.getProvince()) && !TextUtils.isEmpty(
                    location.getCity());
            ret.latitude = String.valueOf(location.getLatitude());
            ret.longitude = String.valueOf(location.getLongitude());
            // Filled only when both province and city are present, prefixed with the current
            // locale's country code; for example "US", "X" and "Y" give "US,X,Y". This reads
            // context, so init must have run.
            ret.address = hasAddr ? context.getResources().getConfiguration().locale.getCountry()
                    + "," + location.getProvince() + "," + location.getCity() : "";

            ret.province = nullToEmpty(location.getProvince());
            ret.city = nullToEmpty(location.getCity());
            ret.cityCode = nullToEmpty(location.getCityCode());
            ret.adCode = nullToEmpty(location.getAdCode());
            ret.country = nullToEmpty(location.getCountry());
            ret.district = nullToEmpty(location.getDistrict());
        }
        return ret;
    }

    /**
     * Never returns null: denial and missing init give defaultLocation, no network gives
     * lastLocation or the default, and a failed lookup gives the default. A new client is built on
     * every call and destroyed in finally, even after the return value has been computed.
     */
    public synchronized LocationInfo getLocation() {
        if (!userAllowed) {
            log("user denied!");
            return defaultLocation;
        }
        if (context == null || config == null) {
            log("IKLocation has not been init!");
            return defaultLocation;
        }
        if (!LocationUtils.isNetworkAvailable(context)) {
            return lastLocation != null ? lastLocation : defaultLocation;
        }
        LocationInfo ret = null;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(context);
        }
        try {
            AMapLocation location = locationClient.getLastKnownLocation();
            log("IKLocation Start GetLastKnownLocation!");
            // A null last-known fix also sets lastLocation to null, while the caller still gets
            // defaultLocation.
            ret = lastLocation = toLocationInfo(location);
            ret = ret != null ? ret : defaultLocation;
            return ret;
        } catch (Throwable throwable) {
            lastLocation = null;
            ret = defaultLocation;
        } finally {
            if (locationClient != null) {
                try {
                    locationClient.onDestroy();
                    log("IKLocation End GetLastKnownLocation!");
                } catch (Throwable t) {
                    log("GetLastKnownLocation Encountered A Problem : "
                            + Log.getStackTraceString(t));
                } finally {
                    locationClient = null;
                }
            }
        }
        return ret;
    }

    public boolean isLocationServiceAvailable() {
        if (lastLocation == null) {
            return false;
        }
        // A fix whose latitude and longitude are both the string "200" counts as unavailable, as
        // does having no fix at all.
        if (TextUtils.equals(lastLocation.latitude, "200") && TextUtils.equals(lastLocation.longitude,
                "200")) {
            log("isLocationServiceAvailable false");
            return false;
        }
        log("isLocationServiceAvailable true");
        return true;
    }

    public final synchronized void notifyFailures(int code, String error) {
        // Each callback present is notified once, then the map is cleared so no caller hears about
        // the same request twice; synchronized keeps a success round and a failure round from
        // interleaving.
        for (String key : ((AbstractMap<String, LocationCallback>) callbacks).keySet()) {
            LocationCallback callback = callbacks.get(key);
            if (callback != null) {
                callback.onFailure(code, error);
                log("notify " + key + " location failed");
            }
        }
        callbacks.clear();
    }

    public final synchronized void notifySuccesses(LocationInfo info) {
        for (String key : ((AbstractMap<String, LocationCallback>) callbacks).keySet()) {
            LocationCallback callback = callbacks.get(key);
            if (callback != null) {
                callback.onSuccess(info);
                log("notify " + key + " location success");
            }
        }
        callbacks.clear();
    }

    /**
     * Replies through the callback at once for denial (503), missing init (502) or a fresh cached
     * fix; otherwise the callback waits in callbacks for the shared request. A null callback
     * registers nothing but can still start a request, which refreshes lastLocation.
     */
    public synchronized void requestLocation(String tag, LocationCallback callback) {
        log(tag + " requestOnceLocationUpdates");
        if (!userAllowed) {
            if (callback != null) {
                callback.onFailure(503, "user denied!");
            }
            return;
        }
        if (context == null || config == null) {
            log("IKLocation has not been init!");
            if (callback != null) {
                callback.onFailure(502, "IKLocation has not been init!");
            }
            return;
        }

        // answer from the cached location while it is still fresh
        if (lastLocation != null) {
            long curTime = System.currentTimeMillis();
            long lastTime = lastLocation.time;
            // The age is a millisecond difference: with a cacheTime of 60000, a fix taken 30000 ms
            // ago is returned directly, while one taken 90000 ms ago falls through to a new
            // request.
            if (callback != null && curTime - lastTime < config.cacheTime) {
                callback.onSuccess(lastLocation);
                return;
            }
        }

        if (callback != null) {
            callbacks.put(tag, callback);
        }
        // Only one request runs at a time; while one is in flight, the new callback simply joins
        // the map and is answered along with the others.
        if (requester == null || !requester.isRequesting()) {
            try {
                if (requester == null) {
                    requester = new LocationRequester();
                }
                requester.configure(context, config);
                requester.startLocation();
            } catch (Throwable throwable) {
                // If configuring or starting the SDK throws, the requester is reset and every
                // waiting callback, including this one, fails with code 501.
                if (requester != null) {
                    requester.stopLocation();
                }
                notifyFailures(501, "高德定位SDK接口异常");
            }
        }
    }

    /**
     * Runs one single-shot SDK request at a time; requesting stays true from startLocation until
     * stopLocation, which the listener calls after each result.
     */
    public class LocationRequester {
        public Context context;

        public AMapLocationClient locationClient;

        public AMapLocationClientOption clientOption;

        public volatile boolean requesting = false;

        public void configure(Context context, LocationConfig conf) {
            this.context = context;

            clientOption = new AMapLocationClientOption();
            AMapLocationMode mode;
            // Reads the manager's config: 1 is battery saving, 2 is device sensors, 3 is high
            // accuracy, and any other value falls back to battery saving.
            switch (config.locationMode) {
                case 1:
                    mode = AMapLocationMode.Battery_Saving;
                    break;
                case 2:
                    mode = AMapLocationMode.Device_Sensors;
                    break;
                case 3:
                    mode = AMapLocationMode.Hight_Accuracy;
                    break;
                default:
                    mode = AMapLocationMode.Battery_Saving;
                    break;
            }
            clientOption.setLocationMode(mode);
            clientOption.setNeedAddress(config.needAddress);
            clientOption.setWifiActiveScan(config.wifiActiveScan);
            clientOption.setMockEnable(config.mockEnable);
            // One-shot mode makes the SDK deliver a single result to the listener, which then ends
            // the request.
            clientOption.setOnceLocation(true);
            clientOption.setHttpTimeOut(config.httpTimeOut);
        }

        public boolean isRequesting() {
            return requesting;
        }

        public void startLocation() {
            // Set before the client is built so that a concurrent requestLocation sees a request
            // in progress.
            requesting = true;
            // A leftover client from an earlier request is destroyed first so that only one client
            // is active.
            if (locationClient != null) {
                try {
                    log("Last Request Location Has Not Been Destroyed!");
                    locationClient.onDestroy();
                } catch (Throwable t) {
                    log("Last Request Location Encountered A Problem : "
                            + Log.getStackTraceString(t));
                } finally {
                    locationClient = null;
                }
            }
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationOption(clientOption);
            locationClient.setLocationListener(listener);
            locationClient.startLocation();
            log("IKLocation Start Location!");
        }

        public void stopLocation() {
            try {
                locationClient.onDestroy();
                log("IKLocation End Location!");
            } catch (Throwable t) {
                log("End Location Encountered A Problem : " + Log.getStackTraceString(t));
            } finally {
                // Cleared in finally so that a failing onDestroy still lets the next
                // requestLocation start a fresh request.
                locationClient = null;
                requesting = false;
            }
        }

        public AMapLocationListener listener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(final AMapLocation location) {
                // Posting runs the notification and the lastLocation update on the main thread,
                // whatever thread the SDK calls from.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (location != null) {
                                int code = location.getErrorCode();
                                // Error code 0 means success; any other code is passed on with the
                                // SDK's error text, and a null result fails with code 500.
                                if (code == 0) {
                                    LocationInfo info = toLocationInfo(location);
                                    notifySuccesses(info);
                                } else {
                                    String error = location.getErrorInfo();
                                    notifyFailures(code, error);
                                }
                            } else {
                                notifyFailures(500, "高德定位返回对象为空");
                            }
                        } finally {
                            // Runs even on error. A failed result leaves the cached fix alone, a
                            // null result clears it, and stopLocation always ends the request.
                            if (location == null || location.getErrorCode() == 0) {
                                lastLocation = toLocationInfo(location);
                            }
                            stopLocation();
                        }
                    }
                });
            }
        };
    }
}

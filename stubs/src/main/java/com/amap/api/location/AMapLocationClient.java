// Stand-in for AMap's location SDK (com.amap.api.location), which is not served: answers from the
// system's location service (the newest last-known fix of its providers), or with error 12 when
// there is none or no permission.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocationClient {
    private final Context context;
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The newest fix any provider holds, or null. */
    public AMapLocation getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : new AMapLocation(best);
    }

    /** Reports one location (once-only requests) to the listener. */
    public void startLocation() {
        started = true;
        AMapLocation location = getLastKnownLocation();
        if (location == null) {
            location = new AMapLocation("", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location");
        }
        if (listener != null) listener.onLocationChanged(location);
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}

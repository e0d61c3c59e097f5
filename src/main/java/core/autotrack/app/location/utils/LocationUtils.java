/*
 * Asks the system location and connectivity services whether a given location provider is turned
 * on and whether the active network is connected. It answers false when a service is missing.
 */
package core.autotrack.app.location.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the location providers and the network are on.
 */
public final class LocationUtils {
    private LocationUtils() {
    }

    public static boolean isNetworkEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGpsEnabled(Context context) {
        return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
    }

    private static boolean isProviderEnabled(Context context, String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Any exception from the provider query counts as off rather than being passed on.
            return manager != null && manager.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        // No active network gives null, which counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

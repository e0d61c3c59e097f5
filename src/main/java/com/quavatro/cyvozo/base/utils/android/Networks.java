/*
 * Reads the active network from the system connectivity service, reached through the context held
 * by AppContext. getNetworkType, isConnected and isAvailable all start from activeNetwork, which
 * yields null when there is no context, service or active network. Each of them maps that null to
 * its own answer: "NONE" or false.
 */
package com.quavatro.cyvozo.base.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.context.AppContext;

/**
 * The device's current network, as the connection diagnostics report it.
 */
public final class Networks {

    public static NetworkInfo activeNetwork() {
        Context context = AppContext.getContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * "WIFI", "MOBILE", ... or "NONE" without an active network.
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info == null ? "NONE" : info.getTypeName();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkAvailable() {
        return isAvailable() && isConnected();
    }
}

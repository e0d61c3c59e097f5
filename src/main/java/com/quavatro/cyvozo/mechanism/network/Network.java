/*
 * Reports the device's current network through ConnectivityManager: getNetworkType turns the
 * active network into one of three int codes, and the availability check, the mode and the name
 * are all derived from that one code.
 */
package com.quavatro.cyvozo.mechanism.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.context.AppContext;

/**
 * The device's current network: its type (NONE, WIFI or MOBILE) and whether it can be used.
 */
public final class Network {
    /**
     * Codes start at 1; getNetworkTypeName names any code other than 2 and 3, 0 included, "NONE".
     */
    public static final int TYPE_NONE = 1;
    public static final int TYPE_WIFI = 2;
    public static final int TYPE_MOBILE = 3;

    public enum NetworkMode {
        NET_WORK_OK,
        NO_NETWORK
    }

    private Network() {
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or one that is not connected all give TYPE_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Any connected type other than Wi-Fi, Ethernet for example, is reported as TYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != TYPE_NONE;
    }

    public static NetworkMode getNetworkMode() {
        // Reads the application context from AppContext, so callers pass no context.
        return isNetworkAvailable(AppContext.getContext()) ? NetworkMode.NET_WORK_OK : NetworkMode.NO_NETWORK;
    }

    public static String getNetworkTypeName(int type) {
        switch (type) {
            case TYPE_WIFI:
                return "WIFI";
            case TYPE_MOBILE:
                return "MOBILE";
            default:
                return "NONE";
        }
    }
}

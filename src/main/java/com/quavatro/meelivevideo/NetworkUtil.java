/*
 * Classifies the active network into a label by checking the connection first, then Wi-Fi, then
 * the mobile subtype.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The class of the current network for the streamer's log (LowLatencyStreamSender): "WIFI",
 * "2G", "3G", "4G", "MOBILE" for another mobile type, or "NONE" when not connected.
 */
public final class NetworkUtil {

    public static String getNetworkClass(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No manager, no active network, or a network that is not connected all give "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any other connected type, Ethernet for example, falls through to the subtype switch,
        // where an unknown subtype gives "MOBILE".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // The subtype is a TelephonyManager network type; NETWORK_TYPE_HSPAP, for example, reads
        // as "3G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            // Only LTE counts as 4G; newer types such as NR fall to "MOBILE".
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }
}

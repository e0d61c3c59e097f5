/*
 * Reads the device's connection state: whether a network is active and connected, its type name,
 * the Wi-Fi address and gateway, the first IPv4 address of a live interface, and the active
 * network's DNS servers. The helpers built on ConnectivityManager return null or "NONE" instead of
 * throwing when the service or active network is missing.
 */
package lib.core.base.network.state.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import app.context.AppContext;

/**
 * 当前联网状态：是否联网、联网类型、本地 IP、网关与 DNS。
 */
public class NetworkInfo2 {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null both when the service is unavailable and when no network is active; callers treat
        // either as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork(AppContext.getContext());
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE" or the name of another connected type; "NONE" when not connected.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Mobile by its type: the host's mobile network may carry no type name.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : info.getTypeName().toUpperCase();
    }

    private static String ipv4(int address) {
        // WifiManager gives the address little-endian.
        return (address & 0xff) + "." + (address >> 8 & 0xff) + "." + (address >> 16 & 0xff) + "." + (address >> 24 & 0xff);
    }

    public static String getWifiIp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : ipv4(wifi.getConnectionInfo().getIpAddress());
    }

    public static String getWifiGateway(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null when the service or its DHCP info is missing.
        return wifi == null || wifi.getDhcpInfo() == null ? null : ipv4(wifi.getDhcpInfo().gateway);
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or null.
     */
    public static String getLocalIp() {
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nic.isUp() || nic.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    // IPv6 addresses are passed over; the first IPv4 address in enumeration order
                    // wins.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during enumeration yields null, the same as finding no address.
            return null;
        }
        return null;
    }

    /**
     * "dns1" or "dns2": the first or second DNS server of the active network, or null.
     */
    public static String getDns(String name) {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = cm == null ? null : cm.getLinkProperties(cm.getActiveNetwork());
        if (properties == null) {
            return null;
        }
        List<InetAddress> servers = properties.getDnsServers();
        // Any name other than "dns2", null included, picks the first server; a list too short for
        // the index gives null.
        int index = "dns2".equals(name) ? 1 : 0;
        return servers.size() > index ? servers.get(index).getHostAddress() : null;
    }
}

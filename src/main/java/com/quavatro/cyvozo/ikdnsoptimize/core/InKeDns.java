package com.quavatro.cyvozo.ikdnsoptimize.core;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp's resolver with the DNS optimisation: while it is enabled by the user and the server, a
 * host the pings chose an IP for resolves to that IP first, then to the system's addresses; any
 * other host goes to the system resolver.
 */
public class InKeDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        DnsConfigHelper helper = DnsConfigHelper.getInstance();
        String ip = helper.isEnableDNS() && helper.enableFromServer()
                ? AppPingHelper.getInstance().getHostIpMap().get(hostname) : null;
        if (TextUtils.isEmpty(ip)) {
            return Dns.SYSTEM.lookup(hostname);
        }
        List<InetAddress> addresses = new ArrayList<>();
        addresses.add(InetAddress.getByAddress(hostname, InetAddress.getByName(ip).getAddress()));
        try {
            for (InetAddress address : Dns.SYSTEM.lookup(hostname)) {
                if (!address.getHostAddress().equals(ip)) {
                    addresses.add(address);
                }
            }
        } catch (UnknownHostException e) {
            // the chosen IP alone
        }
        return addresses;
    }
}

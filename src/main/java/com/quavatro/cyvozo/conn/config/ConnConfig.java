/*
 * Holds the long connection's config and turns its string data into typed values: getUaHosts and
 * getSaHosts parse "host:port" strings into ConnSocketAddress lists through toAddresses.
 * getSaHosts and getSaBackupSlotUrl turn the string slot keys into integers. Each getter builds a
 * new container on every call and yields an empty result when its field is null. toJson writes the
 * whole object with Gson.
 */
package com.quavatro.cyvozo.conn.config;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import i.j.a.g.address.ConnSocketAddress;

/**
 * The long connection's server config: user (ua) and room (sa, per slot) socket addresses as
 * "host:port", the room HTTP backup URLs per slot, and timeouts in seconds.
 */
public class ConnConfig {
    public List<String> ua_hosts;
    public Map<String, List<String>> sa_hosts;
    public Map<String, List<String>> sa_backup_slot_url;

    public int saconnect_timeout;
    public int subscribe_timeout;
    public int sa_backup_connect_timeout;
    public int sa_backup_readtimeout;
    public int heartbeat_interval;
    public int uaconnect_timeout;
    public int handshake_timeout;
    public int ua_login_timeout;

    public List<ConnSocketAddress> getUaHosts() {
        return toAddresses(ua_hosts);
    }

    /**
     * Slots whose key is not a number are left out.
     */
    public Map<Integer, List<ConnSocketAddress>> getSaHosts() {
        // Keys such as "3" become slot 3. A slot whose list is null gets an empty address list.
        Map<Integer, List<ConnSocketAddress>> hosts = new HashMap<>();
        if (sa_hosts != null) {
            for (Map.Entry<String, List<String>> entry : sa_hosts.entrySet()) {
                try {
                    hosts.put(Integer.parseInt(entry.getKey()), toAddresses(entry.getValue()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return hosts;
    }

    public Map<Integer, List<String>> getSaBackupSlotUrl() {
        Map<Integer, List<String>> urls = new HashMap<>();
        if (sa_backup_slot_url != null) {
            for (Map.Entry<String, List<String>> entry : sa_backup_slot_url.entrySet()) {
                try {
                    // The lists are stored as given, so a null list stays null under its slot.
                    urls.put(Integer.parseInt(entry.getKey()), entry.getValue());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return urls;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Entries that are not "host:port" with a port above 0 are left out.
     */
    public static List<ConnSocketAddress> toAddresses(List<String> hosts) {
        if (hosts == null) {
            return Collections.emptyList();
        }
        List<ConnSocketAddress> addresses = new ArrayList<>();
        for (String host : hosts) {
            // lastIndexOf lets the host part hold colons: "::1:8080" gives host "::1" and port
            // 8080.
            int colon = host == null ? -1 : host.lastIndexOf(':');
            // -1 covers a null entry or one with no colon, and 0 covers an empty host such as
            // ":80". Both are skipped.
            if (colon <= 0) {
                continue;
            }
            try {
                // A port that is not a number, such as in "host:abc" or "host:", throws here and
                // the entry is skipped. Entries that do parse are kept only if
                // ConnSocketAddress.isValid accepts them.
                ConnSocketAddress address = new ConnSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
                if (ConnSocketAddress.isValid(address)) {
                    addresses.add(address);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return addresses;
    }
}

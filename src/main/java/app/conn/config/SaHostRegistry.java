/*
 * Maps each connection slot number to its own HostList, created on first request and kept for the
 * life of the process. getHosts asks ConnConfigManager for a fresh config whenever a slot has no
 * stored addresses. updateHosts saves a new address list for each slot named in its map.
 */
package app.conn.config;

import android.annotation.SuppressLint;

import com.quavatro.cyvozo.conn.config.ConnConfigManager;

import app.channel.ChannelUtil;
import i.j.a.g.address.ConnSocketAddress;
import app.log.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaHostRegistry {
    @SuppressLint("UseSparseArrays")
    public static final Map<Integer, HostList> hostListsBySlot = new HashMap<>();

    public static List<ConnSocketAddress> getHosts(int slot) {
        HostList hostList = getHostList(slot);
        List<ConnSocketAddress> addresses = hostList.getHosts();
        // The empty list is still returned to the caller after the config request.
        if (addresses.isEmpty()) {
            Logger2.warn("广播链接地址为空，重新请求地址");
            ConnConfigManager.requestConfig();
        }
        return addresses;
    }

    public static String slotKey(int slot) {
        // Slot 3 gets the environment's prefix followed by "3", so each slot is persisted under
        // its own key.
        return (ChannelUtil.isTestEnvironment() ? "inke.conn.sa.host.Public_slot" : "inke.conn.sa.host.Test_slot") + slot;
    }

    public static synchronized HostList getHostList(int slot) {
        HostList list = hostListsBySlot.get(slot);
        if (list != null) {
            return list;
        }
        list = new HostList(slotKey(slot));
        hostListsBySlot.put(slot, list);
        return list;
    }

    public static void updateHosts(Map<Integer, List<ConnSocketAddress>> portMap) {
        Logger2.info("更新Sa Host: %s", portMap);
        for (Map.Entry<Integer, List<ConnSocketAddress>> entry : portMap.entrySet()) {
            Integer slot = entry.getKey();
            List<ConnSocketAddress> addrs = entry.getValue();
            // saveHosts ignores an empty list, so a slot mapped to no addresses keeps its old
            // ones.
            getHostList(slot).saveHosts(addrs);
        }
    }
}

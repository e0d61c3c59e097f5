/*
 * Holds the single persisted list of user connection addresses, stored under a key chosen by
 * environment. Reads request a new config when the list is empty, and updates with an empty or
 * null list are dropped.
 */
package app.conn.config;

import com.quavatro.cyvozo.conn.config.ConnConfigManager;

import app.util3.CollectionUtils;
import app.channel.ChannelUtil;
import i.j.a.g.address.ConnSocketAddress;
import app.log.Logger2;

import java.util.List;

public class UaHosts {
    /**
     * The environment is checked once, when the class initializes, so the key stays fixed
     * afterward.
     */
    public static final HostList uaHostList = new HostList(uaHostName());

    public static List<ConnSocketAddress> getUaHosts() {
        List<ConnSocketAddress> hostList = uaHostList.getHosts();
        if (hostList.isEmpty()) {
            Logger2.warn("用户链接地址为空，重新请求地址");
            ConnConfigManager.requestConfig();
        }
        return hostList;
    }

    public static String uaHostName() {
        return ChannelUtil.isTestEnvironment() ? "inke.conn.ua.host.Test" : "inke.conn.ua.host.PUBLIC";
    }

    public static void updateUaHosts(List<ConnSocketAddress> list) {
        Logger2.info("更新Ua host: %s", list);
        if (!CollectionUtils.isEmpty(list)) {
            uaHostList.saveHosts(list);
        }
    }
}

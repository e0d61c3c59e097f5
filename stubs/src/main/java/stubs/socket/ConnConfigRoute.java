// Stand-in for the app's API server (stubs module): the connection-config endpoint
// GET /api/conn/config on stubs.api.ApiServer, answering with the addresses of a running
// SocketStubServer (user and room sockets, room HTTP backup) and timeouts in seconds. The two
// servers then act as one: the socket names room entrants by the API server's users, and the
// group chats send their gift messages over the socket.
package stubs.socket;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.api.ApiServer;

public final class ConnConfigRoute {

    /** Adds the endpoint to api; the room backup of socket is started for it. */
    public static void serve(ApiServer api, SocketStubServer socket) throws IOException {
        String address = "127.0.0.1:" + socket.port();
        List<String> hosts = Collections.singletonList(address);
        List<String> backup = Collections.singletonList(socket.startHttpBackup());
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("ua_hosts", hosts);
        Map<String, List<String>> saHosts = new LinkedHashMap<>();
        Map<String, List<String>> backupUrls = new LinkedHashMap<>();
        for (int slot = 0; slot < 10; slot++) {
            saHosts.put(String.valueOf(slot), hosts);
            backupUrls.put(String.valueOf(slot), backup);
        }
        config.put("sa_hosts", saHosts);
        config.put("sa_backup_slot_url", backupUrls);
        for (String key : new String[]{"saconnect_timeout", "subscribe_timeout", "sa_backup_connect_timeout",
                "sa_backup_readtimeout", "heartbeat_interval", "uaconnect_timeout", "handshake_timeout", "ua_login_timeout"}) {
            config.put(key, 10);
        }
        api.route("GET", "/api/conn/config", request -> ApiServer.json(ApiServer.result(0, "", config)));
        socket.names = uid -> api.users().get(uid) == null ? String.valueOf(uid) : api.users().get(uid).get("nick").getAsString();
        api.groupChat().sendOver(socket);
    }
}

// Stand-in for the API server's online and relation endpoints, which can't be had: it keeps who
// follows whom and who is online in memory and answers the online status, the relation of the
// asking user (uid) to another (id) and a user's follower/following/mutual counts from that data.
// ApiServer installs it; tests fill it.
package stubs.api;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SocialEndpoints {

    /** uid to the uids it follows. */
    private final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
    /** uid to the time (ms) it was last seen online; online while no offline time is kept. */
    private final Map<Integer, Long> lastSeen = new ConcurrentHashMap<>();
    private final Set<Integer> online = ConcurrentHashMap.newKeySet();

    SocialEndpoints(ApiServer server) {
        server.route("GET", "/api/user/online_status", this::onlineStatus);
        server.route("GET", "/api/user/relation/get", this::relation);
        server.route("GET", "/api/user/relation/numrelations", this::counts);
    }

    public void follow(int from, int to) {
        follows.computeIfAbsent(from, k -> ConcurrentHashMap.newKeySet()).add(to);
    }

    public void setOnline(int uid, boolean isOnline) {
        if (isOnline) {
            online.add(uid);
        } else if (online.remove(uid)) {
            lastSeen.put(uid, System.currentTimeMillis());
        }
    }

    boolean follows(int from, int to) {
        Set<Integer> set = follows.get(from);
        return set != null && set.contains(to);
    }

    /** {"data":{"online":1|0,"msg":""}}; msg says how long ago an offline user was seen ("" if never). */
    private ApiServer.Response onlineStatus(ApiServer.Request r) {
        int id = r.intQuery("id", 0);
        if (id <= 0) return ApiServer.json(ApiServer.result(400, "id missing", null));
        JsonObject status = new JsonObject();
        status.addProperty("online", online.contains(id) ? 1 : 0);
        Long seen = lastSeen.get(id);
        String msg = "";
        if (!online.contains(id) && seen != null) {
            long minutes = (System.currentTimeMillis() - seen) / 60_000;
            msg = minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
        }
        status.addProperty("msg", msg);
        return ApiServer.json(ApiServer.result(0, "", status));
    }

    /** {"relation":"mutual"|"following"|"follower"|"null"}: the asking uid's relation to id. */
    private ApiServer.Response relation(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        int id = r.intQuery("id", 0);
        if (uid <= 0 || id <= 0) return ApiServer.json(ApiServer.result(400, "uid or id missing", null));
        boolean out = follows(uid, id);
        boolean in = follows(id, uid);
        JsonObject o = ApiServer.result(0, "", null);
        o.addProperty("relation", out && in ? "mutual" : out ? "following" : in ? "follower" : "null");
        return ApiServer.json(o);
    }

    /** num_followers, num_followings and num_mutuals of id. */
    private ApiServer.Response counts(ApiServer.Request r) {
        int id = r.intQuery("id", 0);
        if (id <= 0) return ApiServer.json(ApiServer.result(400, "id missing", null));
        Set<Integer> following = follows.getOrDefault(id, Set.of());
        int followers = 0;
        int mutuals = 0;
        for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
            if (!e.getValue().contains(id)) continue;
            followers++;
            if (following.contains(e.getKey())) mutuals++;
        }
        JsonObject o = ApiServer.result(0, "", null);
        o.addProperty("num_followers", followers);
        o.addProperty("num_followings", following.size());
        o.addProperty("num_mutuals", mutuals);
        return ApiServer.json(o);
    }
}

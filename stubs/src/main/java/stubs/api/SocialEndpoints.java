// Stand-in for the API server's online and relation endpoints, which can't be had: it keeps who
// follows whom and who is online (set by the keep-alive report) in memory and answers the online
// status, the relation of the asking user (uid) to another (id), a user's follower/following/mutual
// counts and lists from that data.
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
    private final ApiServer server;

    SocialEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/user/relation/followings", r -> friends(r, true, false));
        server.route("GET", "/api/user/relation/fans", r -> friends(r, false, false));
        server.route("GET", "/api/user/relation/mutual", r -> friends(r, true, true));
        server.route("GET", "/api/daily/keepalive", this::keepAlive);
        server.route("GET", "/api/user/online_status", this::onlineStatus);
        server.route("GET", "/api/user/relation/get", this::relation);
        server.route("GET", "/api/user/relation/numrelations", this::counts);
        server.route("GET", "/api/user/relation/follow", r -> setFollow(r, true));
        server.route("GET", "/api/user/relation/unfollow", r -> setFollow(r, false));
    }

    /** check_id (the asking user) follows or unfollows id; one cannot follow oneself. */
    private ApiServer.Response setFollow(ApiServer.Request r, boolean follow) {
        int from = r.intQuery("check_id", 0);
        int to = r.intQuery("id", 0);
        if (from <= 0 || to <= 0 || from == to) return ApiServer.json(ApiServer.result(400, "check_id or id invalid", null));
        if (follow) {
            follow(from, to);
        } else {
            Set<Integer> set = follows.get(from);
            if (set != null) set.remove(to);
        }
        return ApiServer.json(ApiServer.result(0, "", null));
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

    public boolean follows(int from, int to) {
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

    /** The asking user's keep-alive report: that user is online. */
    private ApiServer.Response keepAlive(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid <= 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        setOnline(uid, true);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /**
     * GET followings / fans / mutual ?id&start&count: {"total","start","users":[{"user":{...},"stat":0,
     * "relation"}]}, the page of whom id follows (or who follows id; with mutualOnly, whom id follows
     * who follow back); relation "mutual" when both ways, else "following" (or "befollow" for a fan
     * not followed back).
     */
    private ApiServer.Response friends(ApiServer.Request r, boolean followings, boolean mutualOnly) {
        int id = r.intQuery("id", 0);
        if (id <= 0) return ApiServer.json(ApiServer.result(400, "id missing", null));
        int start = Math.max(0, r.intQuery("start", 0));
        int count = Math.max(0, r.intQuery("count", 50));
        java.util.List<Integer> all = new java.util.ArrayList<>();
        if (followings) {
            for (int other : follows.getOrDefault(id, Set.of())) {
                if (!mutualOnly || follows(other, id)) all.add(other);
            }
        } else {
            for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
                if (e.getValue().contains(id)) all.add(e.getKey());
            }
        }
        java.util.Collections.sort(all);
        com.google.gson.JsonArray users = new com.google.gson.JsonArray();
        for (int i = start; i < all.size() && i < start + count; i++) {
            int other = all.get(i);
            JsonObject known = server.users().find(other);
            JsonObject user = known == null ? new JsonObject() : known;
            user.addProperty("id", other);
            JsonObject item = new JsonObject();
            item.add("user", user);
            item.addProperty("stat", 0);
            boolean both = follows(id, other) && follows(other, id);
            item.addProperty("relation", both ? "mutual" : followings ? "following" : "befollow");
            users.add(item);
        }
        JsonObject o = ApiServer.result(0, "", null);
        o.addProperty("total", all.size());
        o.addProperty("start", start);
        o.add("users", users);
        return ApiServer.json(o);
    }
}

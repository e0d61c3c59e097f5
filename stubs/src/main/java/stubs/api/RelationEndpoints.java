// Stand-in for the API server's blacklist, report and privacy endpoints, which can't be had: it keeps
// who blocked whom, the reports made and each user's "hide me from the guardians ranking" switch in
// memory, and answers from that data and the request's uid. ApiServer installs it; tests read it.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RelationEndpoints {

    /** uid to the uids it blocked, in the order blocked. */
    private final Map<Integer, Set<Integer>> blocked = new ConcurrentHashMap<>();
    /** uid to its guardian-ranking hide switch (1 hidden). */
    private final Map<Integer, Integer> hidden = new ConcurrentHashMap<>();
    private final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    private final ApiServer server;

    RelationEndpoints(ApiServer server) {
        this.server = server;
        server.route("POST", "/api/user/black", this::block);
        server.route("POST", "/api/user/delblack", this::unblock);
        server.route("GET", "/api/user/blacklist", this::blacklist);
        server.route("POST", "/api/user/blackstat", this::blackStat);
        server.route("POST", "/api/common/report", this::report);
        server.route("GET", "/api/user/guardians/status", this::guardianStatus);
        server.route("POST", "/api/user/guardians/setting", this::guardianSetting);
    }

    public void block(int uid, int id) {
        blocked.computeIfAbsent(uid, k -> Collections.synchronizedSet(new java.util.LinkedHashSet<>())).add(id);
    }

    public boolean isBlocked(int uid, int id) {
        Set<Integer> set = blocked.get(uid);
        return set != null && set.contains(id);
    }

    /** The reports made, each {"uid","relate_uid","reason"}. */
    public List<JsonObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** The guardian-ranking hide switch of uid (0 when never set). */
    public int hidden(int uid) {
        return hidden.getOrDefault(uid, 0);
    }

    private static List<Integer> ids(JsonObject body, String name) {
        List<Integer> ids = new ArrayList<>();
        JsonElement e = body.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) ids.add(id.getAsInt());
        }
        return ids;
    }

    /** POST /api/user/black {"id":[...]}: the request's user blocks them. */
    private ApiServer.Response block(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        List<Integer> ids = ids(r.json(), "id");
        if (uid == 0 || ids.isEmpty()) return ApiServer.json(ApiServer.result(400, "uid or id missing", null));
        if (ids.contains(uid)) return ApiServer.json(ApiServer.result(100101, "不能拉黑自己", null));
        for (int id : ids) block(uid, id);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** POST /api/user/delblack {"id":[...]}: the request's user unblocks them. */
    private ApiServer.Response unblock(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        List<Integer> ids = ids(r.json(), "id");
        if (uid == 0 || ids.isEmpty()) return ApiServer.json(ApiServer.result(400, "uid or id missing", null));
        Set<Integer> set = blocked.get(uid);
        if (set != null) set.removeAll(ids);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** GET /api/user/blacklist?start&uid&count: {"user":[{"id","nick","portrait"}]}, a page of uid's list. */
    private ApiServer.Response blacklist(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        int start = Math.max(0, r.intQuery("start", 0));
        int count = Math.max(0, r.intQuery("count", 20));
        List<Integer> all;
        Set<Integer> set = blocked.get(uid);
        synchronized (set == null ? this : set) {
            all = set == null ? new ArrayList<>() : new ArrayList<>(set);
        }
        JsonArray users = new JsonArray();
        for (int i = start; i < all.size() && i < start + count; i++) {
            JsonObject known = server.users().find(all.get(i));
            JsonObject user = new JsonObject();
            user.addProperty("id", all.get(i));
            user.addProperty("nick", known == null || !known.has("nick") ? "" : known.get("nick").getAsString());
            user.addProperty("portrait", known == null || !known.has("portrait") ? "" : known.get("portrait").getAsString());
            users.add(user);
        }
        JsonObject data = new JsonObject();
        data.add("user", users);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /**
     * POST /api/user/blackstat {"ids":[...],"uid"}: {"user":[{"stat"}]} per id, "blacklist" when uid
     * blocked it, "defriend" when it blocked uid, "mutual" both ways, else "normal".
     */
    private ApiServer.Response blackStat(ApiServer.Request r) {
        JsonObject body = r.json();
        int uid = body.has("uid") ? body.get("uid").getAsInt() : r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        JsonArray users = new JsonArray();
        for (int id : ids(body, "ids")) {
            boolean mine = isBlocked(uid, id);
            boolean theirs = isBlocked(id, uid);
            JsonObject stat = new JsonObject();
            stat.addProperty("stat", mine && theirs ? "mutual" : mine ? "blacklist" : theirs ? "defriend" : "normal");
            users.add(stat);
        }
        JsonObject data = new JsonObject();
        data.add("user", users);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** POST /api/common/report {"relate_uid","reason","uid"}: kept; a second report of one user by one uid gets 100102. */
    private ApiServer.Response report(ApiServer.Request r) {
        JsonObject body = r.json();
        int uid = body.has("uid") ? body.get("uid").getAsInt() : r.intQuery("uid", 0);
        if (uid == 0 || !body.has("relate_uid") || !body.has("reason")) {
            return ApiServer.json(ApiServer.result(400, "uid, relate_uid or reason missing", null));
        }
        int relate = body.get("relate_uid").getAsInt();
        for (JsonObject earlier : reports()) {
            if (earlier.get("uid").getAsInt() == uid && earlier.get("relate_uid").getAsInt() == relate) {
                return ApiServer.json(ApiServer.result(100102, "你已经举报过该用户", null));
            }
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("uid", uid);
        kept.addProperty("relate_uid", relate);
        kept.addProperty("reason", body.get("reason").getAsString());
        reports.add(kept);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** GET /api/user/guardians/status: {"hide":0|1} of the request's user. */
    private ApiServer.Response guardianStatus(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        return ApiServer.json(ApiServer.result(0, "", Collections.singletonMap("hide", hidden(uid))));
    }

    /** POST /api/user/guardians/setting {"hide":0|1}: sets the request's user's switch. */
    private ApiServer.Response guardianSetting(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        JsonObject body = r.json();
        if (uid == 0 || !body.has("hide")) return ApiServer.json(ApiServer.result(400, "uid or hide missing", null));
        hidden.put(uid, body.get("hide").getAsInt() == 1 ? 1 : 0);
        return ApiServer.json(ApiServer.result(0, "", null));
    }
}

// Stand-in for the API server's profile-page endpoints, which can't be had: who liked whose profile
// (one like per visitor) and each user's voice signature and share card, kept in memory. It answers
// the profile aggregation call with the parts its type names (like, voice_signature, share; family:
// the family FamilyEndpoints has the user in) and the
// like call (the asker is the query's uid). It also keeps who visited whose profile and when, and
// answers the visit report and "who viewed me" (unread count, and the list, which reads them) from
// it. ApiServer installs it; tests reach the data here.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class UserPageEndpoints {
    /** Profile uid to the uids who liked it. */
    private final Map<Integer, Set<Integer>> likes = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> signatures = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> shares = new ConcurrentHashMap<>();
    /** Profile uid to its visits, oldest first: {visitor uid, time in seconds}. */
    private final Map<Integer, List<long[]>> visits = new ConcurrentHashMap<>();
    /** Profile uid to how many of its visits it has listed. */
    private final Map<Integer, Integer> visitsRead = new ConcurrentHashMap<>();

    private final ApiServer server;

    UserPageEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/user/info/aggregation", this::aggregation);
        server.route("GET", "/api/user/like", this::like);
        server.route("POST", "/api/user/interaction/visit_record/report", this::reportVisit);
        server.route("GET", "/api/user/interaction/visit_record/unread_num", this::unreadVisits);
        server.route("GET", "/api/user/interaction/visit_record/get", this::visitRecords);
    }

    /** uid's voice signature: its id, the voice's URL and length in seconds. */
    public void setSignature(int uid, int id, String voiceUrl, float duration) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("voice_url", voiceUrl);
        o.addProperty("duration", duration);
        signatures.put(uid, o);
    }

    public void setShare(int uid, String title, String content, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("url", url);
        shares.put(uid, o);
    }

    /** The uids who liked uid's profile. */
    public Set<Integer> likesOf(int uid) {
        return likes.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private ApiServer.Response aggregation(ApiServer.Request r) {
        int peer = r.intQuery("peer_uid", 0);
        int asker = r.intQuery("uid", 0);
        java.util.List<String> parts = java.util.Arrays.asList(r.param("type").split(","));
        JsonObject data = new JsonObject();
        if (parts.contains("like")) {
            JsonObject like = new JsonObject();
            like.addProperty("liked", likesOf(peer).contains(asker) ? 1 : 0);
            like.addProperty("total", likesOf(peer).size());
            data.add("like", like);
        }
        if (parts.contains("voice_signature") && signatures.containsKey(peer)) {
            data.add("voice_signature", signatures.get(peer));
        }
        if (parts.contains("share") && shares.containsKey(peer)) {
            data.add("share", shares.get(peer));
        }
        if (parts.contains("family") && server.family().familyRowOf(peer, asker) != null) {
            data.add("family", server.family().familyRowOf(peer, asker));
        }
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The asker likes peer_uid's profile; a second like of the same visitor counts once. */
    private ApiServer.Response like(ApiServer.Request r) {
        int peer = r.intQuery("peer_uid", 0);
        int asker = r.intQuery("uid", 0);
        if (peer <= 0 || asker <= 0) return ApiServer.json(ApiServer.result(400, "peer_uid or uid missing", null));
        likesOf(peer).add(asker);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    private List<long[]> visitsOf(int uid) {
        return visits.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** visitor looks at host's profile now. */
    public void addVisit(int host, int visitor) {
        visitsOf(host).add(new long[]{visitor, System.currentTimeMillis() / 1000});
    }

    /** Who visited uid's profile, one uid a visit, oldest first. */
    public List<Integer> visitorsOf(int uid) {
        List<Integer> visitors = new ArrayList<>();
        for (long[] visit : new ArrayList<>(visitsOf(uid))) visitors.add((int) visit[0]);
        return visitors;
    }

    /** {"host_uid","visitor_uid"}: the visitor (the asker) looked at the host's profile now. */
    private ApiServer.Response reportVisit(ApiServer.Request r) {
        JsonObject body = r.json();
        int host = body.has("host_uid") ? body.get("host_uid").getAsInt() : 0;
        int visitor = body.has("visitor_uid") ? body.get("visitor_uid").getAsInt() : 0;
        if (host <= 0 || visitor <= 0 || host == visitor || visitor != r.intQuery("uid", visitor)) {
            return ApiServer.json(ApiServer.result(400, "host_uid or visitor_uid wrong", null));
        }
        addVisit(host, visitor);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** {"times":all visits,"is_new_access":1 when some are unread,"num":unread} of uid's profile. */
    private ApiServer.Response unreadVisits(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid <= 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        int times = visitsOf(uid).size();
        int unread = times - visitsRead.getOrDefault(uid, 0);
        JsonObject data = new JsonObject();
        data.addProperty("times", times);
        data.addProperty("is_new_access", unread > 0 ? 1 : 0);
        data.addProperty("num", unread);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The visitors of uid's profile, latest visit first, one entry each; all visits are read then. */
    private ApiServer.Response visitRecords(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid <= 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        List<long[]> all = new ArrayList<>(visitsOf(uid));
        Map<Long, Long> latest = new LinkedHashMap<>();
        for (int i = all.size() - 1; i >= 0; i--) latest.putIfAbsent(all.get(i)[0], all.get(i)[1]);
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : latest.entrySet()) {
            JsonObject visitor = server.users().find(e.getKey().intValue());
            JsonObject o = new JsonObject();
            o.addProperty("uid", e.getKey());
            for (String name : new String[]{"nick", "portrait", "description"}) {
                o.addProperty(name, visitor != null && visitor.has(name) ? visitor.get(name).getAsString() : "");
            }
            o.addProperty("create_time", e.getValue());
            list.add(o);
        }
        visitsRead.put(uid, all.size());
        JsonObject data = new JsonObject();
        data.add("visit_record_list_item_list", list);
        return ApiServer.json(ApiServer.result(0, "", data));
    }
}

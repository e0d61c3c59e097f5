// Stand-in for the API server's profile-page endpoints, which can't be had: who liked whose profile
// (one like per visitor) and each user's voice signature and share card, kept in memory. It answers
// the profile aggregation call with the parts its type names (like, voice_signature, share; family:
// the family FamilyEndpoints has the user in) and the
// like call (the asker is the query's uid). ApiServer installs it; tests reach the data here.
package stubs.api;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class UserPageEndpoints {
    /** Profile uid to the uids who liked it. */
    private final Map<Integer, Set<Integer>> likes = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> signatures = new ConcurrentHashMap<>();
    private final Map<Integer, JsonObject> shares = new ConcurrentHashMap<>();

    private final ApiServer server;

    UserPageEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/user/info/aggregation", this::aggregation);
        server.route("GET", "/api/user/like", this::like);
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
}

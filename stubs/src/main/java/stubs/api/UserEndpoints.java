// Stand-in for the API server's user endpoints, which can't be had: it keeps users in memory keyed by
// uid and answers the user info call from them (or from the home tabs' users) and the request; the
// profile completion after the first login (info status, nickname check, default adult birth,
// update info, online report) and the real-person check sent for review read and write the user of
// the request's uid here; an invite to another user to take that check is kept.
// ApiServer installs it; tests put the users here.
package stubs.api;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UserEndpoints {

    private final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    private final Set<String> forbiddenWords = ConcurrentHashMap.newKeySet();
    private final Set<Integer> online = ConcurrentHashMap.newKeySet();
    /** uid to the phone number bound to it. */
    private final Map<Integer, String> phones = new ConcurrentHashMap<>();
    private final ApiServer server;

    UserEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/user/info", this::info);
        server.route("GET", "/api/user/info/status", this::infoStatus);
        server.route("GET", "/api/user/authentication/status", this::authenticationStatus);
        server.route("POST", "/api/user/authentication", this::submitAuthentication);
        server.route("GET", "/api/common/invite_peer_realauth", this::invitePeerRealAuth);
        server.route("POST", "/api/user/nick_check", this::nickCheck);
        server.route("POST", "/api/user/default_adult_birth", this::defaultAdultBirth);
        server.route("POST", "/api/user/update_info", this::updateInfo);
        server.route("POST", "/api/user/update_profile", this::updateProfile);
        server.route("GET", "/api/user/is_bind_phone", this::isBindPhone);
        server.route("POST", "/api/user/interaction_host/online/report", this::reportOnline);
        server.route("GET", "/api/user/info/setting", this::infoSetting);
        server.route("GET", "/api/user/update_portrait_precheck", this::portraitPrecheck);
    }

    /** The profile fields' choices: field name to {"list":[...],"default":index}. */
    private final Map<String, JsonObject> properties = new ConcurrentHashMap<>();
    /** Users whose new portrait waits for review: they may not change it again yet. */
    private final Set<Integer> portraitsInReview = ConcurrentHashMap.newKeySet();
    /** Users whose real-person check (portrait and photo sent) waits for review. */
    private final Set<Integer> authenticationsInReview = ConcurrentHashMap.newKeySet();
    /** "uid:peer_uid" of each invite to take the real-person check. */
    private final Set<String> realAuthInvites = ConcurrentHashMap.newKeySet();

    /** Sets the choices offered for a profile field and the index picked first. */
    public void setProperty(String key, java.util.List<String> choices, int defaultIndex) {
        JsonObject property = new JsonObject();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        choices.forEach(list::add);
        property.add("list", list);
        property.addProperty("default", defaultIndex);
        properties.put(key, property);
    }

    /** Marks (or clears) uid's portrait as waiting for review. */
    public void setPortraitInReview(int uid, boolean inReview) {
        if (inReview) portraitsInReview.add(uid); else portraitsInReview.remove(uid);
    }

    /** GET /api/user/info/setting: {"data":{field:{"list":[...],"default":n},...}} from the set choices. */
    private ApiServer.Response infoSetting(ApiServer.Request r) {
        JsonObject data = new JsonObject();
        properties.forEach((k, v) -> data.add(k, v.deepCopy()));
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** GET /api/user/update_portrait_precheck?uid: 0, or 1 while the user's last portrait is in review. */
    private ApiServer.Response portraitPrecheck(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        boolean inReview = portraitsInReview.contains(uid);
        return ApiServer.json(ApiServer.result(inReview ? 1 : 0, inReview ? "头像审核中，请稍后再修改" : "", null));
    }

    /** A word no nickname may contain. */
    public void forbidNickWord(String word) {
        forbiddenWords.add(word);
    }

    /** The user kept for uid (a copy), or null. */
    public JsonObject get(int uid) {
        JsonObject user = users.get(uid);
        return user == null ? null : user.deepCopy();
    }

    /** Whether uid reported itself online since it completed its profile. */
    public boolean isOnline(int uid) {
        return online.contains(uid);
    }

    /** Keeps a user as the server sends it (gender 1 male, 0 female; birth yyyy-MM-dd). */
    public JsonObject put(int uid, String nick, int gender, String birth, String portrait) {
        JsonObject user = new JsonObject();
        user.addProperty("id", uid);
        user.addProperty("nick", nick);
        user.addProperty("gender", gender);
        user.addProperty("birth", birth);
        user.addProperty("portrait", portrait);
        users.put(uid, user);
        return user;
    }

    public void remove(int uid) {
        users.remove(uid);
    }

    /** A user put here, else one of the home tabs' users, else null. */
    JsonObject find(int uid) {
        JsonObject user = users.get(uid);
        if (user != null) return user.deepCopy();
        for (HomeTabsApi.User u : server.homeTabs().users()) {
            if (u.id != uid) continue;
            user = new JsonObject();
            user.addProperty("id", u.id);
            user.addProperty("nick", u.nick);
            user.addProperty("gender", u.gender);
            user.addProperty("birth", u.birth);
            user.addProperty("location", u.location);
            user.addProperty("description", u.description);
            user.addProperty("portrait", server.baseUrl() + "files/portrait" + u.id + ".jpg");
            return user;
        }
        return null;
    }

    /**
     * GET /api/user/info?id=uid: {"dm_error":0,"user":{...}} (with its "description", "" when unset,
     * and "authentication", 1 verified else 0), or an error for an unknown uid.
     */
    private ApiServer.Response info(ApiServer.Request r) {
        int uid;
        try {
            uid = Integer.parseInt(r.query.getOrDefault("id", ""));
        } catch (NumberFormatException e) {
            return ApiServer.json(ApiServer.result(400, "id missing", null));
        }
        JsonObject user = find(uid);
        if (user == null) return ApiServer.json(ApiServer.result(1004, "user not found", null));
        if (!user.has("description")) user.addProperty("description", "");
        if (!user.has("authentication")) user.addProperty("authentication", 0);
        JsonObject o = ApiServer.result(0, "", null);
        o.add("user", user);
        return ApiServer.json(o);
    }

    private static String text(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /**
     * GET /api/user/info/status: required_complete when the user has nick, birth and gender, and a
     * portrait if female (a male may go without); reason names what is missing first.
     */
    private ApiServer.Response infoStatus(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        JsonObject user = users.get(uid);
        boolean basic = !text(user, "nick").isEmpty() && !text(user, "birth").isEmpty() && user.has("gender")
                && user.get("gender").getAsInt() >= 0;
        boolean portrait = basic && !text(user, "portrait").isEmpty();
        Map<String, Object> data = new java.util.LinkedHashMap<>();
        data.put("required_complete", basic && (portrait || user.get("gender").getAsInt() == 1));
        data.put("all_complete", portrait);
        data.put("reason", !basic ? "basicInformation" : portrait ? null : "portrait");
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /**
     * GET /api/user/authentication/status?id=: status 1 when the user passed the real-person check
     * (its "authentication" is 1), 2 while its check waits for review, else 0; with the photo it was
     * checked with.
     */
    private ApiServer.Response authenticationStatus(ApiServer.Request r) {
        JsonObject user = users.get(r.intQuery("id", 0));
        if (user == null) return ApiServer.json(ApiServer.result(404, "user not found", null));
        boolean verified = user.has("authentication") && user.get("authentication").getAsInt() == 1;
        Map<String, Object> data = new java.util.LinkedHashMap<>();
        data.put("status", verified ? 1 : authenticationsInReview.contains(r.intQuery("id", 0)) ? 2 : 0);
        data.put("authentication_photo", text(user, "authentication_photo"));
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /**
     * POST /api/user/authentication {"portrait","authentication_photo"}: the request's user sends the
     * portrait to check (it becomes the user's portrait) and the photo taken for the check; both are
     * needed. The check then waits for review.
     */
    private ApiServer.Response submitAuthentication(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        JsonObject user = users.get(uid);
        if (user == null) return ApiServer.json(ApiServer.result(404, "user not found", null));
        JsonObject body = r.json();
        if (text(body, "portrait").isEmpty() || text(body, "authentication_photo").isEmpty()) {
            return ApiServer.json(ApiServer.result(400, "portrait and authentication_photo needed", null));
        }
        user.addProperty("portrait", text(body, "portrait"));
        user.addProperty("authentication_photo", text(body, "authentication_photo"));
        authenticationsInReview.add(uid);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /**
     * GET /api/common/invite_peer_realauth?peer_uid: the request's user invites that user to the
     * real-person check; kept, and {"succ": tips} tells whether they were invited before.
     */
    private ApiServer.Response invitePeerRealAuth(ApiServer.Request r) {
        int peer = r.intQuery("peer_uid", 0);
        if (find(peer) == null) return ApiServer.json(ApiServer.result(404, "user not found", null));
        boolean first = realAuthInvites.add(r.intQuery("uid", 0) + ":" + peer);
        Map<String, String> data = java.util.Collections.singletonMap("succ", first ? "已邀请TA进行真人认证" : "你已经邀请过TA了");
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** A reason the nickname can't be had (a forbidden word, or another user has it), or null. */
    private String nickRefusal(int uid, String nick) {
        for (String word : forbiddenWords) {
            if (nick.contains(word)) return "昵称含有违禁字，请重新编辑";
        }
        for (Map.Entry<Integer, JsonObject> e : users.entrySet()) {
            if (e.getKey() != uid && nick.equals(text(e.getValue(), "nick"))) return "昵称已被使用";
        }
        return null;
    }

    /** POST /api/user/nick_check {"content": nick}: 0, or 983 with the reason. */
    private ApiServer.Response nickCheck(ApiServer.Request r) {
        String nick = text(r.json(), "content").trim();
        if (nick.isEmpty()) return ApiServer.json(ApiServer.result(400, "content missing", null));
        String refusal = nickRefusal(r.intQuery("uid", 0), nick);
        return ApiServer.json(ApiServer.result(refusal == null ? 0 : 983, refusal == null ? "" : refusal, null));
    }

    /** POST /api/user/default_adult_birth: the latest birthday of an adult (18 today). */
    private ApiServer.Response defaultAdultBirth(ApiServer.Request r) {
        Map<String, String> data = java.util.Collections.singletonMap("adult_birth", LocalDate.now().minusYears(18).toString());
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /**
     * POST /api/user/update_info: sets the given nick, birth, portrait and gender (a negative gender
     * keeps it) on the request's user and answers {"dm_error":0,"user":{...}}; a refused nick gets 983.
     */
    private ApiServer.Response updateInfo(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        JsonObject body = r.json();
        String nick = text(body, "nick").trim();
        if (!nick.isEmpty()) {
            String refusal = nickRefusal(uid, nick);
            if (refusal != null) return ApiServer.json(ApiServer.result(983, refusal, null));
        }
        JsonObject user = users.computeIfAbsent(uid, k -> {
            JsonObject created = new JsonObject();
            created.addProperty("id", k);
            created.addProperty("gender", -1);
            return created;
        });
        if (!nick.isEmpty()) user.addProperty("nick", nick);
        for (String name : new String[]{"birth", "portrait", "location"}) {
            if (!text(body, name).isEmpty()) user.addProperty(name, text(body, name));
        }
        if (body.has("gender") && !body.get("gender").isJsonNull() && body.get("gender").getAsInt() >= 0) {
            user.addProperty("gender", body.get("gender").getAsInt());
        }
        JsonObject o = ApiServer.result(0, "", null);
        o.add("user", user.deepCopy());
        return ApiServer.json(o);
    }

    /**
     * POST /api/user/update_profile {"field": "value", ...}: sets each given field of the request's
     * user (an empty value is refused, a refused nick gets 983) and answers {"dm_error":0,"user":{...}}.
     */
    private ApiServer.Response updateProfile(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        JsonObject body = r.json();
        if (body.size() == 0) return ApiServer.json(ApiServer.result(400, "nothing to update", null));
        for (Map.Entry<String, com.google.gson.JsonElement> e : body.entrySet()) {
            String value = e.getValue().isJsonNull() ? "" : e.getValue().getAsString().trim();
            if (value.isEmpty()) return ApiServer.json(ApiServer.result(400, e.getKey() + " empty", null));
            if (e.getKey().equals("nick")) {
                String refusal = nickRefusal(uid, value);
                if (refusal != null) return ApiServer.json(ApiServer.result(983, refusal, null));
            }
        }
        JsonObject user = users.computeIfAbsent(uid, k -> {
            JsonObject created = find(k);
            if (created != null) return created;
            created = new JsonObject();
            created.addProperty("id", k);
            return created;
        });
        for (Map.Entry<String, com.google.gson.JsonElement> e : body.entrySet()) {
            user.addProperty(e.getKey(), e.getValue().getAsString().trim());
        }
        JsonObject o = ApiServer.result(0, "", null);
        o.add("user", user.deepCopy());
        return ApiServer.json(o);
    }

    /** Binds the phone number to uid. */
    public void bindPhone(int uid, String phone) {
        phones.put(uid, phone);
    }

    /** GET /api/user/is_bind_phone?uid: {"bind":bool,"phone":"138****0000"} (middle digits hidden). */
    private ApiServer.Response isBindPhone(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        String phone = phones.get(uid);
        JsonObject o = ApiServer.result(0, "", null);
        o.addProperty("bind", phone != null);
        o.addProperty("phone", phone == null ? "" : phone.length() < 7 ? phone
                : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        return ApiServer.json(o);
    }

    /** POST /api/user/interaction_host/online/report: the request's user is online. */
    private ApiServer.Response reportOnline(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        online.add(uid);
        return ApiServer.json(ApiServer.result(0, "", null));
    }
}

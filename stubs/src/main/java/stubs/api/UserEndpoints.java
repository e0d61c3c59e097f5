// Stand-in for the API server's user endpoints, which can't be had: it keeps users in memory keyed by
// uid and answers the user info call from them (or from the home tabs' users) and the request.
// ApiServer installs it; tests put the users here.
package stubs.api;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserEndpoints {

    private final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    private final ApiServer server;

    UserEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/user/info", this::info);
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

    /** GET /api/user/info?id=uid: {"dm_error":0,"user":{...}}, or an error for an unknown uid. */
    private ApiServer.Response info(ApiServer.Request r) {
        int uid;
        try {
            uid = Integer.parseInt(r.query.getOrDefault("id", ""));
        } catch (NumberFormatException e) {
            return ApiServer.json(ApiServer.result(400, "id missing", null));
        }
        JsonObject user = find(uid);
        if (user == null) return ApiServer.json(ApiServer.result(1004, "user not found", null));
        JsonObject o = ApiServer.result(0, "", null);
        o.add("user", user);
        return ApiServer.json(o);
    }
}

// Stand-in for the API server's user endpoints, which can't be had: it keeps users in memory keyed by
// uid and answers the user info call from them and the request. ApiServer installs it; tests put the
// users here.
package stubs.api;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserEndpoints {

    private final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();

    UserEndpoints(ApiServer server) {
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

    /** GET /api/user/info?id=uid: {"dm_error":0,"user":{...}}, or an error for an unknown uid. */
    private ApiServer.Response info(ApiServer.Request r) {
        int uid;
        try {
            uid = Integer.parseInt(r.query.getOrDefault("id", ""));
        } catch (NumberFormatException e) {
            return ApiServer.json(ApiServer.result(400, "id missing", null));
        }
        JsonObject user = users.get(uid);
        if (user == null) return ApiServer.json(ApiServer.result(1004, "user not found", null));
        JsonObject o = ApiServer.result(0, "", null);
        o.add("user", user.deepCopy());
        return ApiServer.json(o);
    }
}

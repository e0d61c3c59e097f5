// Stand-in for the API server's endpoints of the Mine tab's settings, which can't be had: it keeps
// each user's level display switch in memory (a user who never set it has the level displayed)
// and answers the get and set calls of the level setting screen from it and the request.
// ApiServer installs it; tests read the switches here.
package stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MineEndpoints {

    /** uid to whether the user's level (grade) is displayed. */
    private final Map<Integer, Boolean> gradeDisplay = new ConcurrentHashMap<>();

    MineEndpoints(ApiServer server) {
        server.route("GET", "/api/user/interaction_host/grade_display_setting/get", this::getGradeDisplay);
        server.route("POST", "/api/user/interaction_host/grade_display_setting/set", this::setGradeDisplay);
    }

    /** Whether uid's level is displayed. */
    public boolean isGradeDisplayed(int uid) {
        return gradeDisplay.getOrDefault(uid, true);
    }

    private ApiServer.Response getGradeDisplay(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        JsonObject data = new JsonObject();
        data.addProperty("grade_display_switch", isGradeDisplayed(uid));
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response setGradeDisplay(ApiServer.Request r) {
        JsonObject body = r.json();
        JsonElement uid = body.get("uid");
        JsonElement display = body.get("grade_display_switch");
        if (uid == null || display == null || uid.getAsInt() == 0) {
            return ApiServer.json(ApiServer.result(400, "uid or grade_display_switch missing", null));
        }
        gradeDisplay.put(uid.getAsInt(), display.getAsBoolean());
        return ApiServer.json(ApiServer.result(0, "", null));
    }
}

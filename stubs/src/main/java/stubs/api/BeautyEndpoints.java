// Stand-in for the beauty part of the app's API server, which can't be had: the system's face
// levels and filters, and each user's chosen level values and filter, kept in memory. install()
// adds the routes to an ApiServer.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BeautyEndpoints {

    private final JsonArray levels = new JsonArray();
    private final JsonArray filters = new JsonArray();
    /** Per uid: the face values saved last. */
    private final Map<Integer, JsonObject> faces = new ConcurrentHashMap<>();
    /** Per uid: {id, value} of the filter saved last. */
    private final Map<Integer, JsonObject> userFilters = new ConcurrentHashMap<>();

    public void install(ApiServer server) {
        server.route("GET", "/api/calling/sys_beauty_config", r -> {
            JsonObject data = new JsonObject();
            data.add("beauty", levels);
            data.add("filter", filters);
            return ApiServer.json(ApiServer.result(0, "", data));
        });
        server.route("GET", "/api/calling/get_beauty_config", this::userConfig);
        server.route("POST", "/api/calling/set_beauty_config", r -> {
            faces.put(uid(r), r.json());
            return ApiServer.json(ApiServer.result(0, "", new JsonObject()));
        });
        server.route("POST", "/api/calling/set_filter_config", r -> {
            userFilters.put(uid(r), r.json());
            return ApiServer.json(ApiServer.result(0, "", new JsonObject()));
        });
    }

    /** A face level of the system (values 0..1). */
    public void addLevel(int level, float white, float smooth, float eyeEnlarge, float faceThin) {
        JsonObject o = new JsonObject();
        o.addProperty("level", level);
        o.addProperty("white", white);
        o.addProperty("smooth", smooth);
        o.addProperty("eye_enlarge", eyeEnlarge);
        o.addProperty("face_thin", faceThin);
        levels.add(o);
    }

    /** A filter of the system with its default strength. */
    public void addFilter(int id, String name, String bundleName, float defaultValue) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("img_url", "");
        o.addProperty("bundleName", bundleName);
        o.addProperty("default_value", defaultValue);
        o.addProperty("value", defaultValue);
        filters.add(o);
    }

    /** The face values uid saved last; null when none. */
    public JsonObject face(int uid) {
        return faces.get(uid);
    }

    /** {id, value} of the filter uid saved last; null when none. */
    public JsonObject filter(int uid) {
        return userFilters.get(uid);
    }

    /** The user's saved face and filter; one not saved yet is the system's first. */
    private ApiServer.Response userConfig(ApiServer.Request r) {
        int uid = uid(r);
        JsonObject data = new JsonObject();
        JsonObject face = faces.get(uid);
        data.add("beauty", face != null ? face : first(levels));
        JsonObject chosen = userFilters.get(uid);
        JsonObject filter = first(filters);
        for (JsonElement e : filters) {
            if (chosen != null && e.getAsJsonObject().get("id").getAsInt() == chosen.get("id").getAsInt()) {
                filter = e.getAsJsonObject().deepCopy();
                filter.add("value", chosen.get("value"));
            }
        }
        data.add("filter", filter);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private static JsonObject first(JsonArray array) {
        return array.size() == 0 ? null : array.get(0).getAsJsonObject();
    }

    private static int uid(ApiServer.Request r) {
        return r.intQuery("uid", 0);
    }
}

// Stand-in for the API server's home-tab endpoints (Hall and Discover), which can't be had: it keeps
// a list of users in memory and answers the recommendation, banner, greeting, behaviour-report and
// search calls from that list and the request. ApiServer installs it; tests reach the data here.
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class HomeTabsApi {

    /** One user as the server keeps it; gender 1 is male, 0 female. */
    public static final class User {
        public final int id;
        public final String nick;
        public final int gender;
        public final String birth;
        public final String location;
        public final String description;
        public final boolean online;
        /** Kilometres from the one asking, for the nearby list. */
        public final float distance;

        public User(int id, String nick, int gender, String birth, String location, String description,
                    boolean online, float distance) {
            this.id = id;
            this.nick = nick;
            this.gender = gender;
            this.birth = birth;
            this.location = location;
            this.description = description;
            this.online = online;
            this.distance = distance;
        }
    }

    private static final Gson GSON = new Gson();

    private final ApiServer server;
    private final List<User> users = Collections.synchronizedList(new ArrayList<>());
    /** Banners per position type. */
    private final Map<Integer, List<Map<String, Object>>> banners = Collections.synchronizedMap(new LinkedHashMap<>());
    /** uid pairs (from, to) of greetings sent. */
    private final List<int[]> greets = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> behaviors = Collections.synchronizedList(new ArrayList<>());

    HomeTabsApi(ApiServer server) {
        this.server = server;
        String[] cities = {"北京", "上海", "广州", "深圳", "杭州", "成都"};
        for (int i = 0; i < 40; i++) {
            int gender = i % 2;
            users.add(new User(10001 + i, (gender == 1 ? "男生" : "女生") + (i + 1), gender,
                    (1990 + i % 12) + "-0" + (1 + i % 9) + "-1" + (i % 10), cities[i % cities.length],
                    "你好，我是" + (i + 1) + "号", i % 3 != 0, 0.5f + i * 0.7f));
        }
        for (int i = 0; i < 40; i++) {
            byte[] picture = png(0xFF000000 | (10001 + i) * 0x2F3B7);
            server.route("GET", "/files/portrait" + (10001 + i) + ".jpg", r -> new ApiServer.Response(200, "image/png", picture));
        }
        byte[] bannerPicture = png(0xFFFF7A8C);
        server.route("GET", "/files/banner1.png", r -> new ApiServer.Response(200, "image/png", bannerPicture));
        List<Map<String, Object>> hall = new ArrayList<>();
        hall.add(banner(1, "活动", "files/banner1.png", ""));
        banners.put(2, hall);
        server.route("GET", "/api/hall/enter_app", r -> ApiServer.json(ApiServer.result(0, "", null)));
        server.route("GET", "/api/hall/recommend_list", this::hallRecommend);
        server.route("GET", "/api/user/recommend", r -> recommend(r, false));
        server.route("GET", "/api/user/recommend_v2", r -> recommend(r, true));
        server.route("POST", "/api/activity/banner_list", this::bannerList);
        installBehaviorUpload();
        server.route("POST", "/api/v2/message/send", this::greet);
        server.route("GET", "/api/user/fatelist", this::fateList);
        server.route("POST", "/api/v2/message/batchsend", this::batchSend);
        server.route("GET", "/api/user/search", r -> search(r, false));
        server.route("GET", "/api/user/search_uid", r -> search(r, true));
        server.route("GET", "/api/user/location", this::reportLocation);
    }

    /** Last reported position per uid: latitude, longitude, city. */
    private final Map<Integer, String[]> locations = Collections.synchronizedMap(new LinkedHashMap<>());

    public Map<Integer, String[]> locations() {
        return locations;
    }

    /** Keeps the position the user reports; both coordinates are needed. */
    private ApiServer.Response reportLocation(ApiServer.Request r) {
        String lat = r.query.getOrDefault("latitude", "");
        String lng = r.query.getOrDefault("longitude", "");
        if (lat.isEmpty() || lng.isEmpty()) {
            return ApiServer.json(ApiServer.result(400, "latitude/longitude missing", null));
        }
        locations.put(r.intQuery("uid", 0), new String[]{lat, lng, r.query.getOrDefault("city", "")});
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** (Re)installs the behaviour-report endpoint, e.g. after a test replaced it with a failing one. */
    public void installBehaviorUpload() {
        server.route("POST", "/api/user/behavior_upload", this::behaviorUpload);
    }

    /** A 16x16 picture of one colour (ARGB), for portraits and banners. */
    static byte[] png(int argb) {
        try {
            int size = 16;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(argb >> 16 & 0xFF);
                    raw.write(argb >> 8 & 0xFF);
                    raw.write(argb & 0xFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(packed)) {
                deflater.write(raw.toByteArray());
            }
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    public List<User> users() {
        synchronized (users) {
            return new ArrayList<>(users);
        }
    }

    public void setUsers(List<User> list) {
        synchronized (users) {
            users.clear();
            users.addAll(list);
        }
    }

    public void setBanners(int type, List<Map<String, Object>> list) {
        banners.put(type, new ArrayList<>(list));
    }

    public static Map<String, Object> banner(int id, String name, String pic, String jumpUrl) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", id);
        b.put("name", name);
        b.put("pic", pic);
        b.put("jmp_url", jumpUrl);
        return b;
    }

    /** Greetings sent, as {from uid, to uid}; from is 0 when the request names no uid. */
    public List<int[]> greets() {
        return new ArrayList<>(greets);
    }

    /** Behaviour items reported (scene_id, behavior_type, item_id, position, ...), in order. */
    public List<JsonObject> behaviors() {
        return new ArrayList<>(behaviors);
    }

    User find(int id) {
        for (User u : users()) {
            if (u.id == id) return u;
        }
        return null;
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.id);
        o.addProperty("id", u.id);
        o.addProperty("nick", u.nick);
        o.addProperty("gender", u.gender);
        o.addProperty("birth", u.birth);
        o.addProperty("age", java.time.Period.between(java.time.LocalDate.parse(u.birth), java.time.LocalDate.now()).getYears());
        o.addProperty("location", u.location);
        o.addProperty("description", u.description);
        o.addProperty("portrait", server.baseUrl() + "files/portrait" + u.id + ".jpg");
        o.addProperty("is_online", u.online ? 1 : 0);
        return o;
    }

    /**
     * Users the one asking (query uid, one of these users or a signed-up one) may see: not
     * themselves, and of the other gender if known.
     */
    private List<User> candidates(ApiServer.Request r, int gender) {
        JsonObject me = server.users().find(r.intQuery("uid", 0));
        List<User> list = new ArrayList<>();
        for (User u : users()) {
            if (me != null && u.id == me.get("id").getAsInt()) continue;
            if (gender >= 0 ? u.gender != gender : me != null && me.has("gender") && u.gender == me.get("gender").getAsInt()) continue;
            list.add(u);
        }
        return list;
    }

    /** Pages of pagesize users; page 1 from the top, a later one after end_member (the last uid of the page before). */
    private ApiServer.Response hallRecommend(ApiServer.Request r) {
        List<User> list = candidates(r, -1);
        int size = Math.max(1, r.intQuery("pagesize", 30));
        int from = (Math.max(1, r.intQuery("page", 1)) - 1) * size;
        String end = r.query.get("end_member");
        if (from > 0 && end != null && !end.isEmpty()) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (String.valueOf(list.get(i).id).equals(end)) from = i + 1;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            JsonObject o = userJson(list.get(i));
            o.addProperty("token", "hall_" + list.get(i).id);
            page.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("users", page);
        if (page.size() > 0) {
            data.addProperty("end_member", String.valueOf(page.get(page.size() - 1).getAsJsonObject().get("uid").getAsInt()));
        }
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The Discover lists: users of the gender asked (-1 any); the nearby list sorted by distance. */
    private ApiServer.Response recommend(ApiServer.Request r, boolean nearby) {
        List<User> list = candidates(r, r.intQuery("gender", -1));
        if (nearby) list.sort((a, b) -> Float.compare(a.distance, b.distance));
        JsonArray array = new JsonArray();
        for (User u : list) {
            JsonObject o = userJson(u);
            o.remove("uid");
            o.addProperty("token", r.query.getOrDefault("session_id", ""));
            o.addProperty("has_greet", greeted(r.intQuery("uid", 0), u.id) ? 1 : 0);
            if (nearby) o.addProperty("distance", u.distance);
            array.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("users", array);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    boolean greeted(int from, int to) {
        synchronized (greets) {
            for (int[] g : greets) {
                if (g[0] == from && g[1] == to) return true;
            }
        }
        return false;
    }

    /** The banner list answers bare (no data wrapper), as the app reads it. */
    private ApiServer.Response bannerList(ApiServer.Request r) {
        JsonElement type = r.json().get("type");
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        List<Map<String, Object>> list = type == null ? null : banners.get(type.getAsInt());
        JsonArray array = new JsonArray();
        if (list != null) {
            for (Map<String, Object> b : list) {
                JsonObject item = GSON.toJsonTree(b).getAsJsonObject();
                String pic = String.valueOf(b.get("pic"));
                if (!pic.startsWith("http")) item.addProperty("pic", server.baseUrl() + pic);
                array.add(item);
            }
        }
        o.add("banner_list", array);
        return ApiServer.json(o);
    }

    private ApiServer.Response behaviorUpload(ApiServer.Request r) {
        JsonElement data = r.json().get("data");
        if (data == null || !data.isJsonArray() || data.getAsJsonArray().size() == 0) {
            return ApiServer.json(ApiServer.result(400, "data missing", null));
        }
        for (JsonElement e : data.getAsJsonArray()) behaviors.add(e.getAsJsonObject());
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** A greeting (a message with a gift id) to peer_id, a signed-up user or one of these: answered bare, as the app reads it. */
    ApiServer.Response greet(ApiServer.Request r) {
        JsonObject body = r.json();
        JsonObject o = new JsonObject();
        JsonElement peer = body.get("peer_id");
        if (peer == null || server.users().find(peer.getAsInt()) == null) {
            o.addProperty("dm_error", 404);
            o.addProperty("error_msg", "用户不存在");
            return ApiServer.json(o);
        }
        int from = r.intQuery("uid", 0);
        if (greeted(from, peer.getAsInt())) {
            // already greeted: the app opens the chat instead
            o.addProperty("dm_error", 1025);
            o.addProperty("error_msg", "");
            return ApiServer.json(o);
        }
        greets.add(new int[]{from, peer.getAsInt()});
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        o.addProperty("refresh", 1);
        o.addProperty("show_rp_animate", 0);
        o.addProperty("send_gift_animate", "");
        return ApiServer.json(o);
    }

    /** Users not yet greeted by the one asking, for greeting several at once. */
    private ApiServer.Response fateList(ApiServer.Request r) {
        int from = r.intQuery("uid", 0);
        JsonArray array = new JsonArray();
        for (User u : candidates(r, -1)) {
            if (array.size() >= 9) break;
            if (!greeted(from, u.id)) array.add(userJson(u));
        }
        JsonObject data = new JsonObject();
        data.addProperty("need_pop", array.size() > 0 ? 1 : 0);
        data.add("users", array);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response batchSend(ApiServer.Request r) {
        JsonElement ids = r.json().get("peer_ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return ApiServer.json(ApiServer.result(400, "peer_ids missing", null));
        }
        int from = r.intQuery("uid", 0);
        JsonArray sent = new JsonArray();
        for (JsonElement e : ids.getAsJsonArray()) {
            if (find(e.getAsInt()) != null && !greeted(from, e.getAsInt())) {
                greets.add(new int[]{from, e.getAsInt()});
                sent.add(e.getAsInt());
            }
        }
        JsonObject data = new JsonObject();
        data.add("peer_ids", sent);
        data.addProperty("send_gift_animate", "");
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Users whose nick contains keyword (or, by uid, whose id equals it), start/count paged. */
    private ApiServer.Response search(ApiServer.Request r, boolean byUid) {
        String keyword = r.query.getOrDefault("keyword", "").trim();
        int start = Math.max(0, r.intQuery("start", 0));
        int count = r.intQuery("count", 50);
        List<User> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (User u : users()) {
                if (byUid ? String.valueOf(u.id).equals(keyword)
                        : u.nick.contains(keyword) || String.valueOf(u.id).equals(keyword)) {
                    found.add(u);
                }
            }
        }
        JsonArray array = new JsonArray();
        for (int i = start; i < Math.min(found.size(), start + Math.max(0, count)); i++) {
            JsonObject item = new JsonObject();
            JsonObject user = userJson(found.get(i));
            user.remove("uid");
            item.add("user", user);
            array.add(item);
        }
        JsonObject o = ApiServer.result(0, "", null);
        o.addProperty("total", found.size());
        o.addProperty("start", start);
        o.add("users", array);
        return ApiServer.json(o);
    }
}

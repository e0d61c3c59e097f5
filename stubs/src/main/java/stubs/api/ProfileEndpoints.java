// Stand-in for the API server's profile-row endpoints, which can't be had: it keeps each user's album
// in memory (each photo keeps the key it was given when added) and answers the album list and the
// request's user's album writes (add, reorder by the listed keys, delete at a position) from it,
// and the guardians ranking of a user from the gifts sent to that user (GiftEndpoints): a guardian
// is a sender, ranked by the diamonds of its gifts.
// ApiServer installs it; tests reach the data here.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProfileEndpoints {

    private final ApiServer server;
    /** uid to its album photos, {key, url} each, in position order. */
    private final Map<Integer, List<String[]>> albums = new ConcurrentHashMap<>();
    private final AtomicInteger lastKey = new AtomicInteger();

    ProfileEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/user/get_photo", this::photos);
        server.route("GET", "/api/user/guardians", this::guardians);
        server.route("POST", "/api/user/add_photo", this::addPhotos);
        server.route("POST", "/api/user/update_photo_pos", this::movePhotos);
        server.route("POST", "/api/user/del_photo", this::deletePhoto);
    }

    /** Adds a photo at the end of uid's album. */
    public void addPhoto(int uid, String url) {
        albums.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>()))
                .add(new String[]{uid + "_" + lastKey.incrementAndGet(), url});
    }

    /** uid's album photo URLs, in position order (a copy). */
    public List<String> album(int uid) {
        List<String> urls = new ArrayList<>();
        photosOf(uid).forEach(photo -> urls.add(photo[1]));
        return urls;
    }

    private List<String[]> photosOf(int uid) {
        return new ArrayList<>(albums.getOrDefault(uid, Collections.emptyList()));
    }

    /** {"url":[...]}: the photos go at the end of the request's user's album. */
    private ApiServer.Response addPhotos(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        JsonArray urls = r.json().has("url") ? r.json().getAsJsonArray("url") : new JsonArray();
        if (uid <= 0 || urls.size() == 0) return ApiServer.json(ApiServer.result(400, "uid or url missing", null));
        for (com.google.gson.JsonElement url : urls) {
            if (url.getAsString().isEmpty()) return ApiServer.json(ApiServer.result(400, "empty url", null));
        }
        urls.forEach(url -> addPhoto(uid, url.getAsString()));
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** {"key":[...]}: the request's user's photos in the order of their listed keys (each key once). */
    private ApiServer.Response movePhotos(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        Map<String, String[]> byKey = new LinkedHashMap<>();
        photosOf(uid).forEach(photo -> byKey.put(photo[0], photo));
        List<String[]> moved = Collections.synchronizedList(new ArrayList<>());
        for (com.google.gson.JsonElement key : r.json().has("key") ? r.json().getAsJsonArray("key") : new JsonArray()) {
            String[] photo = key.isJsonNull() ? null : byKey.remove(key.getAsString());
            if (photo == null) return ApiServer.json(ApiServer.result(400, "keys are not the album's", null));
            moved.add(photo);
        }
        if (moved.isEmpty() || !byKey.isEmpty()) return ApiServer.json(ApiServer.result(400, "keys are not the album's", null));
        albums.put(uid, moved);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** {"pos":n}: the photo at that position leaves the request's user's album. */
    private ApiServer.Response deletePhoto(ApiServer.Request r) {
        List<String[]> album = albums.get(r.intQuery("uid", 0));
        int pos = r.json().has("pos") ? r.json().get("pos").getAsInt() : -1;
        if (album == null || pos < 0 || pos >= album.size()) return ApiServer.json(ApiServer.result(400, "no photo at pos", null));
        album.remove(pos);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** {"photo_info":[{url,state,pos,key}]}: the album of id. */
    private ApiServer.Response photos(ApiServer.Request r) {
        int id = r.intQuery("id", 0);
        if (id <= 0) return ApiServer.json(ApiServer.result(400, "id missing", null));
        JsonArray list = new JsonArray();
        List<String[]> photos = photosOf(id);
        for (int i = 0; i < photos.size(); i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("url", photos.get(i)[1]);
            photo.addProperty("state", 1);
            photo.addProperty("pos", i);
            photo.addProperty("key", photos.get(i)[0]);
            list.add(photo);
        }
        JsonObject data = new JsonObject();
        data.add("photo_info", list);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** {"total":n,"rank":[{user,value,points}]}: who sent peer_uid gifts, most diamonds first, one page. */
    private ApiServer.Response guardians(ApiServer.Request r) {
        int peer = r.intQuery("peer_uid", 0);
        if (peer <= 0) return ApiServer.json(ApiServer.result(400, "peer_uid missing", null));
        Map<Integer, Integer> points = new LinkedHashMap<>();
        synchronized (server.gifts().sent()) {
            for (GiftEndpoints.Sent s : server.gifts().sent()) {
                GiftEndpoints.Gift gift = server.gifts().gift(s.giftId);
                if (!s.to.contains(peer) || gift == null) continue;
                points.merge(s.from, gift.gold * s.num, Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(points.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        int page = Math.max(1, r.intQuery("page", 1));
        int count = r.intQuery("count", 20);
        JsonArray rank = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(ranked.size(), page * count); i++) {
            JsonObject user = server.users().get(ranked.get(i).getKey());
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", ranked.get(i).getKey());
            }
            JsonObject entry = new JsonObject();
            entry.add("user", user);
            entry.addProperty("value", String.valueOf(ranked.get(i).getValue()));
            entry.addProperty("points", ranked.get(i).getValue());
            rank.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", ranked.size());
        data.add("rank", rank);
        return ApiServer.json(ApiServer.result(0, "", data));
    }
}

// Stand-in for the API server's gift endpoints, which can't be had: it keeps the gift catalogue
// (one list per business type, bz_type 1 the normal wall, 1001 the family one) and every gift sent, in memory, and
// answers the gift wall list and the send-gift call from that data and the request (the sender is
// the query's uid). ApiServer installs it; tests reach the data here.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GiftEndpoints {

    /** One gift of the catalogue. */
    public static final class Gift {
        public final int id;
        public final String name;
        public final int gold;
        public final int type;
        public final String image;

        public Gift(int id, String name, int gold, int type, String image) {
            this.id = id;
            this.name = name;
            this.gold = gold;
            this.type = type;
            this.image = image;
        }
    }

    /** One send as the server took it: sender, receivers, gift, count. */
    public static final class Sent {
        public final int from;
        public final List<Integer> to;
        public final int giftId;
        public final int num;

        Sent(int from, List<Integer> to, int giftId, int num) {
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.num = num;
        }
    }

    private final Map<Integer, List<Gift>> giftsByType = new ConcurrentHashMap<>();
    private final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
    private volatile int maxGold;

    GiftEndpoints(ApiServer server) {
        server.route("GET", "/api/resource/user_gifts", this::userGifts);
        server.route("POST", "/api/message/send_gift", this::sendGift);
        server.route("GET", "/api/gift/user_statistic", this::userStatistic);
    }

    /** Adds a gift to the wall of business type bzType (1 the normal wall). */
    public void addGift(int bzType, Gift gift) {
        giftsByType.computeIfAbsent(bzType, k -> Collections.synchronizedList(new ArrayList<>())).add(gift);
    }

    public void setMaxGold(int maxGold) {
        this.maxGold = maxGold;
    }

    /** Records a gift from uid from to uid to, as if sent earlier. */
    public void addSent(int from, int to, int giftId, int num) {
        sent.add(new Sent(from, Collections.singletonList(to), giftId, num));
    }

    public List<Sent> sent() {
        return sent;
    }

    private ApiServer.Response userGifts(ApiServer.Request r) {
        int bzType = intOf(r.query.get("bz_type"));
        JsonArray gifts = new JsonArray();
        for (Gift g : new ArrayList<>(giftsByType.getOrDefault(bzType, Collections.emptyList()))) {
            gifts.add(toJson(g));
        }
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        o.addProperty("dft_select", gifts.size() > 0 ? gifts.get(0).getAsJsonObject().get("id").getAsInt() : 0);
        o.add("gifts", gifts);
        o.addProperty("max_gold", maxGold);
        return ApiServer.json(o);
    }

    /** One receiver in "id", several in "ids"; an unknown gift or no receiver is refused. */
    private ApiServer.Response sendGift(ApiServer.Request r) {
        JsonObject body = r.json();
        int giftId = intOf(body.get("gift_id"));
        Gift gift = find(giftId);
        List<Integer> to = new ArrayList<>();
        JsonElement ids = body.get("ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) to.add(e.getAsInt());
        } else if (intOf(body.get("id")) != 0) {
            to.add(intOf(body.get("id")));
        }
        if (gift == null || to.isEmpty()) return error(400, "参数错误");
        int num = Math.max(1, intOf(body.get("bundle")));
        sent.add(new Sent(intOf(r.query.get("uid")), to, giftId, num));
        JsonObject subRes = new JsonObject();
        subRes.addProperty("bundle", num);
        JsonObject msg = new JsonObject();
        msg.addProperty("gift_id", gift.id);
        msg.addProperty("gift_name", gift.name);
        msg.add("sub_res", subRes);
        msg.addProperty("gold", gift.gold * num);
        msg.addProperty("gift_type", gift.type);
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        o.add("msg", msg);
        return ApiServer.json(o);
    }

    /** {"gift":[gift + "num"]}: the gifts other_uid received, one entry per gift, in the order first received. */
    private ApiServer.Response userStatistic(ApiServer.Request r) {
        int uid = r.intQuery("other_uid", 0);
        Map<Integer, Integer> counts = new java.util.LinkedHashMap<>();
        for (Sent s : new ArrayList<>(sent)) {
            if (s.to.contains(uid)) counts.merge(s.giftId, s.num, Integer::sum);
        }
        JsonArray gifts = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            Gift g = find(e.getKey());
            if (g == null) continue;
            JsonObject o = toJson(g);
            o.addProperty("num", e.getValue());
            gifts.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("gift", gifts);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The catalogue's gift of id, or null. */
    public Gift gift(int id) {
        return find(id);
    }

    private Gift find(int id) {
        for (List<Gift> list : giftsByType.values()) {
            for (Gift g : new ArrayList<>(list)) if (g.id == id) return g;
        }
        return null;
    }

    private static JsonObject toJson(Gift g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("gold", g.gold);
        o.addProperty("type", g.type);
        o.addProperty("image", g.image);
        return o;
    }

    private static int intOf(Object v) {
        try {
            if (v instanceof JsonElement) return ((JsonElement) v).isJsonNull() ? 0 : ((JsonElement) v).getAsInt();
            return v == null ? 0 : Integer.parseInt(v.toString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static ApiServer.Response error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", code);
        o.addProperty("error_msg", message);
        return ApiServer.json(o);
    }
}

// Stand-in for the API server's gift endpoints, which can't be had: it keeps the gift catalogue
// (one list per business type, bz_type 1 the normal wall, 1001 the family one), the send limits and
// every gift sent, in memory, and answers the gift wall list, the send config and the send-gift and
// combo calls from that data and the request (the sender is the query's uid). A send is paid from
// the wallet installed on the server (701 when it can't pay); one sent in a group room is posted
// there. The gift resources name the badges its gifts wear (and no spine animation). ApiServer
// installs it; tests reach the data here.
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
        /** The intimacy (℃) one of it carries, as the send dialog shows it. */
        public final float intimacyValue;
        /** The badge it wears in the wall (0 none) and that badge's picture. */
        public final int iconId;
        public final String iconPic;

        public Gift(int id, String name, int gold, int type, String image) {
            this(id, name, gold, type, image, 0);
        }

        public Gift(int id, String name, int gold, int type, String image, float intimacyValue) {
            this(id, name, gold, type, image, intimacyValue, 0, "");
        }

        public Gift(int id, String name, int gold, int type, String image, float intimacyValue, int iconId, String iconPic) {
            this.id = id;
            this.name = name;
            this.gold = gold;
            this.type = type;
            this.image = image;
            this.intimacyValue = intimacyValue;
            this.iconId = iconId;
            this.iconPic = iconPic;
        }
    }

    /** One send as the server took it: sender, receivers, gift, count, and the combo it belongs to (null for none). */
    public static final class Sent {
        public final int from;
        public final List<Integer> to;
        public final int giftId;
        public final int num;
        public final String comboCode;

        Sent(int from, List<Integer> to, int giftId, int num, String comboCode) {
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.num = num;
            this.comboCode = comboCode;
        }
    }

    private final Map<Integer, List<Gift>> giftsByType = new ConcurrentHashMap<>();
    private final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
    private volatile int maxGold;
    private volatile int receiverLimit = 20;
    private volatile int minGoldOfGroup = 520;
    private final ApiServer server;

    GiftEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/resource/user_gifts", this::userGifts);
        server.route("GET", "/api/resource/gift", this::spineResources);
        server.route("POST", "/api/resource/gift_icon", this::giftIcons);
        server.route("GET", "/api/message/send_gift_config", this::sendConfig);
        server.route("POST", "/api/message/send_gift", this::sendGift);
        server.route("POST", "/api/message/send_gift_cmsg_one", this::sendComboGift);
        server.route("POST", "/api/message/send_gift_cmsg", this::endCombo);
        server.route("GET", "/api/gift/user_statistic", this::userStatistic);
    }

    /** How many receivers one send may have, and the gift value from which a room plays a gift. */
    public void setSendConfig(int receiverLimit, int minGoldOfGroup) {
        this.receiverLimit = receiverLimit;
        this.minGoldOfGroup = minGoldOfGroup;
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
        sent.add(new Sent(from, Collections.singletonList(to), giftId, num, null));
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

    /** The gifts' spine animations: the catalogue's gifts carry none (no res_id), so the list is empty. */
    private ApiServer.Response spineResources(ApiServer.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        o.add("spine_resource", new JsonArray());
        return ApiServer.json(o);
    }

    /** The badges the catalogue's gifts wear, each once: icon_id and its icon_pic. */
    private ApiServer.Response giftIcons(ApiServer.Request r) {
        Map<Integer, String> icons = new java.util.LinkedHashMap<>();
        for (List<Gift> list : giftsByType.values()) {
            for (Gift g : new ArrayList<>(list)) if (g.iconId != 0) icons.putIfAbsent(g.iconId, g.iconPic);
        }
        JsonArray info = new JsonArray();
        for (Map.Entry<Integer, String> e : icons.entrySet()) {
            JsonObject icon = new JsonObject();
            icon.addProperty("icon_id", e.getKey());
            icon.addProperty("icon_pic", e.getValue());
            info.add(icon);
        }
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        o.add("icon_info", info);
        return ApiServer.json(o);
    }

    private ApiServer.Response sendConfig(ApiServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("peer_uids_limit", receiverLimit);
        data.addProperty("min_gold_of_group", minGoldOfGroup);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** One receiver in "id", several in "ids"; an unknown gift or no receiver is refused. */
    private ApiServer.Response sendGift(ApiServer.Request r) {
        JsonObject body = r.json();
        List<Integer> to = new ArrayList<>();
        JsonElement ids = body.get("ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) to.add(e.getAsInt());
        } else if (intOf(body.get("id")) != 0) {
            to.add(intOf(body.get("id")));
        }
        return send(r, to, null);
    }

    /** One gift of a combo (combo_code, seq) to peer_uid, paid and posted as any send. */
    private ApiServer.Response sendComboGift(ApiServer.Request r) {
        JsonObject body = r.json();
        List<Integer> to = new ArrayList<>();
        if (intOf(body.get("peer_uid")) != 0) to.add(intOf(body.get("peer_uid")));
        return send(r, to, body.has("combo_code") ? body.get("combo_code").getAsString() : "");
    }

    /** The end of a combo the sender began with send_gift_cmsg_one; nothing more is paid. */
    private ApiServer.Response endCombo(ApiServer.Request r) {
        JsonObject body = r.json();
        String comboCode = body.has("combo_code") ? body.get("combo_code").getAsString() : "";
        int from = intOf(r.query.get("uid"));
        for (Sent s : new ArrayList<>(sent)) {
            if (s.from == from && comboCode.equals(s.comboCode) && s.to.contains(intOf(body.get("peer_uid")))) {
                return ApiServer.json(ApiServer.result(0, "", null));
            }
        }
        return error(404, "连击不存在");
    }

    /**
     * The gift_id in the body times its bundle to each of to, paid from the server's wallet (701
     * when it can't pay), kept, and posted into the group room of live_id if there is one.
     */
    private ApiServer.Response send(ApiServer.Request r, List<Integer> to, String comboCode) {
        JsonObject body = r.json();
        int giftId = intOf(body.get("gift_id"));
        Gift gift = find(giftId);
        if (gift == null || to.isEmpty()) return error(400, "参数错误");
        int num = Math.max(1, intOf(body.get("bundle")));
        WalletEndpoints wallet = server.wallet;
        int from = intOf(r.query.get("uid"));
        if (wallet == null || !wallet.pay(from, gift.gold * num * to.size())) return error(701, "钻石不足");
        sent.add(new Sent(from, to, giftId, num, comboCode));
        JsonObject subRes = new JsonObject();
        subRes.addProperty("bundle", num);
        JsonObject msg = new JsonObject();
        msg.addProperty("gift_id", gift.id);
        msg.addProperty("gift_name", gift.name);
        msg.add("sub_res", subRes);
        msg.addProperty("gold", gift.gold * num);
        msg.addProperty("gift_type", gift.type);
        msg.addProperty("intimacy_value", gift.intimacyValue);
        if (comboCode != null) {
            msg.addProperty("combo_code", comboCode);
            msg.addProperty("seq", intOf(body.get("seq")));
        }
        for (int peer : to) server.groupChat().addGift(intOf(body.get("live_id")), from, peer, msg.deepCopy());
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
        o.addProperty("intimacy_value", g.intimacyValue);
        JsonArray icons = new JsonArray();
        icons.add(g.iconId);
        o.add("gift_icon_id", icons);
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

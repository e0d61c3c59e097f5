// Stand-in for the API server's family red-packet endpoints, which can't be had: a red packet is
// the message sent to a family group chat (type 18, through GroupChatEndpoints' send); this keeps
// who drew how much of each one in memory and answers the send limits, the open and the detail
// calls from that and the packet's gold and count (the asker is the query's uid). A packet's gold
// is taken from the sender's wallet on the server when it is sent (5005 when it can't pay) and a
// draw is credited to the drawer's. ApiServer installs it; tests reach the draws here.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RedPackEndpoints {

    /** Message type of a red packet in a group chat. */
    private static final int RED_PACKET = 18;

    private final ApiServer server;
    /** "liveid:msgid" -> drawer uid -> {gold, time}, in the order drawn. */
    private final Map<String, Map<Integer, long[]>> draws = new LinkedHashMap<>();
    private int maxGolds = 500;
    private int maxNum = 100;
    private int leastSingleGolds = 1;
    private int maxSingleGolds = 200;

    RedPackEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/chatgroup/send_redpack_config", this::config);
        server.route("POST", "/api/chatgroup/redpack_info", this::info);
        server.route("POST", "/api/chatgroup/open_redpack", this::open);
    }

    /** The limits a new red packet must keep. */
    public synchronized void setLimits(int maxGolds, int maxNum, int leastSingleGolds, int maxSingleGolds) {
        this.maxGolds = maxGolds;
        this.maxNum = maxNum;
        this.leastSingleGolds = leastSingleGolds;
        this.maxSingleGolds = maxSingleGolds;
    }

    /** The gold uid drew from the packet, 0 when none. */
    public synchronized int drawn(int liveId, long msgId, int uid) {
        long[] d = draws.getOrDefault(liveId + ":" + msgId, new LinkedHashMap<>()).get(uid);
        return d == null ? 0 : (int) d[0];
    }

    /** Takes a red packet's gold (content as sent) from uid's wallet; false when it can't pay. */
    boolean pay(int uid, int type, JsonObject content) {
        if (type != RED_PACKET) return true;
        JsonElement c = content.get("redpack_content");
        WalletEndpoints wallet = server.wallet;
        return wallet != null && wallet.pay(uid, intField(c != null && c.isJsonObject() ? c.getAsJsonObject() : null, "golds"));
    }

    private synchronized ApiServer.Response config(ApiServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("max_golds", maxGolds);
        data.addProperty("max_num", maxNum);
        data.addProperty("least_single_golds", leastSingleGolds);
        data.addProperty("max_single_golds", maxSingleGolds);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The red packet message msgid of the group, or null. */
    private JsonObject packet(int liveId, long msgId) {
        for (JsonObject m : server.groupChat().messages(liveId)) {
            if (m.get("msgid").getAsLong() == msgId && m.get("type").getAsInt() == RED_PACKET) return m;
        }
        return null;
    }

    private static int intField(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonObject content(JsonObject packet) {
        JsonElement c = packet.getAsJsonObject("content").get("redpack_content");
        return c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
    }

    private JsonObject user(int uid) {
        JsonObject user = server.users().find(uid);
        if (user != null) return user.deepCopy();
        user = new JsonObject();
        user.addProperty("id", uid);
        user.addProperty("nick", "");
        return user;
    }

    /** Draws a share: what is left split evenly over the shares left, the last takes the rest. */
    private synchronized ApiServer.Response open(ApiServer.Request r) {
        JsonObject body = r.json();
        int liveId = intField(body, "liveid");
        long msgId = body.has("msgid") ? body.get("msgid").getAsLong() : 0;
        int uid = r.intQuery("uid", 0);
        JsonObject packet = packet(liveId, msgId);
        if (packet == null) return ApiServer.json(ApiServer.result(404, "红包不存在", null));
        if (!server.family().members(liveId).contains(uid)) {
            return ApiServer.json(ApiServer.result(403, "不是家族成员", null));
        }
        Map<Integer, long[]> drawn = draws.computeIfAbsent(liveId + ":" + msgId, k -> new LinkedHashMap<>());
        if (drawn.containsKey(uid)) return ApiServer.json(ApiServer.result(1301, "你已经抢过这个红包了", null));
        JsonObject c = content(packet);
        int golds = intField(c, "golds");
        int num = intField(c, "num");
        if (drawn.size() >= num) return ApiServer.json(ApiServer.result(1302, "红包已抢完", null));
        int left = golds;
        for (long[] d : drawn.values()) left -= (int) d[0];
        int sharesLeft = num - drawn.size();
        int gold = sharesLeft == 1 ? left : left / sharesLeft;
        drawn.put(uid, new long[]{gold, System.currentTimeMillis()});
        WalletEndpoints wallet = server.wallet;
        if (wallet != null) wallet.credit(uid, gold);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** The packet as the asker sees it: its state, their share and who drew how much. */
    private synchronized ApiServer.Response info(ApiServer.Request r) {
        JsonObject body = r.json();
        int liveId = intField(body, "liveid");
        long msgId = body.has("msgid") ? body.get("msgid").getAsLong() : 0;
        int uid = r.intQuery("uid", 0);
        JsonObject packet = packet(liveId, msgId);
        if (packet == null) return ApiServer.json(ApiServer.result(404, "红包不存在", null));
        JsonObject c = content(packet);
        int golds = intField(c, "golds");
        int num = intField(c, "num");
        Map<Integer, long[]> drawn = draws.getOrDefault(liveId + ":" + msgId, new LinkedHashMap<>());
        int recGolds = 0;
        int best = 0;
        int bestUid = 0;
        for (Map.Entry<Integer, long[]> e : drawn.entrySet()) {
            recGolds += (int) e.getValue()[0];
            if (e.getValue()[0] > best) {
                best = (int) e.getValue()[0];
                bestUid = e.getKey();
            }
        }
        boolean empty = drawn.size() >= num;
        JsonObject sender = packet.getAsJsonObject("user");
        JsonObject out = new JsonObject();
        out.addProperty("title", (sender != null && sender.has("nick") ? sender.get("nick").getAsString() : "") + "的红包");
        out.addProperty("desc", c.has("desc") ? c.get("desc").getAsString() : "");
        out.addProperty("golds", golds);
        out.addProperty("num", num);
        out.addProperty("rec_golds", recGolds);
        out.addProperty("rec_num", drawn.size());
        out.addProperty("status", empty ? 1 : 0);
        out.addProperty("rec_status", drawn.containsKey(uid) ? 1 : 0);
        out.addProperty("status_desc", empty ? "红包已抢完" : "");
        out.addProperty("earn_golds", drawn.containsKey(uid) ? (int) drawn.get(uid)[0] : 0);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.CHINA);
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, long[]> e : drawn.entrySet()) {
            JsonObject d = new JsonObject();
            d.add("user", user(e.getKey()));
            d.addProperty("rec_time", time.format(new Date(e.getValue()[1])));
            d.addProperty("earn_golds", (int) e.getValue()[0]);
            d.addProperty("is_best", empty && e.getKey() == bestUid ? 1 : 0);
            list.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("redpack_content", out);
        data.add("rec_list", list);
        data.addProperty("rec_desc", "已领取" + drawn.size() + "/" + num + "个，共" + recGolds + "/" + golds + "钻石");
        List<String> comments = new ArrayList<>();
        if (empty) comments.add("红包已抢完");
        JsonArray extra = new JsonArray();
        for (String s : comments) extra.add(s);
        data.add("extra_comment", extra);
        return ApiServer.json(ApiServer.result(0, "", data));
    }
}

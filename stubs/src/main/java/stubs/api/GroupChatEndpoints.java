// Stand-in for the API server's public group-chat endpoints, which can't be had: it keeps the
// groups and their messages in memory and answers the group list, join check, message fetch, send,
// mute state, mention count and keep-alive calls from that data and the request, and the public
// screen's gift bulletin from the bulletins posted to it. A red packet is paid before it is kept
// (RedPackEndpoints.pay). A message sent in a group is kept there and sent to the room over the
// socket server it is given: to the other members, a gift to the giver too. ApiServer installs it;
// tests reach the data here.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubs.socket.SocketStubServer;

public class GroupChatEndpoints {

    private final ApiServer server;
    /** liveid -> group ({type, liveid, slot, title}). */
    private final Map<Integer, JsonObject> groups = Collections.synchronizedMap(new LinkedHashMap<>());
    /** liveid -> messages in the order sent; each one's version_id is its msgid. */
    private final Map<Integer, List<JsonObject>> messages = new ConcurrentHashMap<>();
    /** "liveid:uid" -> seconds left of a mute. */
    private final Map<String, Integer> forbidden = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private volatile int sendInterval = 3;
    /** Bulletins posted to the public screen, newest last. */
    private final List<JsonObject> bulletins = Collections.synchronizedList(new ArrayList<>());
    /** The socket server the rooms' connections are on; null when none is given. */
    private volatile SocketStubServer socket;

    GroupChatEndpoints(ApiServer server) {
        this.server = server;
        addGroup(1, "public", "公开群聊");
        server.route("GET", "/api/chatgroup/groups_info", this::groupsInfo);
        server.route("GET", "/api/chatgroup/jr_check", this::joinCheck);
        server.route("POST", "/api/chatgroup/fetch", this::fetch);
        server.route("POST", "/api/chatgroup/send", this::send);
        server.route("GET", "/api/chatgroup/forbid_status", this::forbidStatus);
        server.route("GET", "/api/chatgroup/newref_count", this::newRefCount);
        server.route("POST", "/api/chatgroup/keepalive_http", this::keepAlive);
        server.route("GET", "/api/gift/bulletin", this::bulletin);
        server.route("POST", "/api/chatgroup/online_users", this::onlineUsers);
        server.route("POST", "/api/chatgroup/fetch_ref", this::fetchRef);
    }

    /** liveid -> uids that passed the join check, in joining order. */
    private final Map<Integer, List<Integer>> members = new ConcurrentHashMap<>();

    /** Keeps a message from uid in the group, as a send of theirs would (content as the app sends it). */
    public JsonObject addMessage(int liveId, int uid, int type, JsonObject content) {
        return addMessage(liveId, uid, 0, type, content);
    }

    /** As addMessage; a peer other than 0 is the message's receiver (peer_user). */
    private JsonObject addMessage(int liveId, int uid, int peer, int type, JsonObject content) {
        JsonObject m = new JsonObject();
        long id = nextId.getAndIncrement();
        long now = System.currentTimeMillis() / 1000;
        m.addProperty("msgid", id);
        m.addProperty("version_id", id);
        m.addProperty("type", type);
        m.add("content", content.deepCopy());
        m.addProperty("create_time", now);
        m.addProperty("update_time", now);
        m.addProperty("uid", uid);
        JsonObject user = server.users().find(uid);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", uid);
        }
        m.add("user", user);
        if (peer != 0) {
            JsonObject peerUser = server.users().find(peer);
            if (peerUser == null) {
                peerUser = new JsonObject();
                peerUser.addProperty("id", peer);
            }
            m.add("peer_user", peerUser);
        }
        messages.get(liveId).add(m);
        return forAsker(m, 0);
    }

    /** Sends the groups' new messages to their rooms over socket. */
    public void sendOver(SocketStubServer socket) {
        this.socket = socket;
    }

    /**
     * Keeps a gift (type 15) from uid to peer in the group, if there is one, and sends it to the
     * room's connections as chatgroup.newmsg.
     */
    void addGift(int liveId, int uid, int peer, JsonObject giftContent) {
        if (!messages.containsKey(liveId)) return;
        JsonObject content = new JsonObject();
        content.add("gift_content", giftContent);
        toRoom(liveId, addMessage(liveId, uid, peer, 15, content), 0);
    }

    /**
     * Sends a kept message to the room's connections as chatgroup.newmsg, but not to those of uid
     * except (0 for none).
     */
    private void toRoom(int liveId, JsonObject m, int except) {
        if (socket == null) return;
        JsonObject newMsg = new JsonObject();
        newMsg.addProperty("tp", "chatgroup.newmsg");
        newMsg.addProperty("msg", m.toString());
        JsonArray ms = new JsonArray();
        ms.add(newMsg);
        JsonObject event = new JsonObject();
        event.addProperty("ev", "s.m");
        JsonObject message = new JsonObject();
        message.add("b", event);
        message.addProperty("liveid", String.valueOf(liveId));
        message.add("ms", ms);
        socket.broadcast(String.valueOf(liveId), message.toString(), except);
    }

    /** Members of the group (joined through the join check) whose gender is the asked type, each once. */
    private ApiServer.Response onlineUsers(ApiServer.Request r) {
        JsonObject body = r.json();
        int liveId = intField(body, "liveid", -1);
        int gender = intField(body, "type", 0);
        JsonArray list = new JsonArray();
        for (Integer uid : new ArrayList<>(members.getOrDefault(liveId, new ArrayList<>()))) {
            JsonObject user = server.users().find(uid);
            if (user == null || intField(user, "gender", 0) != gender) continue;
            JsonObject o = new JsonObject();
            o.add("user", user);
            o.addProperty("is_greet", 0);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("version_id", 0);
        data.addProperty("has_more", 0);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Posts a gift bulletin (level 1-4 picks its background) for the public screen. */
    public void postBulletin(String id, String content, String contentSub, int level, int intervalMs) {
        JsonObject text = new JsonObject();
        text.addProperty("content", content);
        text.addProperty("content_sub", contentSub);
        text.add("highlights", new JsonArray());
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("interval", intervalMs);
        b.addProperty("ts", System.currentTimeMillis() / 1000);
        b.addProperty("level", level);
        b.add("text", text);
        b.addProperty("link_text", "");
        bulletins.add(b);
    }

    /** The newest bulletin to show; with none posted, need_show 0 hides the screen. */
    private ApiServer.Response bulletin(ApiServer.Request r) {
        JsonObject data;
        synchronized (bulletins) {
            data = bulletins.isEmpty() ? new JsonObject() : bulletins.get(bulletins.size() - 1).deepCopy();
        }
        data.addProperty("need_show", data.has("id") ? 1 : 0);
        if (!data.has("id")) {
            data.addProperty("id", "");
            data.addProperty("interval", 5000);
            data.addProperty("link_text", "");
        }
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    public void addGroup(int liveId, String type, String title) {
        JsonObject g = new JsonObject();
        g.addProperty("type", type);
        g.addProperty("liveid", liveId);
        g.addProperty("slot", liveId);
        g.addProperty("title", title);
        groups.put(liveId, g);
        messages.putIfAbsent(liveId, Collections.synchronizedList(new ArrayList<>()));
    }

    /** Mutes uid in the group for the given seconds (0 lifts it). */
    public void forbid(int liveId, int uid, int seconds) {
        if (seconds > 0) forbidden.put(liveId + ":" + uid, seconds);
        else forbidden.remove(liveId + ":" + uid);
    }

    /** Whether uid is muted in the group. */
    public boolean isForbidden(int liveId, int uid) {
        return forbidden.containsKey(liveId + ":" + uid);
    }

    /** The messages of a group as the server keeps them (sender uid under "uid"). */
    public List<JsonObject> messages(int liveId) {
        List<JsonObject> list = messages.get(liveId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static int intField(JsonObject o, String name, int def) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private ApiServer.Response groupsInfo(ApiServer.Request r) {
        JsonArray array = new JsonArray();
        synchronized (groups) {
            for (JsonObject g : groups.values()) {
                JsonObject o = g.deepCopy();
                o.addProperty("send_interval", sendInterval);
                array.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("groups", array);
        data.addProperty("send_interval", sendInterval);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response joinCheck(ApiServer.Request r) {
        if (!groups.containsKey(r.intQuery("liveid", -1))) {
            return ApiServer.json(ApiServer.result(404, "群聊不存在", null));
        }
        List<Integer> joined = members.computeIfAbsent(r.intQuery("liveid", -1), k -> Collections.synchronizedList(new ArrayList<>()));
        int uid = r.intQuery("uid", 0);
        if (uid != 0 && !joined.contains(uid)) joined.add(uid);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** The message as the asker sees it: is_sender 1 for their own. */
    private JsonObject forAsker(JsonObject m, int uid) {
        JsonObject o = m.deepCopy();
        int sender = intField(o, "uid", 0);
        o.remove("uid");
        o.addProperty("is_sender", sender == uid && uid != 0 ? 1 : 0);
        return o;
    }

    /** Messages after version_id (all of them for 0), at most count (20 when 0), oldest first. */
    private ApiServer.Response fetch(ApiServer.Request r) {
        JsonObject body = r.json();
        int liveId = intField(body, "liveid", -1);
        List<JsonObject> list = messages.get(liveId);
        if (list == null) return ApiServer.json(ApiServer.result(404, "群聊不存在", null));
        long after = body.has("version_id") ? body.get("version_id").getAsLong() : 0;
        int count = intField(body, "count", 0);
        if (count <= 0) count = 20;
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject m : messages(liveId)) {
            if (m.get("version_id").getAsLong() > after) newer.add(m);
        }
        // the latest ones when there are more than asked
        int from = Math.max(0, newer.size() - count);
        int uid = r.intQuery("uid", 0);
        JsonArray msgs = new JsonArray();
        for (int i = from; i < newer.size(); i++) msgs.add(forAsker(newer.get(i), uid));
        long version = newer.isEmpty() ? after : newer.get(newer.size() - 1).get("version_id").getAsLong();
        JsonObject data = new JsonObject();
        data.add("msgs", msgs);
        data.addProperty("version_id", version);
        data.addProperty("count", msgs.size());
        data.addProperty("has_more", from > 0 ? 1 : 0);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Keeps the message from the asker (query uid) unless they are muted there. */
    private ApiServer.Response send(ApiServer.Request r) {
        JsonObject body = r.json();
        int liveId = intField(body, "liveid", -1);
        List<JsonObject> list = messages.get(liveId);
        if (list == null) return ApiServer.json(ApiServer.result(404, "群聊不存在", null));
        int uid = r.intQuery("uid", 0);
        if (forbidden.containsKey(liveId + ":" + uid)) {
            return ApiServer.json(ApiServer.result(403, "你已被禁言", null));
        }
        JsonElement content = body.get("content");
        if (content == null || !content.isJsonObject()) {
            return ApiServer.json(ApiServer.result(400, "content missing", null));
        }
        if (!server.familyRedPacks().pay(uid, intField(body, "type", 1), content.getAsJsonObject())) {
            return ApiServer.json(ApiServer.result(5005, "钻石不足", null));
        }
        JsonObject m = new JsonObject();
        long id = nextId.getAndIncrement();
        long now = System.currentTimeMillis() / 1000;
        m.addProperty("msgid", id);
        m.addProperty("version_id", id);
        m.addProperty("type", intField(body, "type", 1));
        JsonObject c = content.getAsJsonObject().deepCopy();
        if (body.has("refs") && body.get("refs").isJsonArray()) c.add("refs", body.get("refs"));
        m.add("content", c);
        m.addProperty("create_time", now);
        m.addProperty("update_time", now);
        m.addProperty("uid", uid);
        JsonObject user = server.users().find(uid);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", uid);
        }
        m.add("user", user);
        list.add(m);
        toRoom(liveId, forAsker(m, 0), uid);
        JsonObject data = new JsonObject();
        data.add("msg", forAsker(m, uid));
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response forbidStatus(ApiServer.Request r) {
        Integer left = forbidden.get(r.intQuery("liveid", -1) + ":" + r.intQuery("uid", 0));
        JsonObject data = new JsonObject();
        data.addProperty("status", left == null ? 0 : 1);
        data.addProperty("countdown_timestamp", left == null ? -1 : left);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Messages of the group that mention the asker (uid in their refs). */
    private ApiServer.Response newRefCount(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        int count = 0;
        for (JsonObject m : messages(r.intQuery("liveid", -1))) {
            JsonElement refs = m.getAsJsonObject("content").get("refs");
            if (refs == null || !refs.isJsonArray()) continue;
            for (JsonElement ref : refs.getAsJsonArray()) {
                if (ref.isJsonObject() && intField(ref.getAsJsonObject(), "uid", 0) == uid) {
                    count++;
                    break;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /**
     * The messages of the group that mention the asker, the latest 20 below version_id (all when
     * it is 0); version_id answers the oldest one listed.
     */
    private ApiServer.Response fetchRef(ApiServer.Request r) {
        JsonObject body = r.json();
        int uid = r.intQuery("uid", 0);
        long below = body.has("version_id") ? body.get("version_id").getAsLong() : 0;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : messages(intField(body, "liveid", -1))) {
            if (below > 0 && m.get("msgid").getAsLong() >= below) continue;
            JsonElement refs = m.getAsJsonObject("content").get("refs");
            if (refs == null || !refs.isJsonArray()) continue;
            for (JsonElement ref : refs.getAsJsonArray()) {
                if (ref.isJsonObject() && intField(ref.getAsJsonObject(), "uid", 0) == uid) {
                    mine.add(m);
                    break;
                }
            }
        }
        int from = Math.max(0, mine.size() - 20);
        JsonArray msgs = new JsonArray();
        for (int i = from; i < mine.size(); i++) msgs.add(forAsker(mine.get(i), uid));
        JsonObject data = new JsonObject();
        data.add("msgs", msgs);
        data.addProperty("version_id", mine.isEmpty() ? below : mine.get(from).get("msgid").getAsLong());
        data.addProperty("has_more", from > 0 ? 1 : 0);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response keepAlive(ApiServer.Request r) {
        if (!groups.containsKey(intField(r.json(), "liveid", -1))) {
            return ApiServer.json(ApiServer.result(404, "群聊不存在", null));
        }
        return ApiServer.json(ApiServer.result(0, "", null));
    }
}

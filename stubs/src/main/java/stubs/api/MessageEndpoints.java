// Stand-in for the API server's private-message endpoints (api/v2/message/*), which can't be had:
// it keeps the messages sent through it in memory and answers sending, fetching a chat, the chat
// list, read marks and deletions from them and the request, whether a user greeted another from
// the home tabs' greetings, and the two users' intimacy from the count of their chat. ApiServer
// installs it.
package stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageEndpoints {

    /** One message as the server keeps it; its ids grow with each message. */
    public static final class Message {
        public final long msgId;
        public final long versionId;
        public final int from;
        public final int to;
        public final int type;
        /** The content object as the app sent it (JSON). */
        public final String content;
        public final int time;
        public boolean read;
        /** uids that deleted this message for themselves. */
        final Set<Integer> deletedFor = new HashSet<>();

        Message(long msgId, long versionId, int from, int to, int type, String content, int time) {
            this.msgId = msgId;
            this.versionId = versionId;
            this.from = from;
            this.to = to;
            this.type = type;
            this.content = content;
            this.time = time;
        }

        public String text() {
            JsonObject o = JsonParser.parseString(content).getAsJsonObject();
            JsonElement text = o.has("text_content") ? o.getAsJsonObject("text_content").get("content") : null;
            return text == null || text.isJsonNull() ? "" : text.getAsString();
        }
    }

    private static final int PAGE = 20;
    /** The intimacy from which a chat may call by video. */
    private static final int VIDEO_THRESHOLD = 4;

    private final ApiServer server;
    private final List<Message> messages = Collections.synchronizedList(new ArrayList<>());
    /** Per (uid, peer): the chat list entry the uid removed, and the ones stuck on top. */
    private final Set<String> removedSessions = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> stuck = Collections.synchronizedSet(new HashSet<>());
    private long lastId;

    MessageEndpoints(ApiServer server) {
        this.server = server;
        server.route("POST", "/api/v2/message/send", this::send);
        server.route("POST", "/api/v2/message/fetch", this::fetch);
        server.route("POST", "/api/v2/message/list", this::list);
        server.route("POST", "/api/v2/message/stranger_list", this::strangerList);
        server.route("POST", "/api/v2/message/read", this::read);
        server.route("POST", "/api/v2/message/unread/clean", this::cleanUnread);
        server.route("POST", "/api/v2/message/unread/clean_all_list", this::cleanAllUnread);
        server.route("POST", "/api/v2/message/del", this::delete);
        server.route("POST", "/api/v2/message/clean_msgs", this::clean);
        server.route("POST", "/api/v2/message/session/del", this::deleteSession);
        server.route("POST", "/api/v2/message/session/del_all_list", this::deleteAllSessions);
        server.route("POST", "/api/v2/message/session/stick", this::stick);
        server.route("GET", "/api/v2/message/recv_strangers", this::receiveStrangers);
        server.route("GET", "/api/v2/message/has_greet", this::hasGreet);
        server.route("GET", "/api/user/interaction/intimacy_value/get", this::intimacy);
        server.route("POST", "/api/user/intimacy_batch", this::intimacyBatch);
    }

    /** The intimacy of a and b: one for each message of their chat, at most 100. */
    public int intimacy(int a, int b) {
        return Math.min(between(a, b).size(), 100);
    }

    private ApiServer.Response intimacy(ApiServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("value", intimacy(r.intQuery("source_uid", 0), r.intQuery("dest_uid", 0)));
        data.addProperty("video_threshold", VIDEO_THRESHOLD);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The asker's intimacy with each of uids they have one with, as the chat shows it (hundredths of a ℃) and as a number. */
    private ApiServer.Response intimacyBatch(ApiServer.Request r) {
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        JsonElement uids = r.json().get("uids");
        if (uids != null && uids.isJsonArray()) {
            for (JsonElement uid : uids.getAsJsonArray()) {
                int value = intimacy(r.intQuery("uid", 0), uid.getAsInt());
                if (value == 0) continue;
                JsonObject item = new JsonObject();
                item.addProperty("uid", uid.getAsInt());
                item.addProperty("value", value / 100f + "℃");
                item.addProperty("value_num", value);
                data.add(item);
            }
        }
        JsonObject o = ApiServer.result(0, "", null);
        o.add("data", data);
        return ApiServer.json(o);
    }

    /** The messages between a and b, oldest first, deleted ones included. */
    public List<Message> between(int a, int b) {
        List<Message> out = new ArrayList<>();
        synchronized (messages) {
            for (Message m : messages) {
                if (m.from == a && m.to == b || m.from == b && m.to == a) out.add(m);
            }
        }
        return out;
    }

    /** Stores a message from one user to another, as if sent, and returns it. */
    public synchronized Message add(int from, int to, int type, String content) {
        lastId++;
        Message m = new Message(lastId, lastId, from, to, type, content, (int) (System.currentTimeMillis() / 1000));
        messages.add(m);
        removedSessions.remove(from + ":" + to);
        removedSessions.remove(to + ":" + from);
        return m;
    }

    private static int intOf(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static long longOf(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static ApiServer.Response error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", code);
        o.addProperty("error_msg", message);
        return ApiServer.json(o);
    }

    /**
     * A send without content is a greeting (a tease gift): the home tabs answer it (known user,
     * greeted once). A message with content is stored as it is.
     */
    private ApiServer.Response send(ApiServer.Request r) {
        JsonObject body = r.json();
        if (!body.has("content")) return server.homeTabs().greet(r);
        int from = r.intQuery("uid", 0);
        int to = intOf(body, "peer_id");
        if (from == 0 || to == 0) return error(400, "参数错误");
        add(from, to, intOf(body, "type"), body.get("content").toString());
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        o.addProperty("refresh", 1);
        o.addProperty("show_rp_animate", 0);
        o.addProperty("send_gift_animate", "");
        return ApiServer.json(o);
    }

    /** A message as the viewer sees it. */
    private JsonObject toJson(Message m, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("owner_id", m.from);
        o.addProperty("receive_id", m.to);
        o.addProperty("peer_id", m.from == viewer ? m.to : m.from);
        o.addProperty("msgid", m.msgId);
        o.addProperty("type", m.type);
        o.addProperty("is_sender", m.from == viewer ? 1 : 0);
        o.add("content", JsonParser.parseString(m.content));
        o.addProperty("create_time", m.time);
        o.addProperty("update_time", m.time);
        o.addProperty("delete_flag", m.deletedFor.contains(viewer) ? 1 : 0);
        o.addProperty("version_id", m.versionId);
        o.addProperty("sort_key", m.versionId);
        o.addProperty("has_read", m.read || m.from == viewer ? 1 : 0);
        return o;
    }

    /**
     * "forword": the messages after version_id, oldest first; "backword": the page before it. At
     * most PAGE per answer; has_more and next_version_id lead on.
     */
    private ApiServer.Response fetch(ApiServer.Request r) {
        JsonObject body = r.json();
        int viewer = r.intQuery("uid", 0);
        int peer = intOf(body, "peer_id");
        long version = longOf(body, "version_id");
        boolean back = "backword".equals(body.has("type") ? body.get("type").getAsString() : "");
        List<Message> chat = between(viewer, peer);
        List<Message> page = new ArrayList<>();
        boolean more = false;
        if (back) {
            for (int i = chat.size() - 1; i >= 0; i--) {
                if (chat.get(i).versionId >= version) continue;
                if (page.size() == PAGE) {
                    more = true;
                    break;
                }
                page.add(0, chat.get(i));
            }
        } else {
            for (Message m : chat) {
                if (m.versionId <= version) continue;
                if (page.size() == PAGE) {
                    more = true;
                    break;
                }
                page.add(m);
            }
        }
        List<JsonObject> msgs = new ArrayList<>();
        for (Message m : page) msgs.add(toJson(m, viewer));
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        o.addProperty("next_msg_id", page.isEmpty() ? 0 : page.get(back ? 0 : page.size() - 1).msgId);
        o.addProperty("next_version_id", page.isEmpty() ? version : page.get(back ? 0 : page.size() - 1).versionId);
        o.addProperty("has_more", more ? 1 : 0);
        o.addProperty("intimacy_value", intimacy(viewer, peer));
        o.addProperty("intimacy_value_video_threshold", VIDEO_THRESHOLD);
        o.add("msgs", new com.google.gson.Gson().toJsonTree(msgs));
        return ApiServer.json(o);
    }

    /** The viewer's chats whose last message is newer than version_id, one entry per peer. */
    private ApiServer.Response list(ApiServer.Request r) {
        return chatList(r, false);
    }

    /** The chats with peers the viewer wrote to and who never wrote back: the strangers greeted. */
    private ApiServer.Response strangerList(ApiServer.Request r) {
        return chatList(r, true);
    }

    private ApiServer.Response chatList(ApiServer.Request r, boolean strangersOnly) {
        JsonObject body = r.json();
        Set<Integer> wroteBack = new HashSet<>();
        int viewer = r.intQuery("uid", 0);
        long version = longOf(body, "version_id");
        Map<Integer, Message> last = new LinkedHashMap<>();
        Map<Integer, Integer> unread = new LinkedHashMap<>();
        synchronized (messages) {
            for (Message m : messages) {
                if (m.from != viewer && m.to != viewer) continue;
                int peer = m.from == viewer ? m.to : m.from;
                if (m.to == viewer) wroteBack.add(peer);
                if (removedSessions.contains(viewer + ":" + peer)) continue;
                last.put(peer, m);
                if (m.to == viewer && !m.read) unread.merge(peer, 1, Integer::sum);
            }
        }
        List<JsonObject> chats = new ArrayList<>();
        long next = version;
        for (Map.Entry<Integer, Message> e : last.entrySet()) {
            Message m = e.getValue();
            if (m.versionId <= version || (strangersOnly && wroteBack.contains(e.getKey()))) continue;
            next = Math.max(next, m.versionId);
            JsonObject chat = new JsonObject();
            chat.addProperty("peer_id", e.getKey());
            chat.addProperty("last_msg_id", m.msgId);
            chat.addProperty("unread_count", unread.getOrDefault(e.getKey(), 0));
            chat.addProperty("version_id", m.versionId);
            chat.addProperty("update_time", m.time);
            chat.addProperty("sort_key", (stuck.contains(viewer + ":" + e.getKey()) ? 1L << 40 : 0) + m.versionId);
            chat.add("last_msg", toJson(m, viewer));
            chat.addProperty("contact_type", e.getKey() == 1 ? 100 : 0);
            chat.addProperty("del_status", 0);
            JsonObject user = server.users().find(e.getKey());
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", e.getKey());
                user.addProperty("nick", String.valueOf(e.getKey()));
                user.addProperty("gender", 0);
            }
            chat.add("contact_user", user);
            chat.addProperty("stick", stuck.contains(viewer + ":" + e.getKey()) ? 1 : 0);
            chats.add(chat);
        }
        JsonObject o = new JsonObject();
        o.addProperty("dm_error", 0);
        o.addProperty("error_msg", "");
        o.addProperty("next_version_id", next);
        o.addProperty("has_more", 0);
        o.add("chats", new com.google.gson.Gson().toJsonTree(chats));
        return ApiServer.json(o);
    }

    private Message find(long msgId) {
        synchronized (messages) {
            for (Message m : messages) {
                if (m.msgId == msgId) return m;
            }
        }
        return null;
    }

    private ApiServer.Response read(ApiServer.Request r) {
        Message m = find(longOf(r.json(), "msg_id"));
        if (m == null) return ApiServer.json(ApiServer.result(404, "消息不存在", null));
        if (m.to == r.intQuery("uid", 0)) m.read = true;
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    private void readAll(int viewer, int peer) {
        synchronized (messages) {
            for (Message m : messages) {
                if (m.to == viewer && (peer == 0 || m.from == peer)) m.read = true;
            }
        }
    }

    private ApiServer.Response cleanUnread(ApiServer.Request r) {
        readAll(r.intQuery("uid", 0), intOf(r.json(), "peer_id"));
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    private ApiServer.Response cleanAllUnread(ApiServer.Request r) {
        readAll(r.intQuery("uid", 0), 0);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    private ApiServer.Response delete(ApiServer.Request r) {
        Message m = find(longOf(r.json(), "msg_id"));
        int viewer = r.intQuery("uid", 0);
        if (m == null || m.from != viewer && m.to != viewer) return ApiServer.json(ApiServer.result(404, "消息不存在", null));
        m.deletedFor.add(viewer);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    private ApiServer.Response clean(ApiServer.Request r) {
        int viewer = r.intQuery("uid", 0);
        for (Message m : between(viewer, intOf(r.json(), "peer_uid"))) m.deletedFor.add(viewer);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    private ApiServer.Response deleteSession(ApiServer.Request r) {
        removedSessions.add(r.intQuery("uid", 0) + ":" + intOf(r.json(), "peer_id"));
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    private ApiServer.Response deleteAllSessions(ApiServer.Request r) {
        int viewer = r.intQuery("uid", 0);
        synchronized (messages) {
            for (Message m : messages) {
                if (m.from == viewer) removedSessions.add(viewer + ":" + m.to);
                if (m.to == viewer) removedSessions.add(viewer + ":" + m.from);
            }
        }
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** The asking user (id) stands by for strangers' messages; only one's own id may be named. */
    private ApiServer.Response receiveStrangers(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0 || r.intQuery("id", 0) != uid) return error(400, "id invalid");
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** {"data":{"has_greet":1|0}}: whether the asking user greeted peer_uid. */
    private ApiServer.Response hasGreet(ApiServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("has_greet", server.homeTabs().greeted(r.intQuery("uid", 0), r.intQuery("peer_uid", 0)) ? 1 : 0);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response stick(ApiServer.Request r) {
        JsonObject body = r.json();
        String key = r.intQuery("uid", 0) + ":" + intOf(body, "peer_id");
        if (intOf(body, "stick") == 1) stuck.add(key);
        else stuck.remove(key);
        return ApiServer.json(ApiServer.result(0, "", null));
    }
}

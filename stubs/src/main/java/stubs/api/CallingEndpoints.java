// Stand-in for the one-to-one call part of the app's API server, which can't be had: who calls
// whom (ringing, linked), the answers to a call and the HTTP keep-alive of a linked call, kept in
// memory. With a socket server it also sends what the real server sends on the user's long
// connection (the call push to the callee, call.info to both sides when the call is accepted,
// call.linked to both once both entered a voice call's room, call.timeout to both when a voice call
// rings unanswered too long, call.reject / call.cancel to the other side, the end of a linked call
// and to both its users the IM push with its length), and random matching: two
// users waiting for the same kind of match are paired and both get the match downlink; the voice
// pairs are the active users, the video pairs the video match history.
// Ratings of calls are kept with the comments each kind of call offers. install() adds the routes to
// an ApiServer.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.socket.SocketStubServer;

public final class CallingEndpoints {

    /** A caller's user card (UserSimple in the app). */
    public static final class User {
        public final int id;
        public final String nick;
        public final String portrait;
        public final int gender;
        public final String birth;

        public User(int id, String nick, String portrait, int gender, String birth) {
            this.id = id;
            this.nick = nick;
            this.portrait = portrait;
            this.gender = gender;
            this.birth = birth;
        }
    }

    /** One call from caller to callee; liveId and linkedAt (ms) are set once the callee accepted. */
    public static final class Call {
        public final int caller;
        public final int callee;
        public final int type;
        public volatile String liveId;
        public volatile long linkedAt;
        final java.util.Set<Integer> entered = ConcurrentHashMap.newKeySet();

        Call(int caller, int callee, int type) {
            this.caller = caller;
            this.callee = callee;
            this.type = type;
        }
    }

    private final SocketStubServer socket;
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    /** Calls by callee uid. */
    private final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> balances = new ConcurrentHashMap<>();
    /** Diamonds a minute of a voice and a video call with a user costs; a user without prices is free. */
    private final Map<Integer, int[]> prices = new ConcurrentHashMap<>();
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /** Users waiting for a match, by match type. */
    private final Map<Integer, List<Integer>> waiting = new ConcurrentHashMap<>();
    /** Matched pairs by match type (1 voice, 2 video), newest first. */
    private final Map<Integer, List<JsonObject>> pairs = new ConcurrentHashMap<>();
    /** The comments a rating may pick, by live type: positive and negative. */
    private final Map<Integer, List<List<String>>> selectableComments = new ConcurrentHashMap<>();
    private final List<JsonObject> ratings = new CopyOnWriteArrayList<>();
    private final AtomicInteger lives = new AtomicInteger(9000);
    private final AtomicInteger pushes = new AtomicInteger();
    /** Seconds a voice call rings before the server ends it (the app itself waits 65). */
    private volatile int ringSeconds = 60;
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "calling-endpoints");
        t.setDaemon(true);
        return t;
    });

    /** socket may be null: then no downlink is sent. */
    public CallingEndpoints(SocketStubServer socket) {
        this.socket = socket;
        if (socket != null) socket.roomEntered = this::enter;
    }

    public void install(ApiServer server) {
        for (String method : new String[]{"GET", "POST"}) {
            server.route(method, "/api/calling/call", this::call);
            server.route(method, "/api/calling/check_wait_status", this::checkWaitStatus);
            server.route(method, "/api/calling/fi_info", this::financialInfo);
            server.route(method, "/api/calling/resp_call", this::respCall);
            server.route(method, "/api/calling/stop_call", this::stopCall);
            server.route(method, "/api/room/link/keepalive_http", this::keepAlive);
            server.route(method, "/api/matching/do_match_check", this::matchCheck);
            server.route(method, "/api/matching/do_video_match_check", this::matchCheck);
            server.route(method, "/api/matching/do_match", r -> doMatch(r, 1));
            server.route(method, "/api/matching/do_video_match", r -> doMatch(r, 2));
            // a matched user calls the one the match named, as any call
            server.route(method, "/api/matching/do_match_call", this::call);
            // a video match call (call type 3) carries no call type
            server.route(method, "/api/matching/do_video_match_call", r -> call(r, 3));
            server.route(method, "/api/matching/match_active_user", r -> matchedPairs(r, 1));
            server.route(method, "/api/matching/list_video_match_history", r -> matchedPairs(r, 2));
            server.route(method, "/api/live/comment/get_selectable", this::selectableComments);
            server.route(method, "/api/live/comment/new", this::rate);
            server.route(method, "/api/matching/stop", r -> stopMatch(r, 1));
            server.route(method, "/api/matching/stop_video_match", r -> stopMatch(r, 2));
        }
    }

    public void putUser(User user) {
        users.put(user.id, user);
    }

    /** Minutes a caller can pay for; a caller without a balance entry can always call. */
    public void setBalance(int uid, int minutes) {
        balances.put(uid, minutes);
    }

    public void setPrices(int uid, int voice, int video) {
        prices.put(uid, new int[]{voice, video});
    }

    public void setRingSeconds(int seconds) {
        ringSeconds = seconds;
    }

    /** The comments a rating of a call of liveType may pick. */
    public void setSelectableComments(int liveType, List<String> positive, List<String> negative) {
        selectableComments.put(liveType, java.util.Arrays.asList(positive, negative));
    }

    /** The ratings given, as the app posted them. */
    public List<JsonObject> ratings() {
        return ratings;
    }

    /** uid rings: caller called it. */
    public void ring(int caller, int callee, int type) {
        calls.put(callee, new Call(caller, callee, type));
    }

    public Call callOf(int callee) {
        return calls.get(callee);
    }

    /** The answers given, as "callee:code" (0 accept, 1 refuse). */
    public List<String> answers() {
        return answers;
    }

    private ApiServer.Response call(ApiServer.Request r) {
        return call(r, intParam(r, "call_type"));
    }

    private ApiServer.Response call(ApiServer.Request r, int type) {
        int uid = intParam(r, "uid");
        int target = intParam(r, "target_uid");
        if (target <= 0 || target == uid) {
            return ApiServer.json(ApiServer.result(1, "invalid target", null));
        }
        if (balances.containsKey(uid) && balances.get(uid) <= 0) {
            return ApiServer.json(ApiServer.result(0, "", failMsg(5, "余额不足")));
        }
        if (calls.containsKey(target) || busy(target)) {
            return ApiServer.json(ApiServer.result(0, "", failMsg(1, "对方正在通话中")));
        }
        Call call = new Call(uid, target, type);
        calls.put(target, call);
        // a voice call nobody answered ends on the server: both sides get call.timeout
        if (prefix(call).isEmpty()) {
            later.schedule(() -> {
                if (call.liveId == null && calls.remove(target, call)) {
                    push(uid, typed("call.timeout"));
                    push(target, typed("call.timeout"));
                }
            }, ringSeconds, TimeUnit.SECONDS);
        }
        // the callee's app hears of the call by a push and asks for it (check_wait_status)
        if (socket != null) {
            JsonObject push = new JsonObject();
            push.addProperty("type", type == 1 || type == 3 ? "video.call" : "call");
            push.addProperty("taskid", "call-" + pushes.incrementAndGet());
            push.addProperty("sender", uid);
            pushTask(target, push, ((User) user(uid)).nick, null);
        }
        return ApiServer.json(ApiServer.result(0, "", failMsg(0, "")));
    }

    /** The voice and video call with peer_uid and their prices; only a known user can be called. */
    private ApiServer.Response financialInfo(ApiServer.Request r) {
        int peer = intParam(r, "peer_uid");
        int[] price = prices.getOrDefault(peer, new int[2]);
        String[] names = {"语音通话", "视频通话"};
        List<Map<String, Object>> items = new java.util.ArrayList<>();
        for (int type = 0; type < names.length; type++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("call_type", type);
            item.put("name", names[type]);
            item.put("cost", price[type]);
            item.put("enable", users.containsKey(peer) ? 1 : 0);
            items.add(item);
        }
        return ApiServer.json(ApiServer.result(0, "", java.util.Collections.singletonMap("type_list", items)));
    }

    private ApiServer.Response checkWaitStatus(ApiServer.Request r) {
        Call call = calls.get(intParam(r, "uid"));
        Map<String, Object> data = new LinkedHashMap<>();
        boolean ringing = call != null && call.liveId == null;
        data.put("has_call", ringing ? 1 : 0);
        data.put("call_type", ringing ? call.type : 0);
        data.put("target_user", ringing ? user(call.caller) : null);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response respCall(ApiServer.Request r) {
        int uid = intParam(r, "resp_uid");
        int code = intParam(r, "resp_code");
        Call call = calls.get(uid);
        if (call == null || call.liveId != null) {
            return ApiServer.json(ApiServer.result(0, "", failMsg(1, "通话已结束")));
        }
        answers.add(uid + ":" + code);
        if (code == 0) {
            call.liveId = String.valueOf(lives.incrementAndGet());
            call.linkedAt = System.currentTimeMillis();
            JsonObject info = new JsonObject();
            info.addProperty("tp", prefix(call) + "call.info");
            info.addProperty("liveid", call.liveId);
            info.addProperty("slot", 1);
            info.addProperty("remaining_time", 300);
            JsonArray links = new JsonArray();
            links.add(link(call.caller, 1));
            links.add(link(call.callee, 2));
            info.add("link_users", links);
            // sent once this answer is on its way, as the server links the call after answering
            later.schedule(() -> {
                push(call.caller, info);
                push(call.callee, info);
            }, 200, TimeUnit.MILLISECONDS);
        } else {
            calls.remove(uid);
            push(call.caller, typed(prefix(call) + "call.reject"));
        }
        return ApiServer.json(ApiServer.result(0, "", failMsg(0, "")));
    }

    private ApiServer.Response stopCall(ApiServer.Request r) {
        hangUp(intParam(r, "uid"));
        return ApiServer.json(ApiServer.result(0, "", new JsonObject()));
    }

    /**
     * uid ends its call (as caller or callee); the other side gets call.cancel, or the end (s.d) of a
     * linked call, whose users then both get the IM push that tells its length.
     */
    public void hangUp(int uid) {
        for (Call call : calls.values()) {
            if (call.caller == uid || call.callee == uid) {
                calls.remove(call.callee);
                JsonObject end = typed(prefix(call) + (call.liveId == null ? "call.cancel" : "call"));
                if (call.liveId != null) end.addProperty("liveid", call.liveId);
                push(call.caller == uid ? call.callee : call.caller, call.liveId == null ? "s.m" : "s.d", end);
                if (call.liveId != null) {
                    pushCallEnd(call, call.caller, call.callee);
                    pushCallEnd(call, call.callee, call.caller);
                }
            }
        }
    }

    /** The IM push from peer that tells uid a linked call ended: "语音通话结束，彼此陪伴mm:ss" (视频 for video). */
    private void pushCallEnd(Call call, int uid, int peer) {
        if (socket == null) return;
        long seconds = (System.currentTimeMillis() - call.linkedAt) / 1000;
        JsonObject push = new JsonObject();
        push.addProperty("type", "msg");
        // the app drops a task id it saw before, also in an earlier run
        push.addProperty("taskid", "msg-" + java.util.UUID.randomUUID());
        push.addProperty("peerid", peer);
        push.addProperty("sender", peer);
        String nick = ((User) user(peer)).nick;
        push.addProperty("title", nick);
        pushTask(uid, push, nick, (prefix(call).isEmpty() ? "语音" : "视频") + "通话结束，彼此陪伴"
                + String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    /** Sends uid the push task with an alert of title (and body, when not null) on its long connection. */
    private void pushTask(int uid, JsonObject push, String title, String body) {
        JsonObject alert = new JsonObject();
        alert.addProperty("title", title);
        if (body != null) alert.addProperty("body", body);
        push.add("alert", alert);
        JsonArray tasks = new JsonArray();
        tasks.add(push);
        socket.pushTasks(uid, tasks.toString());
    }

    /**
     * uid entered the room of the call's live (its c.jr): once both sides are in, both get
     * call.linked; a video call links by video.call.info alone.
     */
    public void enter(String liveId, int uid) {
        for (Call call : calls.values()) {
            if (liveId.equals(call.liveId) && prefix(call).isEmpty() && call.entered.add(uid) && call.entered.size() == 2) {
                JsonObject linked = typed("call.linked");
                linked.addProperty("liveid", call.liveId);
                linked.addProperty("remaining_time", 300);
                push(call.caller, linked);
                push(call.callee, linked);
            }
        }
    }

    /**
     * 2609 when the live has no linked call (it ended); otherwise peer_net is 1 while the other
     * side's long connection has dropped (it was logged in and is no more), else 0.
     */
    private ApiServer.Response keepAlive(ApiServer.Request r) {
        String liveId = r.query.getOrDefault("liveid", "");
        int uid = intParam(r, "uid");
        for (Call call : calls.values()) {
            if (liveId.equals(call.liveId)) {
                int peer = call.caller == uid ? call.callee : call.caller;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("peer_net", socket != null && socket.logins(peer) > 0 && !socket.isLoggedIn(peer) ? 1 : 0);
                return ApiServer.json(ApiServer.result(0, "", data));
            }
        }
        return ApiServer.json(ApiServer.result(2609, "通话已结束", null));
    }

    /** A male caller without minutes gets 10001 (not enough gold); everyone else may match. */
    private ApiServer.Response matchCheck(ApiServer.Request r) {
        int uid = intParam(r, "uid");
        User user = users.get(uid);
        if (user != null && user.gender == 1 && balances.containsKey(uid) && balances.get(uid) <= 0) {
            return ApiServer.json(ApiServer.result(10001, "", new JsonObject()));
        }
        return ApiServer.json(ApiServer.result(0, "", new JsonObject()));
    }

    /**
     * uid waits for a match of type (1 voice, 2 video). When someone else waits already, the two
     * are matched and leave the queue: both get c.match.succ (c.video.match.succ) naming the
     * sender, the male of the two (else the one who waited), who then calls the receiver.
     */
    private ApiServer.Response doMatch(ApiServer.Request r, int type) {
        int uid = intParam(r, "uid");
        List<Integer> queue = waiting.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
        Integer other = null;
        synchronized (queue) {
            for (Integer waiter : queue) {
                if (waiter != uid) {
                    other = waiter;
                    break;
                }
            }
            if (other == null) {
                if (!queue.contains(uid)) queue.add(uid);
            } else {
                queue.remove(other);
                queue.remove((Integer) uid);
            }
        }
        if (other != null) {
            User me = users.get(uid);
            boolean iSend = me != null && me.gender == 1 && !(users.containsKey(other) && users.get(other).gender == 1);
            int sender = iSend ? uid : other;
            int receiver = iSend ? other : uid;
            JsonObject pair = new JsonObject();
            pair.add("male", matchUser(sender));
            pair.add("female", matchUser(receiver));
            pairs.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(0, pair);
            JsonObject m = typed(type == 1 ? "c.match.succ" : "c.video.match.succ");
            m.add("sendUser", matchUser(sender));
            m.add("receiveUser", matchUser(receiver));
            later.schedule(() -> {
                push(sender, m);
                push(receiver, m);
            }, 200, TimeUnit.MILLISECONDS);
        }
        return ApiServer.json(ApiServer.result(0, "", new JsonObject()));
    }

    /** The pairs matched by type, page (from 0) of page_num. */
    private ApiServer.Response matchedPairs(ApiServer.Request r, int type) {
        int size = Math.max(1, r.intQuery("page_num", 20));
        int from = Math.max(0, r.intQuery("page", 0)) * size;
        List<JsonObject> activePairs = pairs.getOrDefault(type, java.util.Collections.emptyList());
        JsonArray users = new JsonArray();
        for (int i = from; i < Math.min(activePairs.size(), from + size); i++) {
            users.add(activePairs.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response selectableComments(ApiServer.Request r) {
        List<List<String>> comments = selectableComments.getOrDefault(intParam(r, "live_type"),
                java.util.Arrays.asList(new java.util.ArrayList<String>(), new java.util.ArrayList<String>()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("positive_comments", comments.get(0));
        data.put("negative_comments", comments.get(1));
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** A rating of a call: kept; the answer counts the ratings its payee has. */
    private ApiServer.Response rate(ApiServer.Request r) {
        JsonObject rating = r.json();
        ratings.add(rating);
        int count = 0;
        for (JsonObject given : ratings) {
            if (given.has("payee_uid") && given.get("payee_uid").equals(rating.get("payee_uid"))) count++;
        }
        return ApiServer.json(ApiServer.result(0, "", java.util.Collections.singletonMap("nComment", count)));
    }

    private ApiServer.Response stopMatch(ApiServer.Request r, int type) {
        List<Integer> queue = waiting.get(type);
        if (queue != null) queue.remove((Integer) intParam(r, "uid"));
        return ApiServer.json(ApiServer.result(0, "", new JsonObject()));
    }

    /** The users waiting for a match of a type. */
    public List<Integer> waiting(int type) {
        return waiting.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
    }

    private JsonObject matchUser(int uid) {
        User user = (User) user(uid);
        JsonObject u = new JsonObject();
        u.addProperty("id", user.id);
        u.addProperty("nick", user.nick);
        u.addProperty("gender", user.gender);
        u.addProperty("portrait", user.portrait);
        return u;
    }

    private boolean busy(int uid) {
        for (Call call : calls.values()) {
            if (call.caller == uid) return true;
        }
        return false;
    }

    private Map<String, Object> failMsg(int success, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("fail_msg", message);
        return m;
    }

    private Object user(int uid) {
        User user = users.get(uid);
        return user != null ? user : new User(uid, "", "", 0, "");
    }

    private JsonObject link(int uid, int slot) {
        JsonObject link = new JsonObject();
        link.addProperty("pladr_uid", uid);
        link.addProperty("slt", slot);
        link.addProperty("pladdr", "rtmp://127.0.0.1/link/" + uid);
        // ikPath: the player plays it through the engine
        link.addProperty("pull_addr", "rtmp://127.0.0.1/link/" + uid + "?ikPath=1");
        link.addProperty("pull_cdn", "");
        link.addProperty("mute", 0);
        link.addProperty("start_time", System.currentTimeMillis());
        link.add("u", new com.google.gson.Gson().toJsonTree(user(uid)));
        return link;
    }

    /** A video call's (call_type 1, 3 from a match) messages are the video.call.* ones. */
    private static String prefix(Call call) {
        return call.type == 1 || call.type == 3 ? "video." : "";
    }

    private static JsonObject typed(String tp) {
        JsonObject m = new JsonObject();
        m.addProperty("tp", tp);
        return m;
    }

    /** One s.m downlink with message m for uid. */
    private void push(int uid, JsonObject m) {
        push(uid, "s.m", m);
    }

    /** One downlink of event ev with message m for uid. */
    private void push(int uid, String ev, JsonObject m) {
        if (socket == null) return;
        JsonObject b = new JsonObject();
        b.addProperty("ev", ev);
        JsonObject message = new JsonObject();
        message.add("b", b);
        message.addProperty("userid", uid);
        if (m.has("liveid")) message.addProperty("liveid", m.get("liveid").getAsString());
        JsonArray ms = new JsonArray();
        ms.add(m);
        message.add("ms", ms);
        socket.push(uid, message.toString());
    }

    private static int intParam(ApiServer.Request r, String name) {
        try {
            String value = r.query.get(name);
            if (value == null && r.body.length > 0 && r.text().trim().startsWith("{")) {
                JsonObject body = r.json();
                value = body.has(name) ? body.get(name).getAsString() : null;
            }
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

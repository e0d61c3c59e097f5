// Stand-in for the API server's voice-card endpoints, which can't be had: it keeps the feed tabs,
// every voice card (author, tab, voice, background) and the likes in memory, and answers the feed
// (tabs, a page of cards per tab for the asking user), likes, heartbeat, the user's own card list
// and card creation from that data and the request (the asking user is the query's uid).
// ApiServer installs it; tests reach the data here.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class VoiceCardEndpoints {

    /** One voice card as the server keeps it. */
    public static final class Card {
        public final int id;
        public final int uid;
        public final int tabId;
        public final String voiceUrl;
        public final float duration;
        public final int dramaId;
        public final int backgroundId;
        public final int pos;

        public Card(int id, int uid, int tabId, String voiceUrl, float duration, int dramaId, int backgroundId, int pos) {
            this.id = id;
            this.uid = uid;
            this.tabId = tabId;
            this.voiceUrl = voiceUrl;
            this.duration = duration;
            this.dramaId = dramaId;
            this.backgroundId = backgroundId;
            this.pos = pos;
        }
    }

    private final ApiServer server;
    private final Map<Integer, String> tabs = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private final List<Card> cards = Collections.synchronizedList(new ArrayList<>());
    /** "uid:tab" to how many cards of the tab that user was already served. */
    private final Map<String, Integer> served = new ConcurrentHashMap<>();
    /** card id to the uids that liked it. */
    private final Map<Integer, Set<Integer>> likes = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);

    VoiceCardEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/drama/recommend_tabs", this::recommendTabs);
        server.route("GET", "/api/homepage/recommend_v2", this::recommendFeed);
        server.route("POST", "/api/card/relation/like", this::like);
        server.route("GET", "/api/card/relation/heartbeat", this::heartbeat);
        server.route("GET", "/api/voice_card/list", this::list);
        server.route("POST", "/api/voice_card/add", this::add);
        // the app sends the card as the query of a GET (CreateParam)
        server.route("GET", "/api/voice_card/add", this::add);
    }

    public void addTab(int id, String name) {
        tabs.put(id, name);
    }

    /** Adds a card of uid to the feed tab tabId; returns it. */
    public Card addCard(int uid, int tabId, String voiceUrl) {
        Card card = new Card(nextId.incrementAndGet(), uid, tabId, voiceUrl, 10f, 0, 0, 0);
        cards.add(card);
        return card;
    }

    /** Forgets all tabs, cards, likes and what was served. */
    public void clear() {
        tabs.clear();
        cards.clear();
        served.clear();
        likes.clear();
    }

    public List<Card> cards() {
        return new ArrayList<>(cards);
    }

    /** The uids that liked the card. */
    public Set<Integer> likesOf(int cardId) {
        return likes.getOrDefault(cardId, Collections.emptySet());
    }

    private ApiServer.Response recommendTabs(ApiServer.Request r) {
        JsonArray list = new JsonArray();
        synchronized (tabs) {
            for (Map.Entry<Integer, String> e : tabs.entrySet()) {
                JsonObject tab = new JsonObject();
                tab.addProperty("id", e.getKey());
                tab.addProperty("name", e.getValue());
                list.add(tab);
            }
        }
        JsonObject data = new JsonObject();
        data.add("tabs", list);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The next count cards of the tab the asking user was not served yet (not their own). */
    private ApiServer.Response recommendFeed(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        int tabId = r.intQuery("tab_id", 0);
        int count = r.intQuery("count", 10);
        List<Card> ofTab = new ArrayList<>();
        for (Card c : cards()) {
            if (c.tabId == tabId && c.uid != uid) ofTab.add(c);
        }
        String key = uid + ":" + tabId;
        int from = Math.min(served.getOrDefault(key, 0), ofTab.size());
        int to = Math.min(from + Math.max(count, 0), ofTab.size());
        served.put(key, to);
        JsonArray feeds = new JsonArray();
        for (Card c : ofTab.subList(from, to)) {
            JsonObject o = toJson(c);
            JsonObject user = server.users().find(c.uid);
            if (user != null) o.add("user", user);
            o.addProperty("card_fan_num", likesOf(c.id).size());
            o.addProperty("is_like_me", uid != 0 && likedAnyOf(c.uid, uid));
            feeds.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("voice_feeds", feeds);
        data.addProperty("gender", -1);
        data.addProperty("timbre", -1);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Whether liker liked any card of author. */
    private boolean likedAnyOf(int liker, int author) {
        for (Card c : cards()) {
            if (c.uid == author && likesOf(c.id).contains(liker)) return true;
        }
        return false;
    }

    private ApiServer.Response like(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        int cardId;
        try {
            cardId = Integer.parseInt(r.param("card_id"));
        } catch (NumberFormatException e) {
            return ApiServer.json(ApiServer.result(400, "card_id missing", null));
        }
        Card card = null;
        for (Card c : cards()) {
            if (c.id == cardId) card = c;
        }
        if (card == null) return ApiServer.json(ApiServer.result(404, "no such card", null));
        likes.computeIfAbsent(cardId, k -> ConcurrentHashMap.newKeySet()).add(uid);
        JsonObject data = new JsonObject();
        data.addProperty("heartbeat_played", 0);
        // 3: both like each other (the author liked a card of the liker too).
        data.addProperty("user_relation", likedAnyOf(card.uid, uid) ? 3 : 1);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response heartbeat(ApiServer.Request r) {
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** The cards of user_id, in their positions. */
    private ApiServer.Response list(ApiServer.Request r) {
        int userId = r.intQuery("user_id", r.intQuery("uid", 0));
        JsonArray list = new JsonArray();
        for (Card c : cards()) {
            if (c.uid == userId) list.add(toJson(c));
        }
        JsonObject o = ApiServer.result(0, "", null);
        o.add("list", list);
        return ApiServer.json(o);
    }

    /** Creates a card of the asking user from the uploaded voice. */
    private ApiServer.Response add(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        String voice = r.param("voice_url");
        if (uid == 0 || voice.isEmpty()) return ApiServer.json(ApiServer.result(400, "uid or voice_url missing", null));
        Card card = new Card(nextId.incrementAndGet(), uid, 0, voice, floatOf(r.param("duration")),
                intOf(r.param("drama_id")), intOf(r.param("background_id")), intOf(r.param("pos")));
        cards.add(card);
        return ApiServer.json(ApiServer.result(0, "", toJson(card)));
    }

    private static JsonObject toJson(Card c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("uid", c.uid);
        o.addProperty("tab_id", c.tabId);
        o.addProperty("voice_url", c.voiceUrl);
        o.addProperty("duration", c.duration);
        o.addProperty("drama_id", c.dramaId);
        o.addProperty("background_id", c.backgroundId);
        o.addProperty("pos", c.pos);
        o.addProperty("background_type", 0);
        o.addProperty("background_url", "");
        o.addProperty("cover_url", "");
        o.addProperty("status", 1);
        return o;
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float floatOf(String s) {
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}

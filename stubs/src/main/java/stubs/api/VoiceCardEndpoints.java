// Stand-in for the API server's voice-card endpoints, which can't be had: it keeps the feed tabs,
// every voice card (author, tab, voice, background) and the likes in memory, and answers the feed
// (tabs, a page of cards per tab for the asking user), likes, heartbeat, the user's own card list,
// whether users have a card, card creation, the recommended card and deletion from that data and
// the request (the asking user is the query's uid).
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
        /** The card its author set as recommended (one per tab). */
        public volatile boolean recommend;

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

    /** One like of a card: who, how many hearts, when, and whether the author has seen it. */
    public static final class Like {
        public final int cardId;
        public final int liker;
        public int count;
        public final long timestamp;
        public boolean unread = true;

        Like(int cardId, int liker, int count, long timestamp) {
            this.cardId = cardId;
            this.liker = liker;
            this.count = count;
            this.timestamp = timestamp;
        }
    }

    /** Every like, newest last; one entry per card and liker, its count summed. */
    private final List<Like> likeRecords = Collections.synchronizedList(new ArrayList<>());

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
        server.route("POST", "/api/card/relation/list", this::relationList);
        server.route("GET", "/api/card/relation/card_likeds", this::cardLikeds);
        server.route("GET", "/api/card/relation/clean_liked_unread", this::cleanLikedUnread);
        server.route("GET", "/api/voice_card/get", this::get);
        server.route("GET", "/api/voice_card/set_hot", this::setHot);
        server.route("POST", "/api/voice_card/delete", this::delete);
        server.route("POST", "/api/user/honors", this::honors);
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
        likeRecords.clear();
    }

    /** The likes of the cards of author, newest first. */
    public List<Like> likesTo(int author) {
        List<Like> out = new ArrayList<>();
        synchronized (likeRecords) {
            for (Like l : likeRecords) {
                Card c = card(l.cardId);
                if (c != null && c.uid == author) out.add(0, l);
            }
        }
        return out;
    }

    private Card card(int id) {
        for (Card c : cards()) {
            if (c.id == id) return c;
        }
        return null;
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

    /** POST /api/user/honors (uids, the list the app sends): whether each of the users has a voice card. */
    private ApiServer.Response honors(ApiServer.Request r) {
        JsonArray list = new JsonArray();
        java.util.regex.Matcher uid = java.util.regex.Pattern.compile("\\d+").matcher(r.param("uids"));
        while (uid.find()) {
            int id = Integer.parseInt(uid.group());
            JsonObject honor = new JsonObject();
            honor.addProperty("uid", id);
            honor.addProperty("has_card", cards().stream().anyMatch(c -> c.uid == id));
            list.add(honor);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ApiServer.json(ApiServer.result(0, "", data));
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
        boolean likeEach = addLike(cardId, uid, Math.max(intOf(r.param("card_like_num")), 1));
        JsonObject data = new JsonObject();
        data.addProperty("heartbeat_played", 0);
        // 3: both like each other (the author liked a card of the liker too).
        data.addProperty("user_relation", likeEach ? 3 : 1);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /**
     * Records that liker gave card cardId hearts likes; whether the card's author liked a card of
     * the liker too.
     */
    public boolean addLike(int cardId, int uid, int hearts) {
        Card card = card(cardId);
        likes.computeIfAbsent(cardId, k -> ConcurrentHashMap.newKeySet()).add(uid);
        Like record = null;
        synchronized (likeRecords) {
            for (Like l : likeRecords) {
                if (l.cardId == cardId && l.liker == uid) record = l;
            }
            if (record == null) likeRecords.add(new Like(cardId, uid, hearts, System.currentTimeMillis() / 1000));
            else {
                record.count += hearts;
                record.unread = true;
            }
        }
        return card != null && likedAnyOf(card.uid, uid);
    }

    /** Who liked card_id (of author_uid), from start, count of them: their portrait and hearts. */
    private ApiServer.Response relationList(ApiServer.Request r) {
        int cardId = intOf(r.param("card_id"));
        int start = Math.max(intOf(r.param("start")), 0);
        int count = intOf(r.param("count"));
        JsonArray list = new JsonArray();
        List<Like> ofCard = new ArrayList<>();
        synchronized (likeRecords) {
            for (Like l : likeRecords) {
                if (l.cardId == cardId) ofCard.add(l);
            }
        }
        for (Like l : ofCard.subList(Math.min(start, ofCard.size()), Math.min(start + Math.max(count, 0), ofCard.size()))) {
            JsonObject user = new JsonObject();
            JsonObject liker = server.users().find(l.liker);
            user.addProperty("portrait", liker != null && liker.has("portrait") ? liker.get("portrait").getAsString() : "");
            JsonObject o = new JsonObject();
            o.add("user", user);
            o.addProperty("card_like_num", l.count);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The likes of the asking user's cards, newest first, a page of them, with the unread count. */
    private ApiServer.Response cardLikeds(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        int start = Math.max(r.intQuery("start", 0), 0);
        int count = r.intQuery("count", 20);
        List<Like> all = likesTo(uid);
        int unread = 0;
        for (Like l : all) {
            if (l.unread) unread++;
        }
        JsonArray list = new JsonArray();
        for (Like l : all.subList(Math.min(start, all.size()), Math.min(start + Math.max(count, 0), all.size()))) {
            JsonObject o = new JsonObject();
            JsonObject liker = server.users().find(l.liker);
            o.add("user", liker != null ? liker : new JsonObject());
            o.addProperty("unread", l.unread ? 1 : 0);
            o.addProperty("card_id", l.cardId);
            o.addProperty("card_like_num", l.count);
            o.addProperty("card_pic", "");
            o.addProperty("timestamp", l.timestamp);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("start", start);
        data.addProperty("unread_count", unread);
        data.add("list", list);
        data.addProperty("total", all.size());
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Marks every like of the asking user's cards as seen. */
    private ApiServer.Response cleanLikedUnread(ApiServer.Request r) {
        for (Like l : likesTo(r.intQuery("uid", 0))) l.unread = false;
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** One card by card_id. */
    private ApiServer.Response get(ApiServer.Request r) {
        Card c = card(r.intQuery("card_id", 0));
        if (c == null) return ApiServer.json(ApiServer.result(404, "no such card", null));
        return ApiServer.json(ApiServer.result(0, "", toJson(c)));
    }

    /** The asking user's card card_id becomes the recommended one of its tab. */
    private ApiServer.Response setHot(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        Card hot = card(r.intQuery("card_id", 0));
        if (hot == null || hot.uid != uid) return ApiServer.json(ApiServer.result(404, "no such card", null));
        for (Card c : cards()) {
            if (c.uid == uid && c.tabId == hot.tabId) c.recommend = c == hot;
        }
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** Deletes the asking user's cards among ids (a JSON list). */
    private ApiServer.Response delete(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        List<Integer> ids = new ArrayList<>();
        try {
            for (com.google.gson.JsonElement id : com.google.gson.JsonParser.parseString(r.param("ids")).getAsJsonArray()) ids.add(id.getAsInt());
        } catch (RuntimeException e) {
            return ApiServer.json(ApiServer.result(400, "ids missing", null));
        }
        if (!cards.removeIf(c -> c.uid == uid && ids.contains(c.id))) {
            return ApiServer.json(ApiServer.result(404, "no such card", null));
        }
        return ApiServer.json(ApiServer.result(0, "", null));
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
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("voice_cards", list); // the profile's card list (UserCardStrategy) reads this key
        JsonObject o = ApiServer.result(0, "", data);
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
        o.addProperty("is_recommend", c.recommend ? 1 : 0);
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

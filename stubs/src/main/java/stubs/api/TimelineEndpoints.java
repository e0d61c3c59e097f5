// Stand-in for the API server's timeline (moments) endpoints, which can't be had: it keeps the posts,
// their likes and comments and each poster's notices in memory, and answers the feeds, the post
// detail, creating a post, liking, commenting and the notice list from that data and the request
// (the asking user is the query's uid). ApiServer installs it; tests reach the data here.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts are kept newest first in one shared list, and deleting only flags a post; post() and
 * visible() skip flagged posts, so the detail, like, comment and delete routes answer 1102 for
 * them and the feeds leave them out. One counter numbers posts, comments and notices alike. now()
 * hands out seconds that are at least one past the last value it gave, so create times are
 * strictly increasing and serve as the paging cursor for the follower and user feeds. A like or
 * comment by someone other than the poster, and a reply naming a third user, puts a notice at the
 * front of the recipient's list; the unread count is that list's size, and nothing here clears it.
 */
public final class TimelineEndpoints {

    /** Posts per feed page. */
    public static final int PAGE = 10;
    /** Notices per page of the notice list. */
    public static final int NOTICE_PAGE = 20;

    /** One post as the server keeps it. */
    public static final class Post {
        public final String id;
        public final int uid;
        public final String text;
        public final int type;
        public final List<String> images;
        public final JsonObject video;
        public final long createTime;
        public final Set<Integer> likers = ConcurrentHashMap.newKeySet();
        public final Set<Integer> reporters = ConcurrentHashMap.newKeySet();
        public final List<JsonObject> comments = Collections.synchronizedList(new ArrayList<>());
        public volatile boolean deleted;

        Post(String id, int uid, String text, int type, List<String> images, JsonObject video, long createTime) {
            this.id = id;
            this.uid = uid;
            this.text = text;
            this.type = type;
            this.images = images;
            this.video = video;
            this.createTime = createTime;
        }
    }

    private final ApiServer server;
    /** Newest first. */
    private final List<Post> posts = Collections.synchronizedList(new ArrayList<>());
    /** uid of a poster to the notices of likes and comments on their posts, newest first. */
    private final Map<Integer, List<JsonObject>> notices = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    /** Seconds of the last post, comment or notice: each new one is dated now, later than the one before. */
    private final AtomicInteger clock = new AtomicInteger();

    TimelineEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/post/recommend", this::recommend);
        server.route("GET", "/api/post/followers_feed", this::followersFeed);
        server.route("POST", "/api/post/feed/list", this::userFeed);
        server.route("POST", "/api/post/detail", this::detail);
        server.route("POST", "/api/post/create", this::create);
        server.route("POST", "/api/post/del", this::delete);
        server.route("POST", "/api/post/report", this::report);
        server.route("POST", "/api/post/like", r -> like(r, true));
        server.route("POST", "/api/post/unlike", r -> like(r, false));
        server.route("GET", "/api/post/comment/page", this::commentPage);
        server.route("POST", "/api/post/comment/create", this::createComment);
        server.route("POST", "/api/post/comment/delete", this::deleteComment);
        server.route("GET", "/api/post/notice/list", this::noticeList);
        server.route("GET", "/api/post/notice/unreadcount", this::unreadCount);
    }

    private int now() {
        return clock.updateAndGet(last -> Math.max(last + 1, (int) (System.currentTimeMillis() / 1000)));
    }

    /** Adds a text (and images) post of uid, as if uid had posted it now; returns its id. */
    public String addPost(int uid, String text, String... images) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, images);
        Post p = new Post("p" + ids.incrementAndGet(), uid, text, 0, list, null, now());
        posts.add(0, p);
        return p.id;
    }

    public Post post(String id) {
        synchronized (posts) {
            for (Post p : posts) if (p.id.equals(id) && !p.deleted) return p;
        }
        return null;
    }

    /** The posts of uid, newest first. */
    public List<Post> postsOf(int uid) {
        List<Post> out = new ArrayList<>();
        for (Post p : visible()) if (p.uid == uid) out.add(p);
        return out;
    }

    private List<Post> visible() {
        List<Post> out = new ArrayList<>();
        synchronized (posts) {
            for (Post p : posts) if (!p.deleted) out.add(p);
        }
        return out;
    }

    private ApiServer.Response recommend(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        List<Post> page = visible();
        JsonObject data = page(page.subList(0, Math.min(PAGE, page.size())), uid, page.size() > PAGE, 0);
        return ok(data);
    }

    /** Posts of the users uid follows, older than version_id (0: from the newest). */
    private ApiServer.Response followersFeed(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        long before = parseLong(r.query.get("version_id"));
        List<Post> all = new ArrayList<>();
        for (Post p : visible()) {
            if (server.social().follows(uid, p.uid) && (before <= 0 || p.createTime < before)) all.add(p);
        }
        List<Post> page = all.subList(0, Math.min(PAGE, all.size()));
        long next = page.isEmpty() ? before : page.get(page.size() - 1).createTime;
        return ok(page(page, uid, all.size() > PAGE, next));
    }

    /** One user's posts: count of them older than time (0: from the newest), with the user's total. */
    private ApiServer.Response userFeed(ApiServer.Request r) {
        JsonObject body = r.json();
        int owner = intOf(body.get("uid"));
        long time = parseLong(body.has("time") ? body.get("time").getAsString() : "0");
        int count = Math.max(0, intOf(body.get("count")));
        List<Post> mine = postsOf(owner);
        List<Post> older = new ArrayList<>();
        for (Post p : mine) if (time <= 0 || p.createTime < time) older.add(p);
        List<Post> page = older.subList(0, Math.min(count, older.size()));
        JsonObject data = page(page, r.intQuery("uid", 0), older.size() > count, 0);
        data.addProperty("all_post_count", mine.size());
        return ok(data);
    }

    private ApiServer.Response detail(ApiServer.Request r) {
        Post p = post(r.json().get("post_id").getAsString());
        if (p == null) return ApiServer.json(ApiServer.result(1102, "动态已删除", null));
        return ok(item(p, r.intQuery("uid", 0)));
    }

    /** Text of at most 140 characters, with image urls (type 0) or a video (type 1). */
    private ApiServer.Response create(ApiServer.Request r) {
        JsonObject body = r.json();
        int uid = r.intQuery("uid", 0);
        String text = body.has("content") ? body.get("content").getAsString() : "";
        int type = intOf(body.get("type"));
        List<String> images = new ArrayList<>();
        JsonElement medias = body.get("medias");
        if (medias != null && medias.isJsonArray()) {
            for (JsonElement m : medias.getAsJsonArray()) images.add(m.getAsJsonObject().get("url").getAsString());
        }
        JsonElement video = body.get("video");
        JsonObject v = video != null && video.isJsonObject() ? video.getAsJsonObject() : null;
        if (text.length() > 140) return ApiServer.json(ApiServer.result(400, "内容过长", null));
        if (text.trim().isEmpty() && images.isEmpty() && v == null) return ApiServer.json(ApiServer.result(400, "内容为空", null));
        Post p = new Post("p" + ids.incrementAndGet(), uid, text, type, images, v, now());
        posts.add(0, p);
        return ok(postJson(p, uid));
    }

    /** Only the poster deletes a post. */
    private ApiServer.Response delete(ApiServer.Request r) {
        Post p = post(r.json().get("post_id").getAsString());
        if (p == null) return ApiServer.json(ApiServer.result(1102, "动态已删除", null));
        if (p.uid != r.intQuery("uid", 0)) return ApiServer.json(ApiServer.result(403, "无权删除", null));
        p.deleted = true;
        return ok(null);
    }

    /** A report of a post by the asking user. */
    private ApiServer.Response report(ApiServer.Request r) {
        Post p = post(r.json().get("post_id").getAsString());
        if (p == null) return ApiServer.json(ApiServer.result(1102, "动态已删除", null));
        p.reporters.add(r.intQuery("uid", 0));
        return ok(null);
    }

    private ApiServer.Response like(ApiServer.Request r, boolean like) {
        int uid = r.intQuery("uid", 0);
        Post p = post(r.json().get("post_id").getAsString());
        if (p == null) return ApiServer.json(ApiServer.result(1102, "动态已删除", null));
        if (like) {
            if (p.likers.add(uid) && uid != p.uid) notice(p, uid, 0, null);
        } else {
            p.likers.remove(uid);
        }
        return ok(null);
    }

    /** Comments oldest first, PAGE at a time, after the comment whose id is last_id. */
    private ApiServer.Response commentPage(ApiServer.Request r) {
        Post p = post(r.query.getOrDefault("post_id", ""));
        if (p == null) return ApiServer.json(ApiServer.result(1102, "动态已删除", null));
        int lastId = r.intQuery("last_id", 0);
        List<JsonObject> after = new ArrayList<>();
        synchronized (p.comments) {
            for (JsonObject c : p.comments) if (c.get("id").getAsInt() > lastId) after.add(c);
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : after.subList(0, Math.min(PAGE, after.size()))) list.add(c);
        JsonObject data = new JsonObject();
        data.add("comments", list);
        data.addProperty("is_last", after.size() > PAGE ? 0 : 1);
        return ok(data);
    }

    /** A comment, or a reply when content.reply names a user; the poster is noticed of others' comments. */
    private ApiServer.Response createComment(ApiServer.Request r) {
        JsonObject body = r.json();
        int uid = r.intQuery("uid", 0);
        Post p = post(body.get("post_id").getAsString());
        if (p == null) return ApiServer.json(ApiServer.result(1102, "动态已删除", null));
        JsonObject content = body.getAsJsonObject("content");
        if (content == null || content.get("text").getAsString().trim().isEmpty()) {
            return ApiServer.json(ApiServer.result(400, "评论为空", null));
        }
        int id = ids.incrementAndGet();
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("post_id", p.id);
        c.addProperty("post_uid", p.uid);
        c.addProperty("comment_id", "c" + id);
        c.add("content", content);
        c.add("user_info", commentUser(uid));
        c.addProperty("create_time", now());
        p.comments.add(c);
        if (uid != p.uid) notice(p, uid, 3, c);
        JsonObject reply = content.getAsJsonObject("reply");
        int replyTo = reply == null ? 0 : intOf(reply.get("uid"));
        if (replyTo > 0 && replyTo != uid && replyTo != p.uid) notice(p, uid, 4, c, replyTo);
        return ok(c);
    }

    /** The comment's author or the poster deletes it; an unknown comment answers 1103. */
    private ApiServer.Response deleteComment(ApiServer.Request r) {
        JsonObject body = r.json();
        int uid = r.intQuery("uid", 0);
        Post p = post(body.get("post_id").getAsString());
        String commentId = body.get("comment_id").getAsString();
        if (p != null) {
            synchronized (p.comments) {
                for (JsonObject c : p.comments) {
                    if (!c.get("comment_id").getAsString().equals(commentId)) continue;
                    int author = c.getAsJsonObject("user_info").get("uid").getAsInt();
                    if (author != uid && p.uid != uid) return ApiServer.json(ApiServer.result(403, "无权删除", null));
                    p.comments.remove(c);
                    return ok(null);
                }
            }
        }
        return ApiServer.json(ApiServer.result(1103, "该评论已被删除", null));
    }

    /** uid's notices, newest first, NOTICE_PAGE at a time from the index seq_id. */
    private ApiServer.Response noticeList(ApiServer.Request r) {
        List<JsonObject> mine = new ArrayList<>(notices.getOrDefault(r.intQuery("uid", 0), Collections.emptyList()));
        int from = Math.max(0, r.intQuery("seq_id", 0));
        int to = Math.min(mine.size(), from + NOTICE_PAGE);
        JsonArray msgs = new JsonArray();
        for (JsonObject n : mine.subList(Math.min(from, to), to)) msgs.add(n);
        JsonObject data = new JsonObject();
        data.add("msgs", msgs);
        data.addProperty("seq_id", to);
        data.addProperty("has_more", to < mine.size() ? 1 : 0);
        return ok(data);
    }

    private ApiServer.Response unreadCount(ApiServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("unread_count", notices.getOrDefault(r.intQuery("uid", 0), Collections.emptyList()).size());
        return ok(data);
    }

    private void notice(Post p, int from, int type, JsonObject comment) {
        notice(p, from, type, comment, p.uid);
    }

    private void notice(Post p, int from, int type, JsonObject comment, int to) {
        JsonObject n = new JsonObject();
        n.addProperty("type", type);
        n.add("post_detail", item(p, to));
        if (comment != null) n.add("current_comment", comment);
        n.addProperty("notify_id", ids.incrementAndGet());
        n.addProperty("create_time", now());
        n.add("user_info", userModel(from));
        notices.computeIfAbsent(to, k -> Collections.synchronizedList(new ArrayList<>())).add(0, n);
    }

    private JsonObject page(List<Post> list, int viewer, boolean hasMore, long nextVersion) {
        JsonArray items = new JsonArray();
        for (Post p : list) items.add(item(p, viewer));
        JsonObject data = new JsonObject();
        data.add("list", items);
        data.addProperty("all_post_count", list.size());
        data.addProperty("version_id", nextVersion);
        data.addProperty("has_more", hasMore ? 1 : 0);
        return data;
    }

    /** A TimelinePost: the post and its poster. */
    private JsonObject item(Post p, int viewer) {
        JsonObject o = new JsonObject();
        o.add("post", postJson(p, viewer));
        o.add("user_info", userModel(p.uid));
        return o;
    }

    private JsonObject postJson(Post p, int viewer) {
        JsonObject content = new JsonObject();
        JsonArray images = new JsonArray();
        for (String url : p.images) {
            JsonObject i = new JsonObject();
            i.addProperty("url", url);
            images.add(i);
        }
        content.add("images", images);
        if (p.video != null) content.add("video", p.video);
        content.addProperty("type", p.type);
        content.addProperty("text", p.text);
        JsonObject o = new JsonObject();
        o.addProperty("post_id", p.id);
        o.add("content", content);
        o.addProperty("uid", p.uid);
        o.addProperty("create_time", p.createTime);
        o.addProperty("comment_num", p.comments.size());
        o.addProperty("like_num", p.likers.size());
        o.addProperty("like_status", p.likers.contains(viewer) ? 1 : 0);
        o.addProperty("is_delete", p.deleted ? 1 : 0);
        o.addProperty("visit_count", 0);
        o.addProperty("city", "");
        return o;
    }

    private JsonObject userModel(int uid) {
        JsonObject user = server.users().find(uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", uid);
        o.addProperty("nick", user != null && user.has("nick") ? user.get("nick").getAsString() : "");
        o.addProperty("portrait", user != null && user.has("portrait") ? user.get("portrait").getAsString() : "");
        if (user != null && user.has("gender")) o.add("gender", user.get("gender"));
        if (user != null && user.has("birth")) o.add("birth", user.get("birth"));
        return o;
    }

    private JsonObject commentUser(int uid) {
        JsonObject model = userModel(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.add("nick", model.get("nick"));
        o.add("portrait", model.get("portrait"));
        o.addProperty("is_vip", 0);
        return o;
    }

    private static ApiServer.Response ok(JsonElement data) {
        JsonObject o = ApiServer.result(0, "", null);
        if (data != null) o.add("data", data);
        return ApiServer.json(o);
    }

    private static int intOf(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

// Stand-in for the API server's family endpoints, which can't be had: it keeps the families (owner,
// members and their roles, name, cover, notice, contributions, today's sign-ins) and their join
// applications in memory and answers the apply, apply-list, audit, my-family, create check,
// create, edit, rank, search, detail, group info, family chat, members, members rank, member permission, mute,
// role, put-out, share card, invite, sign-in, quit and dissolve calls from
// that data and the request (the asker is the query's uid). ApiServer installs it; tests reach the
// data here.
package stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FamilyEndpoints {

    /** Applications listed per page. */
    private static final int PAGE = 20;

    private static final class Family {
        final int owner;
        final Set<Integer> members = new LinkedHashSet<>();
        /** Member uid -> role (2 deputy, 3 elder); the owner is role 1, others 127. */
        final Map<Integer, Integer> roles = new LinkedHashMap<>();
        /** Members signed in today. */
        final Set<Integer> signedIn = new LinkedHashSet<>();
        String title = "";
        String cover = "";
        String notice = "";
        int day;
        int week;
        int total;
        /** Member uid -> what they gave the family. */
        final Map<Integer, Integer> contributions = new LinkedHashMap<>();
        /** Users a member invited, in the order invited. */
        final Set<Integer> invited = new LinkedHashSet<>();
        /** Applicant uid -> reason, oldest first. */
        final Map<Integer, String> applications = new LinkedHashMap<>();

        Family(int owner) {
            this.owner = owner;
            members.add(owner);
        }
    }

    private final ApiServer server;
    private final Map<Integer, Family> families = new ConcurrentHashMap<>();

    FamilyEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/chatgroup/my_family", this::myFamily);
        server.route("GET", "/api/chatgroup/add_check", this::addCheck);
        server.route("POST", "/api/chatgroup/add", this::add);
        server.route("POST", "/api/chatgroup/update", this::update);
        server.route("GET", "/api/family/rank", this::rank);
        server.route("GET", "/api/family/search", this::search);
        server.route("GET", "/api/chatgroup/family_info", this::info);
        server.route("GET", "/api/chatgroup/family_group_info", this::groupInfo);
        server.route("GET", "/api/chatgroup/family_chat", this::familyChat);
        server.route("GET", "/api/chatgroup/members", this::membersList);
        server.route("GET", "/api/family/signin", this::signIn);
        server.route("POST", "/api/chatgroup/quit", this::quit);
        server.route("POST", "/api/chatgroup/delete", this::delete);
        server.route("POST", "/api/chatgroup/family_apply", this::apply);
        server.route("GET", "/api/chatgroup/family_apply_list", this::applyList);
        server.route("POST", "/api/chatgroup/family_apply_audit", this::audit);
        server.route("GET", "/api/family/members_rank", this::membersRank);
        server.route("POST", "/api/chatgroup/member_permission", this::memberPermission);
        server.route("POST", "/api/chatgroup/forbidden", this::forbidden);
        server.route("POST", "/api/chatgroup/set_role", this::setRole);
        server.route("POST", "/api/chatgroup/family_del_member", this::delMember);
        server.route("GET", "/api/chatgroup/share_info", this::shareInfo);
        server.route("POST", "/api/chatgroup/invite", this::invite);
    }

    /** A family fid led by owner, its only member. */
    public void addFamily(int fid, int owner) {
        families.put(fid, new Family(owner));
    }

    /** A named family fid led by owner with its day, week and total contributions. */
    public synchronized void addFamily(int fid, int owner, String title, String notice, int day, int week, int total) {
        Family family = new Family(owner);
        family.title = title;
        family.notice = notice;
        family.day = day;
        family.week = week;
        family.total = total;
        families.put(fid, family);
        server.groupChat().addGroup(fid, "family", title);
    }

    /** Makes uid a member of fid. */
    public synchronized void addMember(int fid, int uid) {
        families.get(fid).members.add(uid);
    }

    /** Sets what member uid gave family fid. */
    public synchronized void setContribution(int fid, int uid, int contribution) {
        families.get(fid).contributions.put(uid, contribution);
    }

    /** The role of uid in fid: 1 owner, 2 deputy, 3 elder, 127 other. */
    public synchronized int roleOf(int fid, int uid) {
        return role(families.get(fid), uid);
    }

    /** Gives member uid of fid the role (2 deputy, 3 elder, 127 none). */
    public synchronized void giveRole(int fid, int uid, int role) {
        if (role == 127) families.get(fid).roles.remove(uid);
        else families.get(fid).roles.put(uid, role);
    }

    /** The name of fid, or null when there is no such family. */
    public synchronized String title(int fid) {
        Family family = families.get(fid);
        return family == null ? null : family.title;
    }

    /** The fid of the family uid belongs to, 0 for none. */
    private int familyOf(int uid) {
        for (Map.Entry<Integer, Family> e : families.entrySet()) {
            if (e.getValue().members.contains(uid)) return e.getKey();
        }
        return 0;
    }

    /** The family uid belongs to as the asker sees it (as a list row), or null for none. */
    public synchronized JsonObject familyRowOf(int uid, int asker) {
        Family family = families.get(familyOf(uid));
        return family == null ? null : simple(familyOf(uid), family, asker);
    }

    private JsonObject user(int uid) {
        JsonObject user = server.users().find(uid);
        if (user != null) {
            user = user.deepCopy();
        } else {
            user = new JsonObject();
            user.addProperty("id", uid);
            user.addProperty("nick", "");
            user.addProperty("portrait", "");
            user.addProperty("birth", "");
        }
        return user;
    }

    private static int role(Family family, int uid) {
        if (uid == family.owner) return 1;
        Integer role = family.roles.get(uid);
        return role == null ? 127 : role;
    }

    /** The family as a list row for the asker: status 1 member, 2 applied, 0 neither. */
    private JsonObject simple(int fid, Family family, int asker) {
        JsonObject o = new JsonObject();
        o.addProperty("liveid", fid);
        o.addProperty("uid", family.owner);
        o.addProperty("title", family.title);
        o.addProperty("cover", family.cover);
        o.addProperty("notice", family.notice);
        o.addProperty("status", family.members.contains(asker) ? 1 : family.applications.containsKey(asker) ? 2 : 0);
        o.addProperty("member_count", family.members.size());
        o.addProperty("contribution", family.total);
        o.addProperty("day_contribution", family.day);
        o.addProperty("week_contribution", family.week);
        o.addProperty("total_contribution", family.total);
        o.add("creator", user(family.owner));
        return o;
    }

    /** The asker's family with its owner and contributions; chatgroup is null for none. */
    private synchronized ApiServer.Response myFamily(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        int fid = familyOf(uid);
        JsonObject data = new JsonObject();
        Family family = families.get(fid);
        if (family != null) {
            data.add("chatgroup", simple(fid, family, uid));
            data.add("creator", user(family.owner));
        }
        data.addProperty("member_count", family == null ? 0 : family.members.size());
        data.addProperty("day_contribution", family == null ? 0 : family.day);
        data.addProperty("week_contribution", family == null ? 0 : family.week);
        data.addProperty("total_contribution", family == null ? 0 : family.total);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** A user who already belongs to a family can't create another. */
    private synchronized ApiServer.Response addCheck(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(401, "未登录", null));
        if (familyOf(uid) != 0) return ApiServer.json(ApiServer.result(1202, "你已经加入了家族", null));
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** The asker founds a family from title, cover and notice and leads it; its group chat opens. */
    private synchronized ApiServer.Response add(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        JsonObject body = r.json();
        if (uid == 0) return ApiServer.json(ApiServer.result(401, "未登录", null));
        if (familyOf(uid) != 0) return ApiServer.json(ApiServer.result(1202, "你已经加入了家族", null));
        String title = text(body, "title");
        if (title.trim().isEmpty()) return ApiServer.json(ApiServer.result(400, "家族名称不能为空", null));
        int fid = 1;
        for (int id : families.keySet()) fid = Math.max(fid, id + 1);
        addFamily(fid, uid, title, text(body, "notice"), 0, 0, 0);
        families.get(fid).cover = text(body, "cover");
        JsonObject data = new JsonObject();
        data.addProperty("liveid", fid);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The owner changes the name, cover and notice. */
    private synchronized ApiServer.Response update(ApiServer.Request r) {
        JsonObject body = r.json();
        Family family = families.get(intField(body, "liveid"));
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        if (r.intQuery("uid", 0) != family.owner) return ApiServer.json(ApiServer.result(403, "无权限", null));
        family.title = text(body, "title");
        family.cover = text(body, "cover");
        family.notice = text(body, "notice");
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** Families by the day (1), week (2) or total (3) contribution, most first, count from start. */
    private synchronized ApiServer.Response rank(ApiServer.Request r) {
        int type = r.intQuery("type", 3);
        List<Integer> ids = new ArrayList<>(families.keySet());
        ids.sort((a, b) -> Integer.compare(value(families.get(b), type), value(families.get(a), type)));
        return page(r, ids, type);
    }

    private static int value(Family family, int type) {
        return type == 1 ? family.day : type == 2 ? family.week : family.total;
    }

    /** Families whose name holds the keyword, or whose id it is. */
    private synchronized ApiServer.Response search(ApiServer.Request r) {
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Family> e : families.entrySet()) {
            if (!keyword.isEmpty() && (e.getValue().title.contains(keyword) || String.valueOf(e.getKey()).equals(keyword))) {
                ids.add(e.getKey());
            }
        }
        return page(r, ids, 3);
    }

    /** A page of the families, each with its contribution of the rank type. */
    private ApiServer.Response page(ApiServer.Request r, List<Integer> ids, int type) {
        int start = Math.max(0, Math.min(ids.size(), r.intQuery("start", 0)));
        int count = r.intQuery("count", 20);
        int end = Math.min(ids.size(), start + Math.max(0, count));
        int uid = r.intQuery("uid", 0);
        JsonArray list = new JsonArray();
        for (int fid : ids.subList(start, end)) {
            JsonObject family = simple(fid, families.get(fid), uid);
            family.addProperty("contribution", value(families.get(fid), type));
            list.add(family);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", ids.size());
        data.addProperty("start", start);
        data.add("familys", list);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private JsonObject member(Family family, int uid) {
        JsonObject m = user(uid);
        m.addProperty("role", role(family, uid));
        m.addProperty("is_creator", uid == family.owner ? 1 : 0);
        Integer given = family.contributions.get(uid);
        m.addProperty("contribution", given == null ? 0 : given);
        return m;
    }

    /** The family as its detail screen shows it to the asker. */
    private synchronized ApiServer.Response info(ApiServer.Request r) {
        int fid = r.intQuery("liveid", 0);
        Family family = families.get(fid);
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        int uid = r.intQuery("uid", 0);
        JsonObject data = simple(fid, family, uid);
        data.addProperty("slot", fid);
        data.addProperty("is_member", family.members.contains(uid) ? 1 : 0);
        data.addProperty("role", family.members.contains(uid) ? role(family, uid) : 0);
        data.addProperty("sign_in", family.signedIn.contains(uid) ? 1 : 0);
        data.addProperty("is_deleted", 0);
        data.addProperty("member_limit", 500);
        List<Integer> byTotal = new ArrayList<>(families.keySet());
        byTotal.sort((a, b) -> Integer.compare(families.get(b).total, families.get(a).total));
        List<Integer> byWeek = new ArrayList<>(families.keySet());
        byWeek.sort((a, b) -> Integer.compare(families.get(b).week, families.get(a).week));
        data.addProperty("weekly_rank", byWeek.indexOf(fid) + 1);
        data.addProperty("all_rank", byTotal.indexOf(fid) + 1);
        data.add("creator", member(family, family.owner));
        JsonArray members = new JsonArray();
        for (int m : family.members) members.add(member(family, m));
        data.add("members", members);
        JsonObject level = new JsonObject();
        level.addProperty("level", 1 + family.total / 1000);
        level.addProperty("current_level_max", 1000 * (1 + family.total / 1000));
        level.addProperty("total", family.total);
        data.add("level_info", level);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The group chat of the family (its liveid is the family's). */
    private synchronized ApiServer.Response groupInfo(ApiServer.Request r) {
        int fid = r.intQuery("liveid", 0);
        Family family = families.get(fid);
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        JsonObject info = new JsonObject();
        info.addProperty("type", "family");
        info.addProperty("liveid", fid);
        info.addProperty("slot", fid);
        info.addProperty("send_interval", 3);
        info.addProperty("title", family.title);
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.addProperty("send_interval", 3);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /**
     * The asker's family chat as the message list shows it: the family, its last message, and how
     * many messages of others came after version_id; has_family 0 when the asker has none.
     */
    private synchronized ApiServer.Response familyChat(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        int fid = familyOf(uid);
        Family family = families.get(fid);
        JsonObject data = new JsonObject();
        data.addProperty("has_family", family == null ? 0 : 1);
        data.addProperty("contact_type", 10000);
        if (family == null) return ApiServer.json(ApiServer.result(0, "", data));
        long after;
        try {
            after = Long.parseLong(r.param("version_id"));
        } catch (NumberFormatException e) {
            after = 0;
        }
        List<JsonObject> messages = server.groupChat().messages(fid);
        int unread = 0;
        for (JsonObject m : messages) {
            if (m.get("version_id").getAsLong() > after && m.get("uid").getAsInt() != uid) unread++;
        }
        data.add("family_info", simple(fid, family, uid));
        data.addProperty("new_msg_num", unread);
        if (!messages.isEmpty()) {
            JsonObject last = messages.get(messages.size() - 1).deepCopy();
            last.addProperty("is_sender", last.remove("uid").getAsInt() == uid ? 1 : 0);
            data.add("last_msg", last);
            data.addProperty("sort_key", last.get("create_time").getAsLong());
        }
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** The members by role, the owner apart; page (from 1) of pagesize ordinary members. */
    private synchronized ApiServer.Response membersList(ApiServer.Request r) {
        Family family = families.get(r.intQuery("liveid", 0));
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        int page = Math.max(1, r.intQuery("page", 1));
        int size = r.intQuery("pagesize", 20) <= 0 ? 20 : r.intQuery("pagesize", 20);
        // type 1 asks for the men only, 2 for the women only, 0 (or none) for everyone.
        int type = r.intQuery("type", 0);
        JsonArray deputies = new JsonArray();
        JsonArray elders = new JsonArray();
        List<Integer> others = new ArrayList<>();
        for (int uid : family.members) {
            if (type == 1 || type == 2) {
                JsonElement g = user(uid).get("gender");
                boolean male = g != null && !g.isJsonNull() && g.getAsInt() == 1;
                if (male != (type == 1)) continue;
            }
            int role = role(family, uid);
            if (role == 2) deputies.add(member(family, uid));
            else if (role == 3) elders.add(member(family, uid));
            else if (role != 1) others.add(uid);
        }
        int from = Math.min(others.size(), (page - 1) * size);
        int to = Math.min(others.size(), from + size);
        JsonArray members = new JsonArray();
        for (int uid : others.subList(from, to)) members.add(member(family, uid));
        JsonObject data = new JsonObject();
        data.add("creator", member(family, family.owner));
        data.add("deputies", page == 1 ? deputies : new JsonArray());
        data.add("elders", page == 1 ? elders : new JsonArray());
        data.add("members", members);
        data.addProperty("has_more", to < others.size() ? 1 : 0);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** A member signs in once a day; it adds 10 to the family's contributions. */
    private synchronized ApiServer.Response signIn(ApiServer.Request r) {
        Family family = families.get(r.intQuery("liveid", 0));
        int uid = r.intQuery("uid", 0);
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        if (!family.members.contains(uid)) return ApiServer.json(ApiServer.result(403, "不是家族成员", null));
        if (!family.signedIn.add(uid)) return ApiServer.json(ApiServer.result(1203, "今日已签到", null));
        family.day += 10;
        family.week += 10;
        family.total += 10;
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** A member other than the owner leaves. */
    private synchronized ApiServer.Response quit(ApiServer.Request r) {
        Family family = families.get(intField(r.json(), "liveid"));
        int uid = r.intQuery("uid", 0);
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        if (uid == family.owner) return ApiServer.json(ApiServer.result(1204, "族长不能退出家族", null));
        if (!family.members.remove(uid)) return ApiServer.json(ApiServer.result(403, "不是家族成员", null));
        family.roles.remove(uid);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** The owner dissolves the family. */
    private synchronized ApiServer.Response delete(ApiServer.Request r) {
        int fid = intField(r.json(), "liveid");
        Family family = families.get(fid);
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        if (r.intQuery("uid", 0) != family.owner) return ApiServer.json(ApiServer.result(403, "无权限", null));
        families.remove(fid);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The members of fid (empty when there is no such family). */
    public synchronized List<Integer> members(int fid) {
        Family family = families.get(fid);
        return family == null ? new ArrayList<>() : new ArrayList<>(family.members);
    }

    /** The users invited into fid. */
    public synchronized List<Integer> invited(int fid) {
        Family family = families.get(fid);
        return family == null ? new ArrayList<>() : new ArrayList<>(family.invited);
    }

    /** The uids still applying to fid. */
    public synchronized List<Integer> applicants(int fid) {
        Family family = families.get(fid);
        return family == null ? new ArrayList<>() : new ArrayList<>(family.applications.keySet());
    }

    /** The asker applies to join liveid with a reason; members and unknown families are refused. */
    private synchronized ApiServer.Response apply(ApiServer.Request r) {
        JsonObject body = r.json();
        Family family = families.get(intField(body, "liveid"));
        int uid = r.intQuery("uid", 0);
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        if (uid == 0) return ApiServer.json(ApiServer.result(401, "未登录", null));
        if (family.members.contains(uid)) return ApiServer.json(ApiServer.result(1201, "已是家族成员", null));
        JsonElement reason = body.get("reason");
        family.applications.put(uid, reason == null || reason.isJsonNull() ? "" : reason.getAsString());
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** The applications from version_id on (an index, 0 for the first page), PAGE at a time. */
    private synchronized ApiServer.Response applyList(ApiServer.Request r) {
        Family family = families.get(r.intQuery("liveid", 0));
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        List<Map.Entry<Integer, String>> all = new ArrayList<>(family.applications.entrySet());
        int from = Math.max(0, Math.min(all.size(), r.intQuery("version_id", 0)));
        int to = Math.min(all.size(), from + PAGE);
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String> application : all.subList(from, to)) {
            JsonObject user = server.users().find(application.getKey());
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", application.getKey());
                user.addProperty("nick", "");
            }
            JsonObject item = new JsonObject();
            item.add("user", user);
            item.addProperty("reason", application.getValue());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("next_version_id", to);
        data.addProperty("has_more", to < all.size() ? 1 : 0);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /**
     * The owner accepts (type 1) or refuses (type 2) the applications of uids, or all of them when
     * uids is empty; an accepted applicant becomes a member.
     */
    private synchronized ApiServer.Response audit(ApiServer.Request r) {
        JsonObject body = r.json();
        Family family = families.get(intField(body, "liveid"));
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        if (r.intQuery("uid", 0) != family.owner) return ApiServer.json(ApiServer.result(403, "无权限", null));
        int type = intField(body, "type");
        if (type != 1 && type != 2) return ApiServer.json(ApiServer.result(400, "type 错误", null));
        List<Integer> uids = new ArrayList<>();
        if (body.has("uids") && body.get("uids").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("uids")) uids.add(e.getAsInt());
        }
        if (uids.isEmpty()) uids.addAll(family.applications.keySet());
        for (int uid : uids) {
            if (family.applications.remove(uid) != null && type == 1) family.members.add(uid);
        }
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** The members by what they gave, most first; count from start. */
    private synchronized ApiServer.Response membersRank(ApiServer.Request r) {
        Family family = families.get(r.intQuery("liveid", 0));
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        List<Integer> uids = new ArrayList<>(family.members);
        uids.sort((a, b) -> Integer.compare(family.contributions.getOrDefault(b, 0), family.contributions.getOrDefault(a, 0)));
        int start = Math.max(0, Math.min(uids.size(), r.intQuery("start", 0)));
        int end = Math.min(uids.size(), start + Math.max(0, r.intQuery("count", 20)));
        JsonArray rank = new JsonArray();
        for (int uid : uids.subList(start, end)) rank.add(member(family, uid));
        JsonObject data = new JsonObject();
        data.addProperty("total", uids.size());
        data.add("rank", rank);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private JsonObject permission(int fid, Family family, int uid) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("role", family.members.contains(uid) ? role(family, uid) : 127);
        p.addProperty("is_forbidden", server.groupChat().isForbidden(fid, uid) ? 1 : 0);
        return p;
    }

    /** The asker's and the peer's role in liveid and whether each is muted there. */
    private synchronized ApiServer.Response memberPermission(ApiServer.Request r) {
        JsonObject body = r.json();
        int fid = intField(body, "liveid");
        Family family = families.get(fid);
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        JsonObject data = new JsonObject();
        data.addProperty("tid", String.valueOf(fid));
        data.add("user_permission", permission(fid, family, r.intQuery("uid", 0)));
        data.add("peer_permission", permission(fid, family, intField(body, "peer_uid")));
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Whether the asker (owner, deputy or elder) ranks above peer, a member of family. */
    private static boolean manages(Family family, int asker, int peer) {
        int mine = family.members.contains(asker) ? role(family, asker) : 127;
        return mine >= 1 && mine <= 3 && family.members.contains(peer) && mine < role(family, peer);
    }

    /** A manager mutes (is_forbidden 1, for ten minutes) or lifts the mute (0) of a lower member. */
    private synchronized ApiServer.Response forbidden(ApiServer.Request r) {
        JsonObject body = r.json();
        int fid = intField(body, "liveid");
        Family family = families.get(fid);
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        int peer = intField(body, "peer_uid");
        if (!manages(family, r.intQuery("uid", 0), peer)) return ApiServer.json(ApiServer.result(403, "无权限", null));
        server.groupChat().forbid(fid, peer, intField(body, "is_forbidden") == 1 ? 600 : 0);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** A manager gives a lower member a role below their own (127 takes it away). */
    private synchronized ApiServer.Response setRole(ApiServer.Request r) {
        JsonObject body = r.json();
        Family family = families.get(intField(body, "liveid"));
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        int asker = r.intQuery("uid", 0);
        int peer = intField(body, "peer_uid");
        int role = intField(body, "role");
        if (!manages(family, asker, peer) || role <= role(family, asker) || (role != 2 && role != 3 && role != 127)) {
            return ApiServer.json(ApiServer.result(403, "无权限", null));
        }
        if (role == 127) family.roles.remove(peer);
        else family.roles.put(peer, role);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** A manager puts a lower member out of the family. */
    private synchronized ApiServer.Response delMember(ApiServer.Request r) {
        JsonObject body = r.json();
        Family family = families.get(intField(body, "liveid"));
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        int peer = intField(body, "peer_uid");
        if (!manages(family, r.intQuery("uid", 0), peer)) return ApiServer.json(ApiServer.result(403, "无权限", null));
        family.members.remove(peer);
        family.roles.remove(peer);
        family.contributions.remove(peer);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** The share card of the family: its name, notice as slogan, cover as icon and a page link. */
    private synchronized ApiServer.Response shareInfo(ApiServer.Request r) {
        int fid = r.intQuery("liveid", 0);
        Family family = families.get(fid);
        if (family == null) return ApiServer.json(ApiServer.result(404, "家族不存在", null));
        JsonObject data = new JsonObject();
        data.addProperty("url", server.baseUrl() + "h5/family?liveid=" + fid);
        data.addProperty("title", family.title);
        data.addProperty("slogan", family.notice);
        data.addProperty("icon", family.cover);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** A member invites peer_uid into the asker's family; members are not invited again. */
    private synchronized ApiServer.Response invite(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        Family family = families.get(familyOf(uid));
        if (family == null) return ApiServer.json(ApiServer.result(403, "不是家族成员", null));
        int peer = intField(r.json(), "peer_uid");
        if (family.members.contains(peer)) return ApiServer.json(ApiServer.result(1201, "已是家族成员", null));
        family.invited.add(peer);
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    private static int intField(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}

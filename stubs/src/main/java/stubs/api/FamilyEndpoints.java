// Stand-in for the API server's family endpoints, which can't be had: it keeps the families (owner,
// members) and their join applications in memory and answers the apply, apply-list and audit calls
// from that data and the request (the asker is the query's uid). ApiServer installs it; tests reach
// the data here.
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
        server.route("POST", "/api/chatgroup/family_apply", this::apply);
        server.route("GET", "/api/chatgroup/family_apply_list", this::applyList);
        server.route("POST", "/api/chatgroup/family_apply_audit", this::audit);
    }

    /** A family fid led by owner, its only member. */
    public void addFamily(int fid, int owner) {
        families.put(fid, new Family(owner));
    }

    /** The members of fid (empty when there is no such family). */
    public synchronized List<Integer> members(int fid) {
        Family family = families.get(fid);
        return family == null ? new ArrayList<>() : new ArrayList<>(family.members);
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

    private static int intField(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}

// Stand-in for the API server's endpoints of the Mine tab's settings, which can't be had: it keeps
// each user's level display switch in memory (a user who never set it has the level displayed)
// and answers the get and set calls of the level setting screen from it and the request. It also
// keeps each user's greeting recordings (created under review, listed by audit status, deleted),
// and answers a user's levels from the gifts sent (GiftEndpoints): the rich (local tycoon) level
// from the diamonds of the gifts the user sent, the charm level from those it received; level n
// from 100·n² diamonds on, hidden when the user turned the display off.
// ApiServer installs it; tests read the switches here.
package stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MineEndpoints {

    /** uid to whether the user's level (grade) is displayed. */
    private final Map<Integer, Boolean> gradeDisplay = new ConcurrentHashMap<>();

    /** One greeting recording of a user. audit_status: 1 under review, 2 passed, 3 refused. */
    public static final class Recording {
        public final int id;
        public final String title;
        public final String voiceUrl;
        public final float duration;
        public volatile int auditStatus = 1;

        Recording(int id, String title, String voiceUrl, float duration) {
            this.id = id;
            this.title = title;
            this.voiceUrl = voiceUrl;
            this.duration = duration;
        }
    }

    /** uid to the user's greeting recordings, oldest first. */
    private final Map<Integer, List<Recording>> recordings = new ConcurrentHashMap<>();
    private final AtomicInteger recordingIds = new AtomicInteger();

    private final ApiServer server;

    MineEndpoints(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/local_tycoon/info", r -> level(r, true));
        server.route("GET", "/api/charm/info", r -> level(r, false));
        server.route("GET", "/api/user/interaction_host/grade_display_setting/get", this::getGradeDisplay);
        server.route("POST", "/api/user/interaction_host/grade_display_setting/set", this::setGradeDisplay);
        server.route("GET", "/api/user/interaction/sound_recording/get", this::getRecordings);
        server.route("POST", "/api/user/interaction/sound_recording/create", this::createRecording);
        server.route("POST", "/api/user/interaction/sound_recording/del", this::deleteRecording);
    }

    /** The greeting recordings uid has (a copy). */
    public List<Recording> recordings(int uid) {
        synchronized (recordings) {
            return new ArrayList<>(recordings.getOrDefault(uid, new ArrayList<>()));
        }
    }

    /** Lists uid's recordings; an audit_status other than 0 keeps only those in that status. */
    private ApiServer.Response getRecordings(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        int status = r.intQuery("audit_status", 0);
        JsonArray list = new JsonArray();
        for (Recording rec : recordings(uid)) {
            if (status != 0 && rec.auditStatus != status) continue;
            JsonObject o = new JsonObject();
            o.addProperty("sound_record_id", rec.id);
            o.addProperty("title", rec.title);
            o.addProperty("voice_url", rec.voiceUrl);
            o.addProperty("duration", rec.duration);
            o.addProperty("audit_status", rec.auditStatus);
            o.addProperty("reason_for_failure", 0);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.add("sound_recording_list", list);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Adds a recording under review from the uploaded voice url, the title and the duration. */
    private ApiServer.Response createRecording(ApiServer.Request r) {
        JsonObject body = r.json();
        JsonElement uid = body.get("uid");
        JsonElement url = body.get("voice_url");
        if (uid == null || url == null || uid.getAsInt() == 0 || url.getAsString().isEmpty()) {
            return ApiServer.json(ApiServer.result(400, "uid or voice_url missing", null));
        }
        String title = body.has("title") ? body.get("title").getAsString() : "";
        float duration = body.has("duration") ? body.get("duration").getAsFloat() : 0f;
        Recording rec = new Recording(recordingIds.incrementAndGet(), title, url.getAsString(), duration);
        synchronized (recordings) {
            recordings.computeIfAbsent(uid.getAsInt(), k -> new ArrayList<>()).add(rec);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sound_record_id", rec.id);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Deletes one of uid's recordings; another user's or an unknown id is refused. */
    private ApiServer.Response deleteRecording(ApiServer.Request r) {
        JsonObject body = r.json();
        JsonElement uid = body.get("uid");
        JsonElement id = body.get("sound_record_id");
        if (uid == null || id == null) return ApiServer.json(ApiServer.result(400, "uid or sound_record_id missing", null));
        boolean removed;
        synchronized (recordings) {
            List<Recording> list = recordings.get(uid.getAsInt());
            removed = list != null && list.removeIf(rec -> rec.id == id.getAsInt());
        }
        return ApiServer.json(removed ? ApiServer.result(0, "", null) : ApiServer.result(404, "no such recording", null));
    }

    /** The rich (sent) or charm (received) level of target_id, from the diamonds of the gifts sent. */
    private ApiServer.Response level(ApiServer.Request r, boolean rich) {
        int uid = r.intQuery("target_id", 0);
        if (uid <= 0) return ApiServer.json(ApiServer.result(400, "target_id missing", null));
        int value = 0;
        for (GiftEndpoints.Sent s : new ArrayList<>(server.gifts().sent())) {
            GiftEndpoints.Gift gift = server.gifts().gift(s.giftId);
            if (gift == null) continue;
            if (rich && s.from == uid) value += gift.gold * s.num * s.to.size();
            if (!rich && s.to.contains(uid)) value += gift.gold * s.num;
        }
        int level = (int) Math.sqrt(value / 100.0);
        int next = 100 * (level + 1) * (level + 1);
        JsonObject data = new JsonObject();
        data.addProperty("id", uid);
        data.addProperty("current_value", value);
        data.addProperty("level", level);
        data.addProperty("next_diff", next - value);
        data.addProperty("current_level_max", next);
        data.addProperty("total", value);
        data.addProperty("level_title", "Lv." + level);
        data.addProperty("image", "");
        data.addProperty("hided", !isGradeDisplayed(uid));
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Whether uid's level is displayed. */
    public boolean isGradeDisplayed(int uid) {
        return gradeDisplay.getOrDefault(uid, true);
    }

    private ApiServer.Response getGradeDisplay(ApiServer.Request r) {
        int uid = r.intQuery("uid", 0);
        if (uid == 0) return ApiServer.json(ApiServer.result(400, "uid missing", null));
        JsonObject data = new JsonObject();
        data.addProperty("grade_display_switch", isGradeDisplayed(uid));
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    private ApiServer.Response setGradeDisplay(ApiServer.Request r) {
        JsonObject body = r.json();
        JsonElement uid = body.get("uid");
        JsonElement display = body.get("grade_display_switch");
        if (uid == null || display == null || uid.getAsInt() == 0) {
            return ApiServer.json(ApiServer.result(400, "uid or grade_display_switch missing", null));
        }
        gradeDisplay.put(uid.getAsInt(), display.getAsBoolean());
        return ApiServer.json(ApiServer.result(0, "", null));
    }
}

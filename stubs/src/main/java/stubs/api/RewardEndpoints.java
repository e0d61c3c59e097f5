// Stand-in for the reward part of the app's API server, which can't be had: the daily sign-in (a
// week of rewards, each user's count of signed days and the day last signed) and the new-user
// package (what it holds, which users obtained it), kept in memory. The user is the query's uid.
// install() adds the routes to an ApiServer.
package stubs.api;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RewardEndpoints {

    /** One day's reward of the sign-in week: picture, title, count. */
    public static final class Reward {
        public final String img;
        public final String title;
        public final int count;

        public Reward(String img, String title, int count) {
            this.img = img;
            this.title = title;
            this.count = count;
        }
    }

    private final List<Reward> week = new ArrayList<>();
    private final Map<Integer, Integer> signedDays = new ConcurrentHashMap<>();
    private final Map<Integer, LocalDate> lastSigned = new ConcurrentHashMap<>();
    private final Set<Integer> packageObtained = ConcurrentHashMap.newKeySet();
    private volatile int freeMsgCount = 3;
    private volatile int freeAudioCount = 1;

    public RewardEndpoints() {
        for (int day = 1; day <= 7; day++) week.add(new Reward("", "钻石", day * 10));
    }

    public RewardEndpoints install(ApiServer server) {
        server.route("GET", "/api/common/sign_v2/status", r -> ApiServer.json(ApiServer.result(0, "", signStatus(uid(r)))));
        server.route("GET", "/api/common/sign_v2", this::sign);
        server.route("GET", "/api/user/new_user_package", this::newUserPackage);
        return this;
    }

    public int signedDays(int uid) {
        return signedDays.getOrDefault(uid, 0);
    }

    public boolean packageObtained(int uid) {
        return packageObtained.contains(uid);
    }

    public void setPackage(int freeMsgCount, int freeAudioCount) {
        this.freeMsgCount = freeMsgCount;
        this.freeAudioCount = freeAudioCount;
    }

    private static int uid(ApiServer.Request r) {
        return r.intQuery("uid", 0);
    }

    private boolean signedToday(int uid) {
        return today().equals(lastSigned.get(uid));
    }

    private static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    /** The dialog pops while today is not signed. */
    private Map<String, Object> signStatus(int uid) {
        boolean signed = signedToday(uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", signedDays(uid));
        m.put("need_pop", signed ? 0 : 1);
        m.put("setting", week);
        m.put("today_sign", signed ? 1 : 0);
        m.put("ts", System.currentTimeMillis() / 1000);
        return m;
    }

    /** One sign a day; a full week starts over. */
    private ApiServer.Response sign(ApiServer.Request r) {
        int uid = uid(r);
        if (uid <= 0) return ApiServer.json(ApiServer.result(401, "未登录", null));
        if (signedToday(uid)) return ApiServer.json(ApiServer.result(1, "今天已经签到过了", null));
        int count = signedDays(uid) % week.size() + 1;
        signedDays.put(uid, count);
        lastSigned.put(uid, today());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", count);
        return ApiServer.json(ApiServer.result(0, "", m));
    }

    /** The package goes to a user once: the first answer gives it, later ones say it was obtained. */
    private ApiServer.Response newUserPackage(ApiServer.Request r) {
        int uid = uid(r);
        if (uid <= 0) return ApiServer.json(ApiServer.result(401, "未登录", null));
        Map<String, Object> pkg = new LinkedHashMap<>();
        pkg.put("free_msg_count", freeMsgCount);
        pkg.put("free_audio_count", freeAudioCount);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("obtained", !packageObtained.add(uid));
        m.put("package", pkg);
        return ApiServer.json(ApiServer.result(0, "", m));
    }
}

// Stand-in for the account-safety part of the app's API server, which can't be had: ban appeals,
// kept in memory. install() adds the endpoints to an ApiServer.
package stubs.api;

import com.google.gson.JsonElement;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountSafetyEndpoints {

    /** Uids that filed an appeal (through the appeal page, POST /api/common/appeal). */
    private final Set<Integer> appeals = ConcurrentHashMap.newKeySet();

    public void install(ApiServer server) {
        server.route("GET", "/api/common/appeal_check", this::appealCheck);
        server.route("POST", "/api/common/appeal_check", this::appealCheck);
        server.route("POST", "/api/common/appeal", this::appeal);
    }

    /** status 1 when check_uid has an appeal on file, 0 otherwise. */
    private ApiServer.Response appealCheck(ApiServer.Request r) {
        int uid = toInt(param(r, "check_uid"));
        if (uid <= 0) return ApiServer.json(ApiServer.result(1001, "check_uid missing", null));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", appeals.contains(uid) ? 1 : 0);
        return ApiServer.json(ApiServer.result(0, "", data));
    }

    /** Files an appeal for check_uid; a second one for the same uid is refused. */
    private ApiServer.Response appeal(ApiServer.Request r) {
        int uid = toInt(param(r, "check_uid"));
        if (uid <= 0) return ApiServer.json(ApiServer.result(1001, "check_uid missing", null));
        if (!appeals.add(uid)) return ApiServer.json(ApiServer.result(1004, "申诉已提交", null));
        return ApiServer.json(ApiServer.result(0, "", null));
    }

    /** A parameter from the query, a JSON body or a form body; "" when absent. */
    static String param(ApiServer.Request r, String name) {
        String value = r.query.get(name);
        if (value != null) return value;
        String text = r.text().trim();
        if (text.startsWith("{")) {
            JsonElement e = r.json().get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

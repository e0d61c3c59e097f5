package webview;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppContext;
import app.json.JsonUtils;

/**
 * Keeps the login state across restarts: each value is stored as JSON under its key in the
 * app's "login" preferences.
 */
public final class LoginCache {

    private LoginCache() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getAppContext().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public static String getLoginResultKey() {
        return "login_result";
    }

    public static String getLoginTypeKey() {
        return "login_type";
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static <T> T read(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        return json == null ? null : JsonUtils.fromJsonClass(json, type);
    }

    public static void save(String key, Object value) {
        prefs().edit().putString(key, JsonUtils.toJson(value)).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}

package lib.update.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

/** Helpers of the update checks. */
public final class UpdateUtils {
    static final String PREFS = "app_update";
    static final String KEY_IGNORE_VERSION = "ignore_version";

    private static final Gson gson = new Gson();

    private UpdateUtils() {
    }

    /** Whether the user chose to skip this version (kept under "ignore_version"). */
    public static boolean isVersionIgnored(Context context, String versionName) {
        String ignored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_IGNORE_VERSION, "");
        return !TextUtils.isEmpty(ignored) && ignored.equals(versionName);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}

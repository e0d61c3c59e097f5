/*
 * Wraps one shared Gson instance for converting between JSON text and objects; both parse methods
 * return null instead of throwing when the input is null, empty or fails to parse.
 */
package app.json;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    public static final Gson gson = new Gson();
    /**
     * Takes a Type so that generic targets can be described; the Class overload below serves plain
     * classes.
     */
    public static <E> E fromJson(final String json, final Type typeOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return gson.fromJson(json, typeOfT);
        } catch (final Exception ignored) {
        }

        return null;
    }

    public static <E> E fromJsonClass(final String json, final Class<E> typeOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return gson.fromJson(json, typeOfT);
        } catch (final Exception ignored) {
        }

        return null;
    }

    public static String toJson(final Object content) {
        return gson.toJson(content);
    }
}

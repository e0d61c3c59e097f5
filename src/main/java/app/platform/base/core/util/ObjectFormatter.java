package app.platform.base.core.util;

import java.util.Arrays;

import app.json.JsonUtils;

/**
 * Renders an object for the log (RxHooks): text, numbers and booleans as they are, arrays by
 * their items, other objects as their JSON.
 */
public final class ObjectFormatter {

    public static String format(Object obj) {
        if (obj == null) {
            return "null";
        }
        if (obj instanceof CharSequence || obj instanceof Number || obj instanceof Boolean) {
            return obj.toString();
        }
        if (obj instanceof Object[]) {
            return Arrays.deepToString((Object[]) obj);
        }
        return JsonUtils.toJson(obj);
    }
}

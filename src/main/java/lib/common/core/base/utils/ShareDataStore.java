package lib.common.core.base.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands objects from one screen to the next inside the process, by key (SinaAssistActivity keeps
 * the share content here instead of in the intent).
 */
public final class ShareDataStore {

    private static final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public static void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        return value != null ? (T) value : defaultValue;
    }
}

/*
 * Default values for TrackerConfig settings. Each method ignores its argument and returns an empty
 * string, null, 0 or false.
 */
package i.n.a.tracker;

import com.quavatro.cyvozo.tracker.TrackerConfig;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public final class TrackerConfigDefaults {
    public static String getBizDefault(TrackerConfig trackerConfig) {
        return "";
    }

    public static OkHttpClient getOkHttpClientDefault(TrackerConfig trackerConfig) {
        return null;
    }

    public static int getRetryIntervalDefault(TrackerConfig trackerConfig) {
        return 0;
    }

    /**
     * Returns null, not an empty map, so callers must check for null before reading extras.
     */
    public static HashMap getExtrasDefault(TrackerConfig trackerConfig) {
        return null;
    }

    public static String getMdPathDefault(TrackerConfig trackerConfig) {
        return "";
    }

    public static boolean isDebuggableDefault(TrackerConfig trackerConfig) {
        return false;
    }

    public static String getSourceInfoDefault(TrackerConfig trackerConfig) {
        return "";
    }
}

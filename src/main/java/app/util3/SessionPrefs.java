package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppContext;

/**
 * Session values kept in preferences, so a session survives a process restart.
 */
public final class SessionPrefs {
    private static final String FILE = "session_prefs";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static SessionIdPref sessionIdPref(String key, String defaultValue) {
        return new SessionIdPref(key, defaultValue);
    }

    public static SessionTimePref sessionTimePref(String key, long defaultValue) {
        return new SessionTimePref(key, defaultValue);
    }

    public static final class SessionIdPref {
        private final String key;
        private final String defaultValue;

        SessionIdPref(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String get() {
            return prefs().getString(key, defaultValue);
        }

        public void set(String value) {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static final class SessionTimePref {
        private final String key;
        private final long defaultValue;

        SessionTimePref(String key, long defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public long get() {
            return prefs().getLong(key, defaultValue);
        }

        public void set(long value) {
            prefs().edit().putLong(key, value).apply();
        }
    }
}

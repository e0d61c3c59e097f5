/*
 * Hands out small typed handles for one key each, holding a string or a long in the preferences
 * from CacheFactory.preferences. Each get and set looks the preferences up again through prefs().
 * A handle holds only its key and default, so it can be created before those preferences are
 * ready.
 */
package app.util3;

import android.content.SharedPreferences;

import app.base.cache.CacheFactory;

/**
 * Session values kept in the app's shared preferences, so they outlive the process.
 */
public final class SessionPrefs {

    public static SessionIdPref sessionIdPref(String key, String defaultValue) {
        return new SessionIdPref(key, defaultValue);
    }

    public static SessionTimePref sessionTimePref(String key, long defaultValue) {
        return new SessionTimePref(key, defaultValue);
    }

    public static final class SessionIdPref {
        public final String key;
        public final String defaultValue;

        SessionIdPref(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String get() {
            return prefs().getString(key, defaultValue);
        }

        /**
         * Putting null removes the key, so the next get returns defaultValue.
         */
        public void set(String value) {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static final class SessionTimePref {
        public final String key;
        public final long defaultValue;

        SessionTimePref(String key, long defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public long get() {
            // If the key was stored with another type, getLong throws ClassCastException instead
            // of returning the default.
            return prefs().getLong(key, defaultValue);
        }

        public void set(long value) {
            prefs().edit().putLong(key, value).apply();
        }
    }

    static SharedPreferences prefs() {
        return CacheFactory.preferences.get();
    }
}

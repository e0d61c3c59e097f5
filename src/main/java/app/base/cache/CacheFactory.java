/*
 * Wraps single preference keys as small objects: a factory method pairs a key with a default, and
 * get and set on the object go to one shared preferences file named "app_cache". Flag and
 * CacheStore hold only their key and default, so two objects with the same key read and write the
 * same stored value.
 */
package app.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.guava.Suppliers;

import app.base.util.function.Supplier2;
import app.context.AppContext;

/** Values kept across starts, each under its own key in the app's shared preferences. */
public final class CacheFactory {

    /**
     * The file is looked up inside get, so AppContext needs its context by the first read or write
     * rather than when this class loads.
     */
    public static final Supplier2<SharedPreferences> preferences = Suppliers.memoize(new Supplier2<SharedPreferences>() {
        @Override
        public SharedPreferences get() {
            return AppContext.getContext().getSharedPreferences("app_cache", Context.MODE_PRIVATE);
        }
    });

    private CacheFactory() {
    }

    public static Flag create(String key, boolean defaultValue) {
        return new Flag(key, defaultValue);
    }

    /**
     * Same as create with a boolean default; the default's type decides whether a Flag or a
     * CacheStore comes back.
     */
    public static Flag createBoolean(String key, boolean defaultValue) {
        return new Flag(key, defaultValue);
    }

    public static CacheStore create(String key, String defaultValue) {
        return new CacheStore(key, defaultValue);
    }

    public static CacheStore stringStore(String key, String defaultValue) {
        return new CacheStore(key, defaultValue);
    }

    /** A kept boolean. */
    public static final class Flag {
        public final String key;
        public final boolean defaultValue;

        Flag(String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public boolean get() {
            return preferences.get().getBoolean(key, defaultValue);
        }

        public void set(boolean value) {
            // apply updates the in-memory values at once, so a following get sees the new value,
            // and writes to disk in the background.
            preferences.get().edit().putBoolean(key, value).apply();
        }
    }

    /** A kept string. */
    public static final class CacheStore {
        public final String key;
        public final String defaultValue;

        CacheStore(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String get() {
            return preferences.get().getString(key, defaultValue);
        }

        public void set(String value) {
            preferences.get().edit().putString(key, value).apply();
        }

        public void clear() {
            // After clear, get returns defaultValue again.
            preferences.get().edit().remove(key).apply();
        }
    }
}

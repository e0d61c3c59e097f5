package com.quavatro.cyvozo.mechanism.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.core.common.context.GlobalContext;

/**
 * Small key-value stores kept in the app's shared preferences. The default pickle holds flags and
 * short texts such as shown tips and search history.
 */
public final class Pickles {

    public static final String DEFAULT_NAME = "default_pickle";

    private static volatile Pickle defaultPickle;

    private Pickles() {
    }

    public static Pickle getDefaultPickle() {
        if (defaultPickle == null) {
            synchronized (Pickles.class) {
                if (defaultPickle == null) {
                    defaultPickle = new Pickle(GlobalContext.getAppContext()
                            .getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE));
                }
            }
        }
        return defaultPickle;
    }

    public static final class Pickle {
        private final SharedPreferences prefs;

        public Pickle(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /**
         * The stored value, or def when the key was never put (or holds a value of another type).
         */
        @SuppressWarnings("unchecked")
        public <T> T get(String key, T def) {
            Object value = prefs.getAll().get(key);
            if (value == null || (def != null && !def.getClass().isInstance(value))) {
                return def;
            }
            return (T) value;
        }

        public void put(String key, Object value) {
            SharedPreferences.Editor editor = prefs.edit();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, value.toString());
            }
            editor.apply();
        }

        public String getString(String key, String def) {
            return get(key, def);
        }

        public void putString(String key, String value) {
            put(key, value);
        }

        /**
         * Always true: apply() writes in the background and reports no result.
         */
        public boolean remove(String key) {
            prefs.edit().remove(key).apply();
            return true;
        }
    }
}

/*
 * Typed wrapper over one named SharedPreferences file, opened from the app context. getValue and
 * putValue pick the SharedPreferences accessor from the runtime type of the value: Long, Integer,
 * Boolean, Float, String or a Set of strings. Any other type throws IllegalArgumentException.
 */
package app.cache;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

import app.context.AppContext;
import kotlin.jvm.internal.Intrinsics;

public final class SharedPrefs {
    public final SharedPreferences prefs;

    public SharedPrefs(String sharedPreferenceName) {
        Intrinsics.checkNotNullParameter(sharedPreferenceName, "sharedPreferenceName");
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(sharedPreferenceName, 0);
        this.prefs = sharedPreferences;
    }

    public final boolean containsKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.contains(key);
    }

    public final <T> T getValue(String key, T defaultValue) {
        T t;
        Intrinsics.checkNotNullParameter(key, "key");
        // A null default matches no branch and throws IllegalArgumentException. Callers must
        // therefore pass a non-null default of the stored type. A stored value of a different type
        // makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Long) {
            t = (T) Long.valueOf(this.prefs.getLong(key, ((Number) defaultValue).longValue()));
        } else if (defaultValue instanceof Integer) {
            t = (T) Integer.valueOf(this.prefs.getInt(key, ((Number) defaultValue).intValue()));
        } else if (defaultValue instanceof Boolean) {
            t = (T) Boolean.valueOf(this.prefs.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
        } else if (defaultValue instanceof Float) {
            t = (T) Float.valueOf(this.prefs.getFloat(key, ((Number) defaultValue).floatValue()));
        } else if (defaultValue instanceof String) {
            t = (T) this.prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Set) {
            t = (T) this.prefs.getStringSet(key, (Set<String>) defaultValue);
        } else {
            throw new IllegalArgumentException("unsupported type of value");
        }
        return t;
    }

    @SuppressLint("ApplySharedPref")
    public final <T> void putValue(String key, boolean immediately, T value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor editor = this.prefs.edit();
        if (value instanceof Long) {
            editor.putLong(key, ((Number) value).longValue());
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Number) value).floatValue());
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set) {
            // Copying the set means later changes to the caller's set cannot reach what the editor
            // holds.
            editor.putStringSet(key, new LinkedHashSet<>((Set<String>) value));
        } else {
            throw new IllegalArgumentException("unsupported type of value");
        }
        // commit writes synchronously, and its boolean result is discarded. apply returns at once
        // and writes in the background.
        if (immediately) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}

/*
 * Wraps one integer in shared preferences with a default and a Validator, so stored or incoming
 * values that fail the check are never returned.
 */
package app.conn.util;

import android.content.SharedPreferences;

import app.base.cache.CacheFactory;

public class IntPref {
    public final SharedPreferences prefs;
    public final String key;
    public final int defaultValue;
    public final Validator<Integer> validator;

    public IntPref(String key, int defaultValue, Validator<Integer> validator) {
        this.prefs = CacheFactory.preferences.get();
        this.key = key;
        this.defaultValue = defaultValue;
        this.validator = validator;
    }

    public int get() {
        int value = prefs.getInt(key, defaultValue);
        // A stored value that fails validation is replaced by the default on read, but it is not
        // rewritten in storage.
        return !validator.isValid(value) ? defaultValue : value;
    }

    public void set(int value) {
        if (!validator.isValid(value)) {
            return;
        }
        // apply() writes to disk asynchronously, while later reads through these preferences see
        // the new value at once.
        prefs.edit().putInt(key, value).apply();
    }
}

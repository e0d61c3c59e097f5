/*
 * Lazily creates one wrapper over the private "preferences_wrapper" file and gives boolean reads
 * and writes on it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences file, one wrapper per process (BeautyTipPop keeps there whether
 * its guide was shown).
 */
public final class PreferencesWrapper {

    /**
     * Volatile, so the double-checked locking below never hands another thread a partly built
     * instance.
     */
    private static volatile PreferencesWrapper instance;
    private final SharedPreferences prefs;

    private PreferencesWrapper(Context context) {
        // Takes the application context so the static instance never holds on to an Activity that
        // was passed in.
        prefs = context.getApplicationContext().getSharedPreferences("preferences_wrapper", Context.MODE_PRIVATE);
    }

    public static PreferencesWrapper getInstance(Context context) {
        // Only the first caller's context is used; contexts passed in later are ignored.
        if (instance == null) {
            synchronized (PreferencesWrapper.class) {
                if (instance == null) {
                    instance = new PreferencesWrapper(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory value at once, so reads in this process see it right away,
        // and writes it to disk later.
        prefs.edit().putBoolean(key, value).apply();
    }
}

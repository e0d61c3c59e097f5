/*
 * Wraps one private SharedPreferences file behind a lazily created instance bound to the
 * application context. Reads go straight to the preferences. putLong and putString only stage
 * values on a shared Editor guarded by lock, and those values reach storage when commitEdits runs
 * or when removeByPrefix commits a change. getInt, getString, the put methods and removeByPrefix
 * return early, or return the default, when the context is null.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.context.AppContext;

import java.util.Set;

@Deprecated
public final class PreferenceHelper {

    private static final String PREFERENCE_NAME = "duomi_share_preference";
    private static PreferenceHelper instance;

    private static final Object lock = new Object();

    public PreferenceHelper(Context context) {
        this.context = context;
    }

    private Context context;
    /**
     * Collects staged writes between put calls and is created on the first write. Only a
     * successful commitEdits sets it back to null; removeByPrefix commits through it but keeps it.
     */
    private SharedPreferences.Editor editor = null;

    /**
     * 构造单例
     */
    public static PreferenceHelper getInstance() {
        // Both null checks run inside the same class lock, so every call takes that lock, not only
        // the first.
        synchronized (PreferenceHelper.class) {
            if (instance == null) {
                synchronized (PreferenceHelper.class) {
                    if (instance == null) {
                        instance = new PreferenceHelper(AppContext.getContext());
                    }
                }
            }
            return instance;
        }
    }

    public void removeByPrefix(String prefix) {

        if (TextUtils.isEmpty(prefix)) {
            return;
        }

        try {
            if (this.getContext() == null) {
                return;
            }

            synchronized (lock) {
                if (this.editor == null) {
                    this.editor = this.getPreferences().edit();
                }

                // Removals are staged on the editor, so the stored map is not changed while its
                // keys are being looped over. For example, prefix "user_" removes "user_id" and
                // "user_name" but not "old_user_id".
                Set<String> keySet = this.getPreferences().getAll().keySet();
                boolean isChanged = false;
                for (String key : keySet) {
                    if (key.startsWith(prefix)) {
                        this.editor.remove(key);
                        isChanged = true;

                        String message = "remove key:" + key;
                    }
                }

                if (isChanged) {
                    // This commit also writes any putString or putLong values staged earlier and
                    // not yet committed.
                    this.editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean commitEdits() {
        boolean success = false;
        try {
            synchronized (lock) {
                if (editor != null) {
                    // Returns false when nothing is staged. After a failed commit the editor is
                    // kept, so its staged values can be committed on a later call.
                    success = editor.commit();

                    if (success) {
                        editor = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    public int getInt(String key, int defaultValue) {
        if (this.getContext() == null) {
            return defaultValue;
        }

        return this.getPreferences().getInt(key, defaultValue);
    }

    private Context getContext() {
        return this.context;
    }

    public SharedPreferences getPreferences() {
        return this.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        if (this.getContext() == null) {
            return defaultValue;
        }

        String value = this.getPreferences().getString(key, defaultValue);
        // An empty stored string counts as missing and yields defaultValue.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    public void putLong(String key, long value) {
        if (this.getContext() == null) {
            return;
        }

        synchronized (lock) {
            if (this.editor == null) {
                this.editor = this.getPreferences().edit();
            }

            // Not persisted until commitEdits runs, or until removeByPrefix removes at least one
            // key.
            this.editor.putLong(key, value);
        }

    }

    public void putString(String key, String string) {
        if (this.getContext() == null) {
            return;
        }

        synchronized (lock) {
            if (this.editor == null) {
                this.editor = this.getPreferences().edit();
            }

            this.editor.putString(key, string);
        }

    }



}

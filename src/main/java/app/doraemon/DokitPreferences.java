/*
 * Stores the toolkit switch in a cached boolean; isEnabled returns false whatever value was
 * stored.
 */
package app.doraemon;

import app.base.cache.CacheFactory;

/**
 * dokit setting 开关状态
 */
public final class DokitPreferences {
    public static final void setEnabled(boolean enabled) {
        CacheFactory.createBoolean("sp_key_dokit", false).set(enabled);
    }

    public static final boolean isEnabled() {
        return false;
    }
}

/*
 * Persists the beauty on/off flag to a cache entry under a fixed key with default false, while
 * isBeautyEnabled returns false unconditionally.
 */
package app.beauty;

import app.base.cache.CacheFactory;

/**
 * 美颜的配置类
 *
 */
public final class BeautySettings {
	
	public static final boolean isBeautyEnabled() {
		return false;
	}
	
	public static final void saveBeautySetting(boolean isEnabled) {
		CacheFactory.create(BEAUTY_SETTING_KEY, false).set(isEnabled);
	}

	private static final String BEAUTY_SETTING_KEY = "sp_key_beauty_setting";

}

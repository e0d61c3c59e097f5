package app.videocache;

import java.io.File;

/**
 * Looks up the complete cache file of a media url in the players' cache folder
 * (see CacheUtils.getCacheFile).
 */
public final class CacheHelper {

    private CacheHelper() {
    }

    /**
     * Whether url has a complete, non-empty cache file.
     */
    public static boolean isCached(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        File file = new File(CacheUtils.getCacheFile(url));
        return file.isFile() && file.length() > 0;
    }

    /**
     * The path of url's cache file.
     */
    public static String getCachePath(String url) {
        return CacheUtils.getCacheFile(url);
    }
}

package lib.app.base.core.common.utils;

import lib.base.core.network.util.CacheKeyHelper;

/**
 * Stable short names for paths and keys: the MD5 of the text, in hex.
 */
public final class HashUtils {
    public static String hash(String text) {
        return CacheKeyHelper.hash(text);
    }
}

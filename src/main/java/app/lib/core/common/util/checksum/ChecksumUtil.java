package app.lib.core.common.util.checksum;

import lib.base.core.network.util.CacheKeyHelper;

/**
 * Checksum of a text: its MD5, in hex.
 */
public final class ChecksumUtil {
    public static String checksum(String text) {
        return CacheKeyHelper.hash(text);
    }
}

/*
 * Turns a url into a fixed-length hex key by hashing its UTF-8 bytes.
 */
package lib.base.core.network.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache keys: the MD5 of the full request url, in hex.
 */
public final class CacheKeyHelper {
    public static String hash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two lowercase hex digits, so the 16-byte digest becomes 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback key is the decimal String hashCode, which is shorter and can be
            // negative.
            return String.valueOf(url.hashCode());
        }
    }
}

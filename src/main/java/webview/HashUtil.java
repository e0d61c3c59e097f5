/*
 * Computes MD5 digests and renders them as lowercase hex; the text overload encodes to UTF-8 and
 * hands the bytes to the byte overload.
 */
package webview;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public final class HashUtil {
    private HashUtil() {
    }

    /**
     * Digest of the text's UTF-8 bytes; null counts as "".
     */
    public static String hash(String text) {
        return hash((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    public static String hash(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first, and masking with 0xF drops
                // the sign extension, so byte -1 becomes "ff".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this checked exception is not
            // expected here.
            throw new IllegalStateException(e);
        }
    }
}

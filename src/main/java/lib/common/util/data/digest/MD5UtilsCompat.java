/*
 * Hashes bytes with MD5 and writes the 16-byte digest as 32 lower-case hex characters.
 */
package lib.common.util.data.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public final class MD5UtilsCompat {

    private MD5UtilsCompat() {
    }

    public static String encode(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // High nibble first, then low; & 0xF drops the sign bits, so byte 0xA5 (-91) gives
                // 'a' then '5', and forDigit yields lower case.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

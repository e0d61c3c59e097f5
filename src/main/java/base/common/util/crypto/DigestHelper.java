package base.common.util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests for keys and file names.
 */
public final class DigestHelper {

    private DigestHelper() {
    }

    /** A new MD5 digest (each caller gets its own, digests are not thread-safe). */
    public static MessageDigest getMessageDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

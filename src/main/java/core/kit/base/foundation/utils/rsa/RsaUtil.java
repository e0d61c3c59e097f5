/*
 * Loads an RSA public key from PEM text and encrypts single blocks with it using PKCS#1 v1.5
 * padding. Each call builds its own KeyFactory or Cipher.
 */
package core.kit.base.foundation.utils.rsa;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaUtil {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RsaUtil() {
    }

    /**
     * Reads a PEM public key (X.509 SubjectPublicKeyInfo between BEGIN/END lines) and closes the
     * stream.
     */
    public static PublicKey loadPublicKey(InputStream in) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            // The stream is read fully into memory in 1 KB chunks and is closed in finally, even
            // when reading fails.
            byte[] chunk = new byte[1024];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder base64 = new StringBuilder();
        // Blank lines and every line starting with five dashes (the BEGIN and END markers) are
        // dropped, and the rest are joined, so only the Base64 body remains.
        for (String line : new String(buffer.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty() && !trimmed.startsWith("-----")) {
                base64.append(trimmed);
            }
        }
        // Decoding yields the DER bytes that X509EncodedKeySpec expects; bad bytes or a non-RSA
        // key make generatePublic throw.
        byte[] der = Base64.decode(base64.toString(), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * Encrypts with PKCS#1 v1.5 padding; the data must fit in one RSA block.
     */
    public static byte[] encrypt(byte[] data, PublicKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}

/*
 * Loads an RSA public key from PEM text and encrypts bytes with it as a single PKCS#1 block.
 * loadPublicKey strips the armour lines and whitespace, Base64-decodes what remains and parses it
 * as an X.509 key, which encrypt then takes. Both methods turn checked failures into unchecked
 * exceptions, so callers need no throws clauses.
 */
package lib.common.util.android.tools.rsa;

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

/**
 * RSA with a PEM public key (PKCS#1 padding), for data only the server may read.
 */
public final class RsaUtils {

    private RsaUtils() {
    }

    /** Reads a "-----BEGIN PUBLIC KEY-----" PEM; the stream is closed. */
    public static PublicKey loadPublicKey(InputStream in) {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Removes each "-----LABEL-----" marker such as BEGIN PUBLIC KEY, then all whitespace,
            // leaving only the Base64 body.
            String pem = new String(out.toByteArray(), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            byte[] der = Base64.decode(pem, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalArgumentException("not an RSA public key", e);
        }
    }

    public static byte[] encrypt(byte[] data, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // One doFinal call, so the data must fit one block of key bytes less 11 (245 for a
            // 2048-bit key), or the cipher throws and this becomes an IllegalStateException.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

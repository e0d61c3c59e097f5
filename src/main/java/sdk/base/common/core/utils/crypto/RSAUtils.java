/*
 * Loads an RSA public key from PEM text and encrypts data of any length with it. loadPublicKey
 * reads the stream to its end, strips the armour and whitespace, and parses the Base64 body as
 * X.509. encrypt splits the input into PKCS#1 blocks and joins the ciphertexts. Checked exceptions
 * reach the caller.
 */
package sdk.base.common.core.utils.crypto;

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

public final class RSAUtils {
    private RSAUtils() {
    }

    /**
     * Reads a PEM public key (X.509 SubjectPublicKeyInfo); the stream is closed.
     */
    public static PublicKey loadPublicKey(InputStream in) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The stream is closed even when a read fails, and parsing starts only after that.
            in.close();
        }
        String pem = new String(out.toByteArray(), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        byte[] der = Base64.decode(pem, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * RSA with PKCS#1 v1.5 padding, in blocks of the key size less 11 bytes.
     */
    public static byte[] encrypt(byte[] data, PublicKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // getOutputSize(0) is the modulus length in bytes, so a 2048-bit key gives 256 - 11 = 245
        // bytes per block.
        int block = cipher.getOutputSize(0) - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 600 bytes become blocks of 245, 245 and 110, giving 3 × 256 = 768 output bytes;
        // empty data gives an empty result.
        for (int off = 0; off < data.length; off += block) {
            byte[] part = cipher.doFinal(data, off, Math.min(block, data.length - off));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}

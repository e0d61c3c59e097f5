/*
 * Binds one fixed key to Rc4Cipher. encrypt returns the raw cipher bytes, encryptBase64 passes
 * them through Compression.encode, and both rethrow any failure as an unchecked RuntimeException.
 */
package app.crypto;

import app.conn.client.core.util.Compression;

public class Rc4Codec {
    public final String key;

    public Rc4Codec(String key) {
        this.key = key;
    }

    public byte[] encryptBase64(byte[] data) {
        try {
            return Compression.encode(Rc4Cipher.crypt(data, key));
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }

    public byte[] encrypt(byte[] data) {
        try {
            return Rc4Cipher.crypt(data, key);
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }
}

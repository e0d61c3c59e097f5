/*
 * Checks Rc4Cipher.crypt against a fixed expected output for a fixed key and text, and checks that
 * a second pass with the same key restores the text.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Rc4CipherTest {

    @Test
    public void matchesKnownStreamAndDecryptsBack() {
        byte[] cipher = Rc4Cipher.crypt("Plaintext".getBytes(), "Key");
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher) {
            // Masking with 0xff turns negative bytes into two hex digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals("bbf316e8d940af0ad3", hex.toString());
        assertArrayEquals("Plaintext".getBytes(), Rc4Cipher.crypt(cipher, "Key"));
    }
}

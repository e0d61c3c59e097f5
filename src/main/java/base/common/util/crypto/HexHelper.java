/*
 * Turns byte arrays into lower-case hex text; an empty array gives an empty string.
 */
package base.common.util.crypto;

/**
 * Bytes as hex text.
 */
public final class HexHelper {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexHelper() {
    }

    /** Two lower-case hex digits per byte. */
    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that Java's shift keeps: byte 0xaa is -86, shifts to
            // -6, and & 0xf gives 10, which is 'a'.
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }
}

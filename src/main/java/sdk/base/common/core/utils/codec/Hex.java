/*
 * Encodes bytes as lower-case hex through a digit lookup table.
 */
package sdk.base.common.core.utils.codec;

public final class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Hex() {
    }

    /**
     * Two lowercase hex digits per byte.
     */
    public static String encodeHexString(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // & 0xF drops the sign extension, so byte -1 (0xFF) indexes 15 twice and gives "ff".
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[data[i] & 0xF];
        }
        return new String(out);
    }
}

package core.kit.base.foundation.utils.codec;

import android.util.Base64;

public final class Base64Util {

    private Base64Util() {
    }

    /**
     * Base64 text of the bytes, on one line.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

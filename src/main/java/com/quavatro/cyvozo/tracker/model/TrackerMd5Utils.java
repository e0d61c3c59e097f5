package com.quavatro.cyvozo.tracker.model;

import lib.common.util.data.digest.MD5UtilsCompat;

/**
 * Digests and hex text for the tracker's device fields.
 */
public final class TrackerMd5Utils {

    private TrackerMd5Utils() {
    }

    /** MD5 of data as lower-case hex. */
    public static String encode(byte[] data) {
        return MD5UtilsCompat.encode(data);
    }

    /** Each byte as two lower-case hex digits. */
    public static String bytesToHexString(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}

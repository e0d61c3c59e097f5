/*
 * Static helpers that take a message and, while the shared isDebug flag is true, wrap it between
 * arrow markers. setDebuggable flips that flag for every caller at once.
 */
package com.quavatro.meelivevideo.zego.util;

public class ZegoLog {

    public static boolean isDebug = true;
    public static final String TAG = "APP_ZEGO";

    public static void setDebuggable(boolean debug) {
        isDebug = debug;
    }

    public static void v(String msg) {
        if (isDebug) {
            msg = "------> " + msg + " <------";
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            msg = "------> " + msg + " <------";
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            msg = "------> " + msg + " <------";
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            msg = "------> " + msg + " <------";
        }
    }

    /**
     * Unlike the other four helpers, e wraps its message regardless of isDebug.
     */
    public static void e(String msg) {
        msg = "------> " + msg + " <------";
    }
}

/*
 * Logging hooks for the network layer at five levels; every body is empty, so each call discards
 * its message.
 */
package com.wellara.core.network.utils;

/**
 * <p>
 * <b>Note:</b> 网络框架日志打印
 *
 */

public class NetworkLogger {
    public static void v(String msg) {
    }

    public static void i(String msg) {
    }

    public static void d(String msg) {
    }

    public static void w(String msg) {
    }

    public static void e(String msg) {
    }

}

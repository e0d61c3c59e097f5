/*
 * Holds the integer resource ID for the app name string.
 */
package com.wellara.conn;

public final class R$string {
    public static final int app_name = 2131886136;
}

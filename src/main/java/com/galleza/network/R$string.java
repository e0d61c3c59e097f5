/*
 * Holds one integer resource ID constant for the app name string.
 */
package com.galleza.network;

public final class R$string {
    public static final int app_name = 2131886136;
}

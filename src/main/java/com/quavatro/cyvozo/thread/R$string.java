/*
 * Holds the resource id constant for the app_name string.
 */
package com.quavatro.cyvozo.thread;

public final class R$string {
    public static final int app_name=0x7f120038; 
}

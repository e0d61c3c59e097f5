/*
 * Android drawable resource ids for the ObjectBox notification and stop icons.
 */
package com.cynorex.message;

public final class R$drawable {
    public static final int objectbox_notification = 2131231425;
    public static final int objectbox_stop = 2131231426;
}

/*
 * Android string resource ids for the app name and the ObjectBox browser notification title and
 * text.
 */
package com.cynorex.message;

public final class R$string {
    public static final int app_name = 2131886136;
    public static final int objectbox_objectBrowserNotificationText = 2131886625;
    public static final int objectbox_objectBrowserNotificationTitle = 2131886626;
}

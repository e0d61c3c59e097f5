/*
 * Gives the status bar height of a context by asking DisplayUtils.
 */
package app.global.util;

import android.content.Context;

import display.DisplayUtils;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}

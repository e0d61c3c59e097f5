/*
 * Passes status bar height queries straight to DisplayUtils and adds no logic of its own.
 */
package base.common.ui.bar;

import android.content.Context;

import display.DisplayUtils;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}

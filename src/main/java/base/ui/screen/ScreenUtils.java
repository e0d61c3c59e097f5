/*
 * Forwards screen width, real screen height and status bar height queries to DisplayUtils with the
 * same Context, and adds nothing of its own.
 */
package base.ui.screen;

import android.content.Context;

import display.DisplayUtils;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getRealScreenHeight(Context context) {
        return DisplayUtils.getRealScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}

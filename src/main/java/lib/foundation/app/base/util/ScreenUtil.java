/*
 * Returns the screen width and height for a context by handing each call to DisplayUtils.
 */
package lib.foundation.app.base.util;

import android.content.Context;

import display.DisplayUtils;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }
}

/*
 * Converts dp to pixels with the screen density, and passes screen-width requests on to
 * DisplayUtils.
 */
package app.core.lib.common.ui.display;

import android.content.Context;

import display.DisplayUtils;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds the result: 10dp at density 2.75 is 27.5, which gives
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }
}

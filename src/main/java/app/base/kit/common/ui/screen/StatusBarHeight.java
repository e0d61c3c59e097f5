/*
 * Status bar height for the given context, read through DisplayUtils.
 */
package app.base.kit.common.ui.screen;

import android.content.Context;

import display.DisplayUtils;

public final class StatusBarHeight {
    private StatusBarHeight() {
    }

    public static int get(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}

package shared.base.core.common.utils.view;

import android.view.View;

import app.click.ClickGuard;

public final class ClickUtils {
    private ClickUtils() {
    }

    /**
     * Same rule and the same record as ClickGuard, so a tap counted by either counts for both.
     */
    public static boolean isFastClick(View view) {
        return ClickGuard.isFastClick(view);
    }
}

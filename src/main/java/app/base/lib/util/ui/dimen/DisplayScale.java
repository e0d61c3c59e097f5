package app.base.lib.util.ui.dimen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Fixes the text scale of a context's resources: sp sizes become scale times the dp size, so the
 * system font size setting does not stretch layouts measured in dp (1.0 = sp equals dp).
 */
public final class DisplayScale {
    private DisplayScale() {
    }

    public static void apply(Context context, float scale) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density * scale;
    }
}

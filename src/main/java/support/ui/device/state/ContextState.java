package support.ui.device.state;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The display state of a context a floating view has to fit: screen size in pixels and
 * orientation.
 */
public final class ContextState {
    public final int screenWidth;
    public final int screenHeight;
    public final int orientation;

    public ContextState(int screenWidth, int screenHeight, int orientation) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.orientation = orientation;
    }

    public static ContextState from(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        return new ContextState(metrics.widthPixels, metrics.heightPixels, configuration.orientation);
    }
}

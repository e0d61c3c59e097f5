/*
 * Reads screen sizes from the context's display metrics and the window manager, and converts dp to
 * pixels. It looks up system bar heights from the platform's own dimension resources, returning 0
 * when one is not defined.
 */
package display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Screen sizes and unit conversions in pixels.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by the density and the result is rounded to the nearest pixel:
        // for example, 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    /**
     * Width of the area the app draws in.
     */
    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * Height of the area the app draws in, without the navigation bar.
     */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Full physical height of the display, system bars included.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            // Without a window manager, the height of the drawing area, which excludes the
            // navigation bar, is used instead.
            return getScreenHeight(context);
        }
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static int getScreenCenterX(Context context) {
        return getScreenWidth(context) / 2;
    }

    /**
     * The short and long edges compare width and height, so they hold in either orientation.
     */
    public static int screenShortEdge(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static int screenLonEdge(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getStatusBarHeight(Context context) {
        return dimension(context.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight() {
        // No context is taken here, so the system resources are read.
        return dimension(Resources.getSystem(), "navigation_bar_height");
    }

    private static int dimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so a missing dimension gives 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}

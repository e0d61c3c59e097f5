/*
 * Shortcuts to the Application and its resources, strings, package name and content resolver. Each
 * call fetches the Application from AppContext again rather than keeping its own copy.
 */
package app.base.core.common.context;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Size;

import app.context.AppContext;

/**
 * The process's Application, as the app set it in AppContext when it attached.
 */
public final class GlobalContext {
    private GlobalContext() {
    }

    public static Application getApplication() {
        return AppContext.getApplication();
    }

    /**
     * The Application itself serves as the app context.
     */
    public static Context getAppContext() {
        return getApplication();
    }

    public static String getString(int resId) {
        return getApplication().getString(resId);
    }

    /**
     * formatArgs fill the string's format placeholders the way String.format does.
     */
    public static String getString(int resId, Object... formatArgs) {
        return getApplication().getString(resId, formatArgs);
    }

    public static Resources getResources() {
        return getApplication().getResources();
    }

    public static String getPackageName() {
        return getApplication().getPackageName();
    }

    public static ContentResolver getContentResolver() {
        return getApplication().getContentResolver();
    }

    /**
     * Width and height of the display in pixels, as the resources report them.
     */
    public static Size getScreenSize() {
        // The metrics follow the current orientation, so width and height swap when the screen
        // rotates.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}

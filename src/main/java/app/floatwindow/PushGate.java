package app.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.base.core.common.context.GlobalContext;

/**
 * Gate of the in-app push banner: the banner is a window over other apps, so it may be shown only
 * while the app holds the overlay permission.
 */
public final class PushGate {

    public static boolean isOpen() {
        Context context = GlobalContext.getAppContext();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}

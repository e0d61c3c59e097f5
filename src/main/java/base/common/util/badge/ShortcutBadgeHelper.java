package base.common.util.badge;

import android.content.Intent;

import app.context.AppContext;

/**
 * Launcher badge counts set by broadcast.
 */
public final class ShortcutBadgeHelper {

    private ShortcutBadgeHelper() {
    }

    /** Sends the launcher's badge intent (it carries the package, class and count). */
    public static void sendBadgeIntent(Intent intent) {
        AppContext.getContext().sendBroadcast(intent);
    }
}

package app.platform.base.core.util.startup;

import android.os.SystemClock;

/**
 * Marks the start-up of the base utilities (RxHooks calls init once its hooks are in place) and
 * keeps when it happened.
 */
public final class Bootstrap {

    public static volatile long initTime;

    public static void init() {
        if (initTime == 0L) {
            initTime = SystemClock.elapsedRealtime();
        }
    }
}

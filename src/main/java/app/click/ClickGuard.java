package app.click;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops rapid repeated clicks on the same view.
 */
public final class ClickGuard {
    private static final long INTERVAL_MS = 500L;
    private static final Map<View, Long> LAST_CLICKS = new WeakHashMap<>();

    private ClickGuard() {
    }

    /**
     * True when the previous accepted click on this view was less than the interval ago; such a
     * click is not recorded. A null view shares one slot with every other null view.
     */
    public static synchronized boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(view);
        if (last != null && now - last < INTERVAL_MS) {
            return true;
        }
        LAST_CLICKS.put(view, now);
        return false;
    }
}

package display.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity in the foreground (set on resume, cleared on pause) without keeping it
 * alive.
 */
public final class ActivityTracker {
    public static final ActivityTracker instance = new ActivityTracker();

    private WeakReference<Activity> current = new WeakReference<>(null);

    public synchronized Activity getCurrentActivity() {
        return current.get();
    }

    public synchronized void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** Clears only when activity is still the current one, so a newer one is kept. */
    public synchronized void clearCurrentActivity(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}

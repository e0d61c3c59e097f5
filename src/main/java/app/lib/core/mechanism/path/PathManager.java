package app.lib.core.mechanism.path;

import android.app.Activity;

import display.activity.ActivityTracker;

/**
 * The user's current place in the app, for tracking: the name of the screen in front.
 */
public final class PathManager {
    private static final PathManager instance = new PathManager();

    public static PathManager getInstance() {
        return instance;
    }

    public String getPath() {
        Activity activity = ActivityTracker.instance.getCurrentActivity();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }
}

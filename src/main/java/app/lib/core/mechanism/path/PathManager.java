/*
 * Tracks the current screen with one lifecycle callback, registered on the application the first
 * time getInstance runs; that callback then overwrites path on every resume.
 */
package app.lib.core.mechanism.path;

import android.app.Activity;

import app.context.AppContext;
import app.util3.ActivityLifecycleAdapter;

/**
 * The page the user is on: the class name of the activity last resumed, "" before any.
 */
public class PathManager {
    public static volatile PathManager instance;

    public volatile String path = "";

    public static PathManager getInstance() {
        if (instance == null) {
            // Double-checked locking: the lock is taken only while instance is null, so concurrent
            // first calls still create one manager and register one callback.
            synchronized (PathManager.class) {
                if (instance == null) {
                    PathManager manager = new PathManager();
                    // Only resumes after this first call are seen, so an activity already on
                    // screen leaves path "" until the next resume.
                    AppContext.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                        @Override
                        public void onActivityResumed(Activity activity) {
                            manager.path = activity.getClass().getSimpleName();
                        }
                    });
                    // Assigned last, so the volatile write publishes a manager whose callback is
                    // already registered.
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public String getPath() {
        return path;
    }
}

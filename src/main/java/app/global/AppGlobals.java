/*
 * Keeps one process-wide Application in a volatile static field; init and setApplication both
 * overwrite it, and getApplication returns the last value, or null before either runs.
 */
package app.global;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * Thin helper to share the global Application instance.
 */
public final class AppGlobals {

    @SuppressLint("StaticFieldLeak")
    public static volatile Application application;

    public static Application getApplication() {
        return application;
    }

    public static void init(Application app) {
        setApplication(app);
    }

    public static void setApplication(Application app) {
        application = app;
    }
}

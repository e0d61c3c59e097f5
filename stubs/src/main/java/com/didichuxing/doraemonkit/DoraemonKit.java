// Stand-in for DoraemonKit (DoKit, a debug panel; not served by the registry). There is no panel: install keeps
// the application, show and hide only record whether the entry would be visible.
package com.didichuxing.doraemonkit;

import android.app.Application;

public class DoraemonKit {
    private static Application application;
    private static boolean showing;

    public static void install(Application app) {
        application = app;
        showing = true;
    }

    public static void show() {
        showing = application != null;
    }

    public static void hide() {
        showing = false;
    }

    public static boolean isShow() {
        return showing;
    }
}

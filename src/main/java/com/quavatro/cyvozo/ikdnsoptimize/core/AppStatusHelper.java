/*
 * Counts started activities with a static counter, up in onActivityStarted and down in
 * onActivityStopped, and tells the listener when the app moves between having none and having some
 * started; isForeground reads the same counter.
 */
package com.quavatro.cyvozo.ikdnsoptimize.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppStatusHelper {
    public static int mForegroundActivityCount;

    public interface AppStatusChangedListener {
        void onChanged(boolean foreground);
    }

    public static void attach(Application app, final AppStatusChangedListener listener) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Fires only on the step up from zero; moving between two activities starts the
                // new one before stopping the old, so the count goes 1, 2, 1 and nothing fires.
                if (mForegroundActivityCount <= 0) {
                    listener.onChanged(true);
                }

                mForegroundActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mForegroundActivityCount--;
                // Fires when the last started activity stops.
                if (mForegroundActivityCount <= 0) {
                    listener.onChanged(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isForeground() {
        return mForegroundActivityCount > 0;
    }
}

/*
 * Startup component that initializes the app update utilities in the post-create phase, after the
 * base component's own post-create work.
 */
package app.update;

import android.app.Application;

import com.galleza.soulmatch.update.AppUpdateUtils;

import app.component.BaseComponent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Initializes the app update module.
 */
public final class AppUpdateInitializer extends BaseComponent {
    @Override
    public void onPostCreate(Application application) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        super.onPostCreate(application);
        AppUpdateUtils.INSTANCE.init(application);
    }
}

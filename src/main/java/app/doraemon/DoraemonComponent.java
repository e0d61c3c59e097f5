/*
 * Drives the debug toolkit through the app lifecycle and exposes static entry points that forward
 * to one Companion instance. onAppCreate may run init and store its result in the shared
 * initialized flag. onAppReady pushes that flag to the toolkit in the main process, and install
 * runs init unconditionally. forceState and both interceptor getters check the flag first, so they
 * return false or null until an init call reports success. Both lifecycle paths are also gated by
 * DokitPreferences.isEnabled, which returns false as shown, so only install reaches init.
 */
package app.doraemon;

import android.app.Application;

import app.doraemon.DoraemonWrapper.DoraemonImpl;
import app.base.core.common.context.GlobalContext;
import app.util2.ProcessNames;

import app.log.Logger2;
import app.component.BaseComponent;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;

/**
 * The flag records whether init reported success, and isEnabled reads that flag. It does not read
 * DokitPreferences.
 */
public final class DoraemonComponent extends BaseComponent {
    /**
     * Single shared Companion; every static method of the outer class delegates to it, so the
     * lifecycle hooks and the static API see the same flag.
     */
    public static final Companion helper = new Companion(null);

    /**
     * This flag is shared by the lifecycle callbacks and Companion; install and onAppCreate
     * overwrite it with init's result.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    @Override // app.lib.framework.BaseComponent
    public void onAppCreate(Application application) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        super.onAppCreate(application);
        // Logs the flag and the preference before deciding, so the log shows why init did or did
        // not run.
        StringBuilder sb = new StringBuilder();
        sb.append("DoraemonComponent.onAppCreate():");
        sb.append(initialized.get());
        sb.append(", ");
        sb.append(DokitPreferences.isEnabled());
        Logger2.info(sb.toString());
        // Init is skipped when the flag is already true, so repeated onAppCreate calls do not
        // reinstall; a false flag left by a failed init lets a later call retry.
        if (!initialized.get() && DokitPreferences.isEnabled()) {
            AtomicBoolean flag = initialized;
            DoraemonImpl impl = DoraemonWrapper.impl;
            // Uses the global application rather than the parameter, and throws if the global
            // context has none yet.
            Application globalApplication = GlobalContext.getApplication();
            Intrinsics.checkExpressionValueIsNotNull(globalApplication, "GlobalContext.getApplication()");
            // Passes show=false, so init hides the toolkit after installing it; the flag becomes
            // whatever init returns.
            flag.set(impl.init(globalApplication, false));
        }
    }

    @Override // app.lib.framework.BaseComponent
    public void onAppReady(Application application) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        super.onAppReady(application);
        StringBuilder sb = new StringBuilder();
        sb.append("DoraemonComponent.onAppReady():");
        sb.append(initialized.get());
        sb.append(", ");
        sb.append(DokitPreferences.isEnabled());
        Logger2.info(sb.toString());
        // Runs only in the main process. It pushes the current flag to forceState even when init
        // never ran, in which case it passes false.
        if (ProcessNames.isMainProcess() && DokitPreferences.isEnabled()) {
            DoraemonWrapper.impl.forceState(initialized.get());
        }
    }

    public static final boolean forceState(boolean show) {
        return helper.forceState(show);
    }

    public static final Interceptor getInterceptor() {
        return helper.getInterceptor();
    }

    public static final Interceptor getNetworkInterceptor() {
        return helper.getNetworkInterceptor();
    }

    public static final void install() {
        helper.install();
    }

    public static final boolean isEnabled() {
        return helper.isEnabled();
    }

    public final static class Companion {

        public Companion() {
        }

        /**
         * Example: flag true, show true, preference false sends false to the toolkit, which hides
         * it. The return value is impl.forceState's result, or false without touching the toolkit
         * when the flag is false.
         */
        public final boolean forceState(boolean show) {
            StringBuilder sb = new StringBuilder();
            sb.append("DoraemonComponent.forceState():");
            sb.append(show);
            sb.append(", ");
            sb.append(isEnabled());
            Logger2.info(sb.toString());
            if (!isEnabled()) {
                return false;
            }
            DoraemonImpl impl = DoraemonWrapper.impl;
            if (show && DokitPreferences.isEnabled()) {
                show = true;
            } else {
                show = false;
            }
            return impl.forceState(show);
        }

        /**
         *
         * @return null
         */
        public final Interceptor getInterceptor() {
            // Null until init has reported success; after that, the wrapper's interceptor is
            // returned as is.
            if (!isEnabled()) {
                return null;
            }
            return DoraemonWrapper.impl.getInterceptor();
        }

        /**
         *
         * @return null
         */
        public final Interceptor getNetworkInterceptor() {
            if (!isEnabled()) {
                return null;
            }
            return DoraemonWrapper.impl.getNetworkInterceptor();
        }

        /**
         * Ignores both the preference and the current flag: init runs on every call and its
         * result replaces the flag.
         */
        public final void install() {
            // Writes through getInitialized, which returns the same static flag that isEnabled
            // reads.
            AtomicBoolean flag = getInitialized();
            DoraemonImpl impl = DoraemonWrapper.impl;
            Application globalApplication = GlobalContext.getApplication();
            Intrinsics.checkExpressionValueIsNotNull(globalApplication, "GlobalContext.getApplication()");
            flag.set(impl.init(globalApplication, false));
        }

        public final boolean isEnabled() {
            return getInitialized().get();
        }

        /**
         * Used by the outer class's static field; the marker is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final AtomicBoolean getInitialized() {
        return initialized;
    }
}

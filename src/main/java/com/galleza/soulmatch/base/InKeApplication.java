/*
 * Application class that sets up shared helpers in attachBaseContext, before any component runs.
 * In onCreate it then installs a process-wide crash handler and creates all registered components.
 * ComponentCenter drives the component lifecycle in three steps: attach, create and release. On
 * Android P and later, each process's WebView data directory gets its own suffix.
 */
package com.galleza.soulmatch.base;

import app.util2.RxHooks;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galleza.soulmatch.CrashDialogActivity;
import com.quavatro.cyvozo.BaseInkeApplication;

import app.floatwindow.CrashLogUtils;
import app.recycler.ComponentCenter;
import infra.app.core.push.sdk.internal.holder.AppContextHolder;
import app.repository.RepositoryContextHolder;
import app.channel.ChannelUtil;
import app.util2.ProcessNames;
import app.log.Logger2;
import track.batch.TrackBatcher;

public class InKeApplication extends BaseInkeApplication {
    /**
     * Window layout parameters shared through getMywmParams, created once with default values.
     */
    public WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    private void initActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                String simpleName = "currentactivity===" + activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        // Set to false before super.attachBaseContext, and set again at the start of onCreate.
        ChannelUtil.setUseHostSwitch(false);
        super.attachBaseContext(base);
        // The helpers below receive the application itself; base is passed only to
        // ComponentCenter.attachAll.
        RxHooks.initRxHooks();
        RepositoryContextHolder.init(this);
        TrackBatcher.setAppContext(this);
        ComponentCenter.attachAll(base);
        // From Android P, a WebView used in more than one process needs a distinct data directory
        // suffix per process, set before any WebView is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processTag = ProcessNames.getProcessTag();
            Logger2.info("InKeApplication#attachBaseContext():" + processTag);
            // An empty tag leaves the default data directory in place.
            if (!TextUtils.isEmpty(processTag)) {
                WebView.setDataDirectorySuffix(processTag);
            }
        }
        initActivityLifecycleCallbacks();
        // Assigned last, after the rest of this method's setup.
        AppContextHolder.application = this;
    }

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    @Override
    public void onCreate() {
        ChannelUtil.setUseHostSwitch(false);
        super.onCreate();
        // A crash is written to the crash log and shown on the crash screen, which runs in a new
        // process once this one is ended.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            String stack = Log.getStackTraceString(error);
            CrashLogUtils.writeCrashLog(0, error.getClass().getName(), error.getMessage(), stack);
            startActivity(new Intent(this, CrashDialogActivity.class).putExtra("error", stack)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            android.os.Process.killProcess(android.os.Process.myPid());
        });
        // Runs after the handler is installed, so a crash while creating components is logged and
        // shown on the crash screen.
        ComponentCenter.createAll(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The platform calls onTerminate only in emulated environments, so on real devices this
        // release step does not run.
        ComponentCenter.releaseAll();
    }
}

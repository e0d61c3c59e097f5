/*
 * Hands an incoming link to RouterComponent and closes itself once routing reports a result.
 * onCreate passes the intent's data URI as a string (empty when absent) and the "need_check_model"
 * extra. It then observes the returned LiveData with observeForever, so the first value emitted
 * finishes the activity, whatever that value is. Because observeForever is not tied to the
 * lifecycle, onDestroy removes the observer. RouterLauncher builds the intent through
 * RouterComponent and starts it in a new task.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.base.BaseActivity;

import androidx.lifecycle.Observer;

import app.log.Logger2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dispatch the app link. this activity needn't to add any layout.
 */
public final class RouterActivity extends BaseActivity {
    /**
     * Kept so that onDestroy can detach the observer; it stays null if onCreate did not reach the
     * assignment.
     */
    public LiveData<Boolean> loadResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(GlobalUtilKt.buildLogMessage("路由中转页面"));
        // The model check defaults to true when the extra is absent.
        LiveData<Boolean> liveData = RouterComponent.Companion.router(this, getIntent().getData() != null ? getIntent().getData().toString() : "", getIntent().getBooleanExtra("need_check_model", true));
        liveData.observeForever(finishObserver);
        loadResult = liveData;
    }

    public final Observer<Boolean> finishObserver = new Observer<Boolean>() {
        @Override
        public final void onChanged(Boolean it) {
            RouterActivity.this.finish();
        }
    };

    @Override
    public boolean isStatusBarColorTransparent() {
        return true;
    }

    @Override
    public boolean isDarkFont() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveData<Boolean> liveData = this.loadResult;
        if (liveData != null) {
            // Without this removal the LiveData would keep referring to the destroyed activity.
            liveData.removeObserver(finishObserver);
        }
    }

    /**
     * Starts RouterActivity for a link.
     */
    public static final class RouterLauncher {

        public final Context application;
        public final String link;
        public final Boolean needCheckModel;

        public final void start() {
            Intent intent = RouterComponent.Companion.buildIntent(link);
            // The flag is added every time, so start works when given an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(application, RouterActivity.class);
            // The Boolean object is stored as a Serializable extra; if it is null, getBooleanExtra
            // in onCreate falls back to true.
            intent.putExtra("need_check_model", needCheckModel);
            application.startActivity(intent);
        }

        public RouterLauncher(Context application, String link, Boolean needCheckModel) {
            Intrinsics.checkParameterIsNotNull(application, "application");
            Intrinsics.checkParameterIsNotNull(link, "link");
            this.application = application;
            this.link = link;
            this.needCheckModel = needCheckModel;
        }
    }

}

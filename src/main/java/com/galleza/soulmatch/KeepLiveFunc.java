/*
 * Maps each keep-alive timer tick to a report request and records whether one is in flight in an
 * AtomicBoolean shared with ImComponent.scheduleKeepLive. Subscribing to a request sets the flag,
 * and completion or error clears it.
 */
package com.galleza.soulmatch;

import app.serviceinfo.HostConfig;
import app.network.response.GsonResponse;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Turns each interval tick into a keep-alive report request.
 */
public final class KeepLiveFunc<T, R> implements Func1<Long, Observable<GsonResponse<BaseModel>>> {
    /**
     * True from a request's subscription until it completes or fails.
     */
    public final AtomicBoolean active;

    public KeepLiveFunc(AtomicBoolean active) {
        this.active = active;
    }

    @Override
    public final Observable<GsonResponse<BaseModel>> call(Long beats) {
        // A tick is skipped, as an empty Observable, only when a request is in flight and
        // HostConfig reports an app host; otherwise a new request goes out.
        if (this.active.get()) {
            HostConfig instance = HostConfig.getInstance();
            if (instance.hasAppHost()) {
                return Observable.empty();
            }
        }
        // The interval counts from 0, so the first tick reports beat 1.
        return ImComponent.requestKeepLive(ImComponent.INSTANCE, beats + 1)
                .doOnSubscribe(new Action0() {
                    @Override
                    public final void call() {
                        KeepLiveFunc.this.active.set(true);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable error) {
                        KeepLiveFunc.this.active.set(false);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public final void call() {
                        KeepLiveFunc.this.active.set(false);
                    }
                });
    }
}

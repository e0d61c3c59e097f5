/*
 * Keeps a user's online status fresh by polling the server once a minute while anyone observes it,
 * saving each answer into the online repository, whose stream subscribers receive filtered by uid.
 * A per-uid counter in refCounts is raised on every shouldLoad and lowered on every unsubscribe,
 * and the base class releases the polling only when that counter drops to zero or below. Ticks are
 * skipped while the app is in the background, but the timer itself keeps running.
 */
package app.user.friend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;

import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy;
import com.galleza.soulmatch.repository.entity.UserOnlineEntity;
import com.galleza.soulmatch.repository.user.UserOnlineRepository;
import com.galleza.soulmatch.repository.user.strategy.OnlineParam;
import com.galleza.soulmatch.repository.user.strategy.OnlineResponse;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.network.request.ApiRequestSender;
import app.network.response.GsonResponse;

import kotlin.jvm.internal.Intrinsics;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class OnlineStrategy extends ObjectboxStrategy<UserOnlineEntity> {
    // 每个uid的订阅计数
    @SuppressLint("UseSparseArrays")
    public final SparseArray<AtomicInteger> refCounts = new SparseArray<>();
    public final UserOnlineRepository onlineRepository;

    public OnlineStrategy(UserOnlineRepository repository) {
        this.onlineRepository = repository;
    }

    /**
     * Raises the uid's counter on every call, even when returning early, and otherwise starts a
     * timer that fires at once and then every 60 seconds, storing its subscription under key.
     */
    @Override
    public boolean shouldLoad(final int uid, int key) {
        AtomicInteger ref = refCounts.get(uid);
        if (ref == null) {
            ref = new AtomicInteger();
            refCounts.put(uid, ref);
        }
        int count = ref.incrementAndGet();
        // count is positive here unless earlier unsubscribe calls drove the counter below zero, so
        // an existing subscription for key normally prevents a second timer.
        if (isSubscribed(key) && count > 0) {
            return true;
        }
        // interval ticks on the computation scheduler and each tick's work moves to io; the first
        // tick has no delay, so status is fetched as soon as polling starts, unless the app is in
        // the background.
        final Subscription subscription = Observable
                .interval(0, 60 * 1000, TimeUnit.MILLISECONDS, Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // A background tick is skipped instead of stopping the timer, so requests
                        // resume on the first tick after isInBackground turns false.
                        if (AppStateComponent.Companion.isInBackground()) return;
                        requestOnlineStatus(uid);
                    }
                })
                .subscribe(new DefaultSubscriber<Long>(
                        "Request online status error." + uid));
        addSubscription(key, subscription);
        return true;
    }

    /**
     * Rejects a uid of 0 or below with an error Observable; unlike the friend strategy it accepts
     * any positive uid, not only the logged-in user's. Subscribing calls the base class's resume
     * with uid, while error or unsubscription goes through the counted unsubscribe below.
     */
    @Override
    public Observable<UserOnlineEntity> createObservable(final int uid, Bundle args) {
        if (uid <= 0) {
            Observable<UserOnlineEntity> observable = Observable.error(new Throwable("observer uid must not <= 0." + uid));
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.error(Throwab\u2026uid must not <= 0.$uid\"))");
            return observable;
        }
        Observable<UserOnlineEntity> observable = onlineRepository
                .observer()
                .filter(new OnlineUidPredicate<UserOnlineEntity, Boolean>(uid))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        resume(uid);
                    }
                })
                .doOnError(
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                unsubscribe(uid);
                            }
                        })
                .doOnUnsubscribe(
                        new Action0() {
                            @Override
                            public void call() {
                                unsubscribe(uid);
                            }
                        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "repository.observer()\n  \u2026ubscribe { suspend(uid) }");
        return observable;
    }

    /**
     * Releases through the base class only when the decremented counter is zero or below, or when
     * no counter exists. Example: two observers raise it to 2; the first to leave brings it to 1
     * and polling continues, the second brings it to 0 and super.unsubscribe runs.
     */
    @Override
    public void unsubscribe(int uid) {
        AtomicInteger ref = refCounts.get(uid);
        int count = ref != null ? ref.decrementAndGet() : 0;
        if (count > 0) return;
        super.unsubscribe(uid);
    }

    /**
     * Sends one status request for uid and saves the mapped entity, stamped with uid, into the
     * repository; a failure is reported under uid with code 65792 and the server message or a
     * fixed retry text. Its subscription is not passed to addSubscription.
     */
    public final void requestOnlineStatus(final int uid) {
        OnlineParam param = new OnlineParam();
        param.setId(uid);
        ApiRequestSender
                .send(param, new GsonResponse<OnlineResponse>(OnlineResponse.class), null, (byte) 0)
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<GsonResponse<OnlineResponse>>() {
                    @Override
                    public void call(GsonResponse<OnlineResponse> result) {
                        if (result.success && result.getData() != null) {
                            OnlineResponse resultEntity = result.getData();
                            // The status sits in a nested data field of the response body;
                            // toOnlineEntity maps it and uid is added after.
                            UserOnlineEntity entity = OnlineMapperKt.toOnlineEntity(resultEntity.getData());
                            entity.setUid(uid);
                            onlineRepository.save(entity);
                        } else {
                            onlineRepository.onError(uid,
                                    65792,
                                    result.message != null
                                            ? result.message
                                            : "网络不稳定，请重试");
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<GsonResponse<OnlineResponse>>(
                        "Request online internal status error." + uid));
    }
}

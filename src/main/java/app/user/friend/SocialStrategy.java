/*
 * Loads one user's social data from the server and saves it to the social repository, whose stream
 * subscribers receive filtered to that uid. createObservable accepts only the logged-in user's
 * positive id and ties load and release to the base class through resume and unsubscribe with that
 * uid. shouldLoad sends a single request, maps a successful body with
 * SocialMapperKt.toSocialEntity, stamps it with uid and saves it; an unsuccessful one goes to the
 * repository's error callback.
 */
package app.user.friend;

import android.os.Bundle;

import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy;
import com.galleza.soulmatch.repository.entity.UserSocialEntity;
import com.galleza.soulmatch.repository.user.UserSocialRepository;
import com.galleza.soulmatch.repository.user.strategy.SocialParam;
import com.galleza.soulmatch.repository.user.strategy.SocialResponse;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.login.LoginManager;
import app.network.request.ApiRequestSender;
import app.network.response.GsonResponse;

import kotlin.jvm.internal.Intrinsics;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class SocialStrategy extends ObjectboxStrategy<UserSocialEntity> {
    public final UserSocialRepository repository;

    public SocialStrategy(UserSocialRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
    }

    /**
     * Returns true in every case: early when isSubscribed(key) holds, otherwise after starting the
     * request and registering its subscription under key; there is no polling or paging.
     */
    @Override
    public boolean shouldLoad(final int uid, int key) {
        if (isSubscribed(key)) {
            return true;
        }
        SocialParam param = new SocialParam();
        param.setId(uid);
        final Subscription subscription = ApiRequestSender
                .send(param, new GsonResponse<SocialResponse>(SocialResponse.class), null, (byte) 0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<GsonResponse<SocialResponse>>() {
                    @Override
                    public void call(GsonResponse<SocialResponse> result) {
                        // A null body counts as a failure just like success being false, and is
                        // reported under uid with code 66304 and the server message or a fixed
                        // retry text.
                        if (result.success && result.getData() != null) {
                            SocialResponse data = result.getData();
                            Intrinsics.checkExpressionValueIsNotNull(data, "it.resultEntity");
                            UserSocialEntity socialEntity = SocialMapperKt.toSocialEntity(data);
                            // The mapped entity gets uid here, which is the value
                            // SocialUidPredicate matches in the stream.
                            socialEntity.setUid(uid);
                            repository.save(socialEntity);
                        } else {
                            repository.onError(uid,
                                    66304,
                                    result.message != null
                                            ? result.message
                                            : "网络不稳定，请重试");
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<GsonResponse<SocialResponse>>(
                        "Request relation error." + uid));
        addSubscription(key, subscription);
        return true;
    }

    @Override
    public Observable<UserSocialEntity> createObservable(final int uid, Bundle args) {
        // The error message carries both the logged-in id and the requested uid.
        if (uid <= 0 || uid != LoginManager.getInstance().getUid()) {
            String message = "observer uid error." + LoginManager.getInstance().getUid() + " <=> " + uid;
            Observable<UserSocialEntity> observable = Observable.error(new Throwable(message));
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.error(Throwab\u2026er.ins().uid} <=> $uid\"))");
            return observable;
        }
        Observable<UserSocialEntity> observable = repository
                .observer()
                .filter(new SocialUidPredicate<UserSocialEntity, Boolean>(uid))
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
}

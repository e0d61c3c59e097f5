/*
 * Feeds per-user auth entities from the repository to observers. createObservable narrows the
 * repository stream to one uid and ties subscribe, error and unsubscribe to the base strategy's
 * resume and unsubscribe hooks. shouldLoad starts a network fetch whose result is either saved to
 * the repository or reported through its onError. A per-uid counter in counts decides whether an
 * unsubscribe actually reaches the base class.
 */
package app.user.friend;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;

import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy;
import com.galleza.soulmatch.repository.entity.UserAuthEntity;
import com.galleza.soulmatch.repository.user.UserAuthRepository;
import com.galleza.soulmatch.repository.user.strategy.AuthParam;
import com.galleza.soulmatch.repository.user.strategy.AuthResponse;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.network.response.GsonResponse;
import app.network.request.ApiRequestSender;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class UserAuthStrategy extends ObjectboxStrategy<UserAuthEntity> {
    public final UserAuthRepository repository;
    @SuppressLint({"UseSparseArrays"})
    public final SparseArray<AtomicInteger> counts = new SparseArray();

    public UserAuthStrategy(UserAuthRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
    }


    @Override
    public Observable<UserAuthEntity> createObservable(final int uid, Bundle args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        // Non-positive uids are rejected with an error stream rather than a thrown exception, so
        // subscribers receive onError.
        if (uid <= 0) {
            Observable<UserAuthEntity> error = Observable.error((Throwable) (new Throwable("observer uid must not <= 0." + uid)));
            Intrinsics.checkExpressionValueIsNotNull(error, "Observable.error(Throwab…uid must not <= 0.$uid\"))");
            return error;
        } else {
            Observable result = this.repository
                    .observer()
                    .filter((Func1)(new UserAuthStrategy.AuthUidFilter(uid)))
                    .doOnSubscribe((Action0)(new Action0() {
                        @Override
                        public final void call() {
                            resume(uid);
                        }
                    })).doOnError((Action1)(new Action1<Throwable>() {
                        @Override
                        public final void call(Throwable error) {
                            UserAuthStrategy.this.unsubscribe(uid);
                        }
                    })).doOnUnsubscribe((Action0)(new Action0() {
                        @Override
                        public final void call() {
                            UserAuthStrategy.this.unsubscribe(uid);
                        }
                    }));
                    
            Intrinsics.checkExpressionValueIsNotNull(result, "repository.observer()\n  …ubscribe { suspend(uid) }");
            return (Observable)result;

        }
    }

    @Override
    public boolean shouldLoad(int uid, int key) {
        // Starts a fresh fetch and returns true whatever key is.
        this.fetchAuthStatus(uid);
        return true;
    }

    @Override
    public void unsubscribe(int key) {
        AtomicInteger counter = this.counts.get(key);

        int remaining;
        if (counter != null) {
            // Example: a counter at 2 drops to 1 and the method returns; a counter at 1 drops to 0
            // and the base unsubscribe runs. A uid with no counter counts as 0 and is released at
            // once.
            remaining = counter.decrementAndGet();
        } else {
            remaining = 0;
        }


        // Other observers still hold this uid, so keep it running.
        if (remaining > 0)
            return;

        super.unsubscribe(key);

    }

    public final void fetchAuthStatus(final int uid) {
        AuthParam param = new AuthParam();

        ApiRequestSender.send(param, new GsonResponse(AuthResponse.class), null, (byte) 0)

                .observeOn(Schedulers.io())
                .doOnNext((Action1) (new Action1<GsonResponse<AuthResponse>>() {
                    @Override
                    public final void call(GsonResponse<AuthResponse> resp) {
                        // Only a successful response that carries data is mapped and saved; the
                        // entity is tagged with the requested uid because the mapper does not set
                        // it.
                        if (resp.success) {
                            Intrinsics.checkExpressionValueIsNotNull(resp, "it");
                            if (resp.getData() != null) {
                                UserAuthEntity entity = AuthStatusMapper.toEntity(((AuthResponse) resp.getData()).getData());
                                entity.setUid(uid);
                                UserAuthStrategy.getRepository(UserAuthStrategy.this).save(entity);
                                return;
                            }
                        }

                        UserAuthRepository repository = UserAuthStrategy.getRepository(UserAuthStrategy.this);
                        String message = resp.message;



                        // Any other outcome reports error code 65792 for this uid, with the server
                        // message, or a fixed fallback text when that message is null.
                        repository.onError(uid, 65792, message != null ? message : "网络不稳定，请重试");
                    }
                }))

                .subscribe((Subscriber) (new DefaultSubscriber("Request auth internal status error." + uid)));

    }

    /**
     * Static accessor the anonymous callbacks use to reach the repository.
     */
    public static final UserAuthRepository getRepository(UserAuthStrategy strategy) {
        return strategy.repository;
    }


    /**
     * Untyped Func1 for Observable.filter: call casts each item to UserAuthEntity and returns the
     * boxed result of matchesUid.
     */
    private static final class AuthUidFilter<T, R> implements Func1 {
        private final int uid;

        public final boolean matchesUid(UserAuthEntity entry) {

            return entry.getUid() == uid;
        }

        @Override
        public Object call(Object entry) {

            return this.matchesUid((UserAuthEntity) entry);
        }

        public AuthUidFilter(int uid) {

            this.uid = uid;
        }
    }
}

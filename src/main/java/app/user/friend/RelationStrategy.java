/*
 * Fetches the relation between the logged-in user and one other user, plus whether a greeting was
 * sent, and stores them as one UserRelationEntity that subscribers watch through the repository
 * stream. createObservable checks that uid is the logged-in user, takes the other user's id from
 * the "other" argument and drives the base class's resume and unsubscribe with that id. shouldLoad
 * zips the relation and greet requests and saves the resulting entity only when it differs from
 * the stored one.
 */
package app.user.friend;

import android.os.Bundle;

import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy;
import com.galleza.soulmatch.repository.entity.UserRelationEntity;
import com.galleza.soulmatch.repository.user.UserRelationRepository;
import com.galleza.soulmatch.repository.user.strategy.GreetParam;
import com.galleza.soulmatch.repository.user.strategy.GreetResponse;
import com.galleza.soulmatch.repository.user.strategy.RelationParam;
import com.galleza.soulmatch.repository.user.strategy.RelationResponse;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import kotlin.Pair;

import app.login.LoginManager;
import app.network.request.ApiRequestSender;
import app.network.response.GsonResponse;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class RelationStrategy extends ObjectboxStrategy<UserRelationEntity> {
    public final UserRelationRepository repository;

    public RelationStrategy(UserRelationRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
    }

    /**
     * Here uid is the other user: it is the request parameter and the entity's targetId, while the
     * owner uid comes from repository.getCurrentUserId().
     */
    @Override
    public boolean shouldLoad(final int uid, int key) {
        if (isSubscribed(key)) {
            return true;
        }
        // zip waits for one value from each request and pairs them through RelationPairCombiner;
        // an unsuccessful response still maps to "" or 0 instead of ending the stream, so a pair
        // is formed.
        final Subscription subscription = Observable
                .zip(
                        fetchRelation(uid),
                        defaultGreet(uid),
                        RelationPairCombiner.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Pair<String, Integer>>() {
                    @Override
                    public void call(Pair<String, Integer> data) {
                        UserRelationEntity relationEntity = new UserRelationEntity();
                        relationEntity.setUid(repository.getCurrentUserId());
                        relationEntity.setTargetId(uid);
                        // A blank relation, including the empty string RelationExtractor returns
                        // for an unsuccessful response, is stored as the literal text "null".
                        relationEntity.setRelation(StringsKt.isBlank(data.getFirst()) ? "null" : data.getFirst());
                        relationEntity.setGreet(data.getSecond().intValue());
                        // The unique value is computed from the filled entity and, with the owner
                        // uid, used to look up the stored row.
                        relationEntity.setUnique(relationEntity.providerUnique());
                        // When the stored entity equals the new one the save is skipped, so
                        // unchanged data is not written again.
                        if (Intrinsics.areEqual(repository.loadEntity(relationEntity.getUid(), relationEntity.getUnique()), relationEntity)) {
                            return;
                        }
                        repository.save(relationEntity);
                    }
                })
                .subscribe(new DefaultSubscriber<Pair<String, Integer>>(
                        "Request relation error." + repository.getCurrentUserId() + " <=> " + uid));
        // Registered under key, so later shouldLoad calls for the same key return early through
        // isSubscribed.
        addSubscription(key, subscription);
        return true;
    }

    /**
     * Returns the repository stream for the (uid, other) pair; other must be positive and uid must
     * be the positive logged-in user id, otherwise an error Observable is returned.
     */
    @Override
    public Observable<UserRelationEntity> createObservable(final int uid, Bundle args) {
        if (uid <= 0 || uid != LoginManager.getInstance().getUid()) {
            String message = "observer uid error." + LoginManager.getInstance().getUid() + " <=> " + uid;
            Observable<UserRelationEntity> observable = Observable.error(new Throwable(message));
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.error(Throwab\u2026er.ins().uid} <=> $uid\"))");
            return observable;
        }
        final int other = args.getInt("other", 0);
        if (other <= 0) {
            String message = "observer other must not <= 0." + other;
            Observable<UserRelationEntity> observable = Observable.error(new Throwable(message));
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.error(Throwab\u2026r must not <= 0.$other\"))");
            return observable;
        }
        Observable<UserRelationEntity> observable = repository
                .observer()
                .filter(new RelationPredicate<UserRelationEntity, Boolean>(uid, other))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        resume(other);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        unsubscribe(other);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        unsubscribe(other);
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(observable, "repository.observer()\n  \u2026scribe { suspend(other) }");
        return observable;
    }

    /**
     * Whether the logged-in user has greeted uid (1) as the server's has_greet says; 0 for an
     * unsuccessful response.
     */
    public final Observable<Integer> defaultGreet(int uid) {
        GreetParam param = new GreetParam();
        param.setPeer_uid(uid);
        return ApiRequestSender
                .send(param, new GsonResponse<GreetResponse>(GreetResponse.class), null, (byte) 0)
                .map(result -> result.success && result.getData() != null ? result.getData().getData().getHas_greet() : 0);
    }

    /**
     * Sends a RelationParam for uid and maps the response to its relation string through
     * RelationExtractor, which gives "" when the response is unsuccessful or has no data.
     */
    public final Observable<String> fetchRelation(int uid) {
        RelationParam param = new RelationParam();
        param.setId(uid);
        Observable<String> map = ApiRequestSender
                .send(param, new GsonResponse<RelationResponse>(RelationResponse.class), null, (byte) 0)
                .map(RelationExtractor.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(map, "HttpWorkerWrapper.get(\n \u2026\"\n            }\n        }");
        return map;
    }
}

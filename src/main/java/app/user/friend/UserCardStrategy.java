/*
 * Supplies a user's card entities. createObservable narrows the repository's card stream to one
 * uid and wires subscribe, error and unsubscribe to the base strategy's resume and unsubscribe.
 * shouldLoad sends a network request for the cards unless isSubscribed(key) is already true, and
 * stores that request under key. A successful response refreshes the uid in the repository, maps
 * each card to an entity and saves the list; any other response is reported through the
 * repository's onError.
 */
package app.user.friend;

import android.os.Bundle;

import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy;
import com.galleza.soulmatch.repository.entity.UserCardEntity;
import com.galleza.soulmatch.repository.user.UserCardRepository;
import com.galleza.soulmatch.repository.user.strategy.UserCard;
import com.galleza.soulmatch.repository.user.strategy.UserCardParam;
import com.galleza.soulmatch.repository.user.strategy.UserCardResponse;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.main.core.store.query.ChatStarter;

import app.network.response.GsonResponse;
import app.network.request.ApiRequestSender;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class UserCardStrategy extends ObjectboxStrategy<UserCardEntity> {
    public final UserCardRepository repository;

    public UserCardStrategy(UserCardRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
    }

    /**
     * Static accessor the anonymous response callback uses to reach the repository.
     */
    public static final UserCardRepository getRepository(UserCardStrategy strategy) {
        return strategy.repository;
    }

    @Override
    public Observable<UserCardEntity> createObservable(final int uid, Bundle args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        // Non-positive uids give an error stream, so subscribers receive onError instead of data.
        if (uid <= 0) {
            Observable<UserCardEntity> error = Observable.error(new Throwable("observer uid must not <= 0." + uid));
            Intrinsics.checkExpressionValueIsNotNull(error, "Observable.error(Throwab…uid must not <= 0.$uid\"))");
            return error;
        } else {
            Observable result = this.repository
                    .observer()
                    .filter((Func1) (new UserCardStrategy.CardUidFilter(uid)))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public final void call() {
                            resume(uid);
                        }
                    }).doOnError(new Action1<Throwable>() {
                        @Override
                        public final void call(Throwable it) {
                            // Error and unsubscription both call this class's unsubscribe, which
                            // is the base one here, since this class keeps no per-uid counter.
                            UserCardStrategy.this.unsubscribe(uid);
                        }
                    }).doOnUnsubscribe(new Action0() {
                        @Override
                        public final void call() {
                            UserCardStrategy.this.unsubscribe(uid);
                        }
                    });

            Intrinsics.checkExpressionValueIsNotNull(result, "repository.observer()\n  …ubscribe { suspend(uid) }");
            return result;
        }
    }

    @Override
    public boolean shouldLoad(final int uid, final int key) {
        // When isSubscribed reports key, no new request is sent; the method still returns true.
        if (this.isSubscribed(key)) {
            return true;
        } else {
            UserCardParam param = new UserCardParam();
            // The server is asked for the cards of uid; key only tracks the request.
            param.setUser_id(uid);

            Subscription subscription = ApiRequestSender.send(param, new GsonResponse(UserCardResponse.class), null, (byte) 0)

                    .observeOn(Schedulers.io())

                    .doOnNext((Action1) (new Action1<GsonResponse<UserCardResponse>>() {
                        @Override
                        public final void call(GsonResponse<UserCardResponse> resp) {
                            if (resp.success) {
                                Intrinsics.checkExpressionValueIsNotNull(resp, "it");
                                if (resp.getData() != null) {
                                    // refresh(uid, "") runs before the new cards are saved for the
                                    // same uid.
                                    UserCardStrategy.getRepository(UserCardStrategy.this).refresh(uid, "");
                                    Iterable cards = ((UserCardResponse) resp.getData()).getData().getCards();
                                    // collectionSizeOrDefault sizes the list to the number of
                                    // cards when cards is a Collection, and to 10 otherwise.
                                    Collection destination = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(cards, 10)));
                                    Iterator iterator = cards.iterator();

                                    while (iterator.hasNext()) {
                                        Object item = iterator.next();
                                        UserCard card = (UserCard) item;
                                        Object entity = UserCardMapper.toEntity(card);

                                        destination.add(entity);
                                    }

                                    // toEntity returns a new entity for each card, so
                                    // filterNotNull keeps every mapped card; the list is then
                                    // saved under the requested uid.
                                    List entities = CollectionsKt.filterNotNull(destination);
                                    UserCardStrategy.getRepository(UserCardStrategy.this).saveCards(uid, entities);
                                    return;
                                }
                            }

                            UserCardRepository repository = UserCardStrategy.getRepository(UserCardStrategy.this);
                            String message = resp.message;
                            // An unsuccessful or empty response reports error code 66048, with the
                            // server message or a fixed fallback text when that message is null.
                            repository.onError(uid, 66048, message != null ? message : "网络不稳定，请重试");
                        }
                    }))
                    .subscribe((Subscriber) (new DefaultSubscriber("request user cards error.")));

            Intrinsics.checkExpressionValueIsNotNull(subscription, "subscription");
            // Stores the request under key, the same key the isSubscribed check above uses.
            this.addSubscription(key, subscription);
            return true;
        }


    }


    /**
     * Untyped Func1 for filter: call casts the item to UserCardEntity and returns whether its uid
     * matches.
     */
    private static final class CardUidFilter<T, R> implements Func1 {
        private final int uid;
        public final boolean matchesUid(UserCardEntity entry) {
            return entry.getUid() == uid;
        }

        @Override
        public Object call(Object entry) {
            return this.matchesUid((UserCardEntity) entry);
        }

        public CardUidFilter(int uid) {
            this.uid = uid;
        }
    }
}

/*
 * Pages a user's friend lists into the friend repository and hands subscribers the repository
 * stream for that uid. createObservable comes first: it checks the uid against the logged-in user
 * and the type, merges the caller's arguments into a Bundle kept per key, and on each subscription
 * calls shouldLoad. shouldLoad reads type, start and count from that Bundle, sends the matching
 * request, saves the mapped page through syncFriends and writes the next start back into the
 * Bundle, so the next request for that key begins after this page. Keys come from encodeKey,
 * giving every uid and type pair its own Bundle and subscription.
 */
package app.user.friend;

import android.os.Bundle;

import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy;
import com.galleza.soulmatch.repository.entity.UserFriendEntity;
import com.galleza.soulmatch.repository.user.UserFriendRepository;
import com.galleza.soulmatch.repository.user.strategy.FollowerParam;
import com.galleza.soulmatch.repository.user.strategy.FollowingParam;
import com.galleza.soulmatch.repository.user.strategy.FriendItem;
import com.galleza.soulmatch.repository.user.strategy.FriendResponse;
import com.galleza.soulmatch.repository.user.strategy.MutualParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.friends.cache.FriendsData;
import app.login.LoginManager;
import app.network.request.ApiRequestSender;
import app.network.response.GsonResponse;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class FriendStrategy extends ObjectboxStrategy<UserFriendEntity> {
    public final UserFriendRepository repository;

    public FriendStrategy(UserFriendRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
    }

    /**
     * Starts one page request for key and returns true, or returns false when no Bundle exists for
     * key or its type is outside 0 to 2; if isSubscribed(key) already holds, it returns true
     * without a new request.
     */
    @Override
    public boolean shouldLoad(final int uid, final int key) {
        if (isSubscribed(key)) {
            return true;
        }
        final Bundle bundle = getBundles().get(key);
        if (bundle == null) {
            return false;
        }
        final int type = bundle.getInt("type", 0);
        if (type != 0
                && type != 1
                && type != 2) {
            return false;
        }
        // A Bundle without paging values starts at offset 0 with pages of 50.
        final int start = bundle.getInt("start", 0);
        final int count = bundle.getInt("count", 50);
        final Observable<GsonResponse<FriendResponse>> observable;
        // Type picks the request class: 0 MutualParam, 1 FollowingParam, 2 FollowerParam, each
        // carrying the same uid, start and count.
        switch (type) {
            case 0: {
                MutualParam param = new MutualParam();
                param.setId(uid);
                param.setStart(start);
                param.setCount(count);
                observable = ApiRequestSender.send(param, new GsonResponse<FriendResponse>(FriendResponse.class), null, (byte) 0);
                break;
            }
            case 1: {
                FollowingParam param = new FollowingParam();
                param.setId(uid);
                param.setStart(start);
                param.setCount(count);
                observable = ApiRequestSender.send(param, new GsonResponse<FriendResponse>(FriendResponse.class), null, (byte) 0);
                break;
            }
            case 2: {
                FollowerParam param = new FollowerParam();
                param.setId(uid);
                param.setStart(start);
                param.setCount(count);
                observable = ApiRequestSender.send(param, new GsonResponse<FriendResponse>(FriendResponse.class), null, (byte) 0);
                break;
            }
            // The type check above leaves only 0, 1 and 2, so this branch only gives observable a
            // value on every path.
            default:
                observable = Observable.empty();
                break;
        }
        // The callback runs on an io thread and both reads and rewrites the Bundle shared with
        // createObservable, which is where the paging position lives between calls.
        final Subscription subscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<GsonResponse<FriendResponse>>() {
                    @Override
                    public void call(GsonResponse<FriendResponse> result) {
                        // A response that is unsuccessful or has no body goes to the else branch;
                        // a successful one with a null user list is treated as an empty page.
                        if (result.success && result.getData() != null) {
                            FriendResponse data = result.getData();
                            Iterable<FriendItem> users = data.getUsers();
                            if (users == null) {
                                users = CollectionsKt.emptyList();
                            }
                            // Each item is stamped with the requesting uid and the list type, so
                            // every row records whose list and which list it came from.
                            Collection<UserFriendEntity> entities = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(users, 10));
                            for (FriendItem item : users) {
                                UserFriendEntity userFriendEntity = FriendMapperKt.toFriendEntity(item);
                                userFriendEntity.setUid(uid);
                                userFriendEntity.setType(type);
                                entities.add(userFriendEntity);
                            }
                            List<UserFriendEntity> friends = CollectionsKt.toMutableList(entities);
                            // 加载更多（start > 0）时没有新数据则直接返回
                            if (start > 0 && friends.isEmpty()) return;
                            // offset counts every mapped item, since null entries are only dropped
                            // later by filterNotNull when syncing.
                            int offset = friends.size();
                            // 下次请求的起点不超过服务端返回的total
                            if (start + offset > data.getTotal()) {
                                bundle.putInt("start", data.getTotal());
                            } else {
                                bundle.putInt("start", start + offset);
                            }
                            // The fourth argument is true for a first page (start 0 or below) and
                            // false when appending further pages; only non-null entities are
                            // passed on.
                            repository.syncFriends(uid, new FriendsData(
                                    uid,
                                    type,
                                    data.getTotal(),
                                    start <= 0,
                                    CollectionsKt.filterNotNull(friends)));
                        } else {
                            // Failures are reported under the list type with code 66306 and the
                            // server message, or a fixed retry text when the message is null.
                            repository.onError(type,
                                    66306,
                                    result.message != null
                                            ? result.message
                                            : "网络不稳定，请重试");
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<GsonResponse<FriendResponse>>(
                        "execute friend strategy error." + uid + ", " + type + ", " + start));
        // Registered under key, which is what isSubscribed(key) at the top checks on the next
        // call.
        addSubscription(key, subscription);
        return true;
    }

    /**
     * Returns the repository stream narrowed to uid, or an error Observable when uid is not the
     * positive logged-in user id or type is outside 0 to 2; nothing is requested until someone
     * subscribes.
     */
    @Override
    public Observable<UserFriendEntity> createObservable(final int uid, Bundle args) {
        if (uid <= 0 || uid != LoginManager.getInstance().getUid()) {
            String message = "observer uid error." + LoginManager.getInstance().getUid() + " <=> " + uid;
            Observable<UserFriendEntity> observable = Observable.error(new Throwable(message));
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.error(Throwab\u2026er.ins().uid} <=> $uid\"))");
            return observable;
        }
        final int type = args.getInt("type", 0);
        if (type != 0
                && type != 1
                && type != 2) {
            String message = "observer type must be set." + type;
            Observable<UserFriendEntity> observable = Observable.error(new Throwable(message));
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.error(Throwab\u2026type must be set.$type\"))");
            return observable;
        }
        // Must equal the key shouldLoad receives, so the request finds this Bundle.
        final int key = encodeKey(uid, type);
        Bundle bundle = getBundles().get(key);
        // The Bundle is created once per key and reused; putAll then overlays the new args, so a
        // caller passing start 0 restarts paging while one omitting start continues from the
        // stored position.
        if (bundle == null) {
            bundle = new Bundle();
            getBundles().put(key, bundle);
        }
        bundle.putAll(args);
        // The filter checks uid only, so subscribers receive rows of all three list types for this
        // user.
        Observable<UserFriendEntity> observable = repository
                .observer()
                .filter(new FriendUidPredicate<UserFriendEntity, Boolean>(uid))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        shouldLoad(uid, key);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        unsubscribe(uid);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        unsubscribe(uid);
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(observable, "repository.observer()\n  \u2026ubscribe { suspend(uid) }");
        return observable;
    }

    // 高位为uid，低8位为type
    public final int encodeKey(int uid, int type) {
        // Example: uid 5, type 2 gives 5 << 8 = 1280, OR 2 = 1282; type never exceeds 2 so it fits
        // the low 8 bits, and uids up to 2^23 - 1 keep all their bits in a positive int.
        return (uid << 8 | type);
    }
}

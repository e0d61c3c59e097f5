/*
 * Rx filter passing only UserOnlineEntity rows whose uid equals the constructor's uid;
 * OnlineStrategy uses it to narrow the repository stream to one user.
 */
package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserOnlineEntity;

import rx.functions.Func1;

public final class OnlineUidPredicate<T, R> implements Func1<UserOnlineEntity, Boolean> {
    public final int uid;

    public OnlineUidPredicate(int uid) {
        this.uid = uid;
    }

    @Override
    public Boolean call(UserOnlineEntity userFriendEntity) {
        return userFriendEntity.getUid() == uid;
    }
}

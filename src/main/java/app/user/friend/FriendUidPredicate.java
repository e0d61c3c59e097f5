/*
 * Rx filter passing only UserFriendEntity rows whose uid equals the constructor's uid;
 * FriendStrategy uses it to narrow the repository stream to one user.
 */
package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserFriendEntity;

import rx.functions.Func1;

public final class FriendUidPredicate<T, R> implements Func1<UserFriendEntity, Boolean> {
    public final int uid;

    public FriendUidPredicate(int uid) {
        this.uid = uid;
    }

    @Override
    public Boolean call(UserFriendEntity userFriendEntity) {
        return userFriendEntity.getUid() == uid;
    }
}

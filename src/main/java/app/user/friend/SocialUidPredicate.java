/*
 * Rx filter passing only UserSocialEntity rows whose uid equals the constructor's uid;
 * SocialStrategy uses it to narrow the repository stream to one user.
 */
package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserSocialEntity;

import rx.functions.Func1;

public final class SocialUidPredicate<T, R> implements Func1<UserSocialEntity, Boolean> {
    public final int uid;

    public SocialUidPredicate(int uid) {
        this.uid = uid;
    }

    @Override
    public Boolean call(UserSocialEntity userRelationEntity) {
        return userRelationEntity.getUid() == uid;
    }
}

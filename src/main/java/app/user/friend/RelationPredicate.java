/*
 * Rx filter passing a UserRelationEntity only when both its owner uid and its targetId match the
 * pair given at construction, so a subscriber sees the relation to one other user.
 */
package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserRelationEntity;

import rx.functions.Func1;

public final class RelationPredicate<T, R> implements Func1<UserRelationEntity, Boolean> {
    public final int uid;
    public final int targetId;

    public RelationPredicate(int uid, int targetId) {
        this.uid = uid;
        this.targetId = targetId;
    }

    @Override
    public Boolean call(UserRelationEntity userRelationEntity) {
        return userRelationEntity.getUid() == uid
                && userRelationEntity.getTargetId() == targetId;
    }
}

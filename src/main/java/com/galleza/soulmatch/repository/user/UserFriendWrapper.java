/*
 * Wraps a list of UserFriendEntity plus two ints, total and type, with EntityWrapper's state and
 * error. Lombok's @Getter generates getFriends(), getTotal() and getType().
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserFriendEntity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import lombok.Getter;

@Keep
public final class UserFriendWrapper extends EntityWrapper {

    @Getter
    public final List<UserFriendEntity> friends;
    @Getter
    public final int total;
    @Getter
    public final int type;

    /**
     * total is stored apart from friends, so it need not equal friends.size().
     */
    public UserFriendWrapper(int state, String error, int total, int type, List<UserFriendEntity> friends) {
        super(state, error);
        this.total = total;
        this.type = type;
        this.friends = friends;
    }

    /**
     * Defaults to success, an empty error, both ints 0 and a read-only empty list.
     */
    public UserFriendWrapper() {
        this(0, "", 0, 0, CollectionsKt.emptyList());
    }
}

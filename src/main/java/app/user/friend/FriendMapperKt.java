/*
 * Turns one FriendItem from a friend-list response into a UserFriendEntity by copying the nested
 * user's profile fields and the item's stat and relation; toFriendEntity only delegates to
 * buildFriendEntity.
 */
package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserFriendEntity;
import com.galleza.soulmatch.repository.user.strategy.FriendItem;

public final class FriendMapperKt {
    public static final UserFriendEntity toFriendEntity(FriendItem item) {
        return buildFriendEntity(item);
    }

    public static final UserFriendEntity buildFriendEntity(FriendItem item) {
        // uid and type are not set here; FriendStrategy fills them in after mapping each item.
        UserFriendEntity e = new UserFriendEntity();
        e.setTargetId(item.getUser().getId());
        e.setNick(item.getUser().getNick());
        e.setPortrait(item.getUser().getPortrait());
        e.setGender(item.getUser().getGender());
        e.setBirth(item.getUser().getBirth());
        e.setDescription(item.getUser().getDescription());
        e.setState(item.getStat());
        e.setRelation(item.getRelation());
        return e;
    }
}

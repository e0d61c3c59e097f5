package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserFriendEntity;
import com.galleza.soulmatch.repository.user.strategy.FriendItem;

public final class FriendMapperKt {
    public static final UserFriendEntity toFriendEntity(FriendItem $this$toEntity) {
        return buildFriendEntity($this$toEntity);
    }

    /**
     * Copies the nested user's profile fields plus stat and relation into a new entity. Uid and
     * type are left for the caller. A null getUser() throws NullPointerException.
     */
    public static final UserFriendEntity buildFriendEntity(FriendItem $this$buildFriendEntity) {
        UserFriendEntity e = new UserFriendEntity();
        e.setTargetId($this$buildFriendEntity.getUser().getId());
        e.setNick($this$buildFriendEntity.getUser().getNick());
        e.setPortrait($this$buildFriendEntity.getUser().getPortrait());
        e.setGender($this$buildFriendEntity.getUser().getGender());
        e.setBirth($this$buildFriendEntity.getUser().getBirth());
        e.setDescription($this$buildFriendEntity.getUser().getDescription());
        e.setState($this$buildFriendEntity.getStat());
        e.setRelation($this$buildFriendEntity.getRelation());
        return e;
    }
}

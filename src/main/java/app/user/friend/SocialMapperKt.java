package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserSocialEntity;
import com.galleza.soulmatch.repository.user.strategy.SocialResponse;

public final class SocialMapperKt {
    /**
     * Copies the mutual, follower and following counts. Uid is left for the caller.
     */
    public static final UserSocialEntity toSocialEntity(SocialResponse $this$toEntity) {
        UserSocialEntity entity = new UserSocialEntity();
        entity.setNumMutual($this$toEntity.getNumMutual());
        entity.setNumFollower($this$toEntity.getNumFollower());
        entity.setNumFollowing($this$toEntity.getNumFollowing());
        return entity;
    }
}

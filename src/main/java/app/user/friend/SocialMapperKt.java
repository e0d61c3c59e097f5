package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserSocialEntity;
import com.galleza.soulmatch.repository.user.strategy.SocialResponse;

public final class SocialMapperKt {
    /**
     * Copies the mutual, follower and following counts. Uid is left for the caller.
     */
    public static final UserSocialEntity toSocialEntity(SocialResponse response) {
        UserSocialEntity entity = new UserSocialEntity();
        entity.setNumMutual(response.getNumMutual());
        entity.setNumFollower(response.getNumFollower());
        entity.setNumFollowing(response.getNumFollowing());
        return entity;
    }
}

/*
 * Maps a server OnlineStatus to a UserOnlineEntity, copying the online flag and message, and using
 * a fixed "30 minutes ago" text when the message is blank; the caller sets uid.
 */
package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserOnlineEntity;
import com.galleza.soulmatch.repository.user.strategy.OnlineStatus;

import kotlin.text.StringsKt;

public final class OnlineMapperKt {
    public static final UserOnlineEntity toOnlineEntity(OnlineStatus status) {
        UserOnlineEntity entity = new UserOnlineEntity();
        entity.setOnline(status.getOnline());
        entity.setMessage(StringsKt.isBlank(status.getMsg()) ? "30分钟前" : status.getMsg());
        return entity;
    }
}

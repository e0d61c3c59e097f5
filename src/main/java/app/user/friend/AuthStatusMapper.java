/*
 * Converts an auth status into a new UserAuthEntity, copying only the verified-name flag; the uid
 * is left for the caller to set.
 */
package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserAuthEntity;
import com.galleza.soulmatch.repository.user.strategy.AuthStatus;

import kotlin.jvm.internal.Intrinsics;

public final class AuthStatusMapper {

    public static final UserAuthEntity toEntity(AuthStatus status) {
        Intrinsics.checkParameterIsNotNull(status, "$this$toEntity");

        UserAuthEntity entity = new UserAuthEntity();


        entity.setVerify(status.getHad_verify_name());


        return entity;
    }
}

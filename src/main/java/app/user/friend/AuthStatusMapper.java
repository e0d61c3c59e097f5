package app.user.friend;

import com.galleza.soulmatch.repository.entity.UserAuthEntity;
import com.galleza.soulmatch.repository.user.strategy.AuthStatus;

import kotlin.jvm.internal.Intrinsics;

public final class AuthStatusMapper {

    /**
     * Copies only the verify flag. The caller must set uid.
     */
    public static final UserAuthEntity toEntity(AuthStatus $this$toEntity) {
        Intrinsics.checkParameterIsNotNull($this$toEntity, "$this$toEntity");

        UserAuthEntity entity = new UserAuthEntity();


        entity.setVerify($this$toEntity.getHad_verify_name());


        return entity;
    }
}

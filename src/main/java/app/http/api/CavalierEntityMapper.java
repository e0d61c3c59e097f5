/*
 * Converts a network cavalier bean into a fresh local entity by copying six user fields plus the
 * value and point figures.
 */
package app.http.api;

import com.galleza.soulmatch.http.CavalierBean;
import com.galleza.soulmatch.repository.entity.UserCavalierEntity;
import kotlin.jvm.internal.Intrinsics;

public final class CavalierEntityMapper {

    /**
     * Calls getUser() again for each field, so a bean whose user is null throws a
     * NullPointerException on the first copy. The returned entity is new and not shared with the
     * bean.
     */
    public static final UserCavalierEntity toUserCavalierEntity(CavalierBean cavalierBean) {
        Intrinsics.checkNotNullParameter(cavalierBean, "$this$toEntity");
        UserCavalierEntity userCavalierEntity = new UserCavalierEntity();
        userCavalierEntity.setTargetId(cavalierBean.getUser().getId());
        userCavalierEntity.setNick(cavalierBean.getUser().getNick());
        userCavalierEntity.setPortrait(cavalierBean.getUser().getPortrait());
        userCavalierEntity.setGender(cavalierBean.getUser().getGender());
        userCavalierEntity.setBirth(cavalierBean.getUser().getBirth());
        userCavalierEntity.setDescription(cavalierBean.getUser().getDescription());
        userCavalierEntity.setValue(cavalierBean.getValue());
        userCavalierEntity.setPoint(cavalierBean.getPoint());
        return userCavalierEntity;
    }
}

/*
 * Copies level data from two optional UserLevelBean values into an existing UserLevelEntity: the
 * first bean fills the rich-prefixed fields and the second the charm-prefixed ones. The entity is
 * changed in place and returned, so calls can be chained.
 */
package app.model.schema;

import com.galleza.soulmatch.bean.UserLevelBean;
import com.galleza.soulmatch.repository.entity.UserLevelEntity;

import kotlin.jvm.internal.Intrinsics;

public final class UserLevelMapper {
    // Copies the rich level (first bean) and charm level (second bean) into the entity when present.
    public static final UserLevelEntity applyUserLevels(UserLevelEntity userLevelEntity, UserLevelBean userLevelBean, UserLevelBean userLevelBean2) {
        Intrinsics.checkParameterIsNotNull(userLevelEntity, "base");
        // A null first bean leaves every rich field as it was; only the charm group may change.
        if (userLevelBean != null) {
            userLevelEntity.setRichCurrentValue(userLevelBean.getCurrentValue());
            userLevelEntity.setRichLevel(userLevelBean.getLevel());
            userLevelEntity.setRichNextDiff(userLevelBean.getNextDiff());
            userLevelEntity.setRichCurrentLevelMax(userLevelBean.getCurrentLevelMax());
            userLevelEntity.setRichTotal(userLevelBean.getTotal());
            userLevelEntity.setRichLevelTitle(userLevelBean.getLevelTitle());
            userLevelEntity.setRichImage(userLevelBean.getImage());
            // The bean's hidden flag goes into the rich show-state field.
            userLevelEntity.setRichShowSate(userLevelBean.getHided());
        }
        // Likewise, a null second bean leaves the charm fields untouched; with both beans null the
        // entity comes back unchanged.
        if (userLevelBean2 != null) {
            userLevelEntity.setCharmCurrentValue(userLevelBean2.getCurrentValue());
            userLevelEntity.setCharmLevel(userLevelBean2.getLevel());
            userLevelEntity.setCharmNextDiff(userLevelBean2.getNextDiff());
            userLevelEntity.setCharmCurrentLevelMax(userLevelBean2.getCurrentLevelMax());
            userLevelEntity.setCharmTotal(userLevelBean2.getTotal());
            userLevelEntity.setCharmLevelTitle(userLevelBean2.getLevelTitle());
            userLevelEntity.setCharmImage(userLevelBean2.getImage());
            userLevelEntity.setCharmShowState(userLevelBean2.getHided());
        }
        // Returns the same instance it was given, not a copy.
        return userLevelEntity;
    }
}

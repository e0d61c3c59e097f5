/*
 * Carries one UserLevelEntity with the state code and error text inherited from EntityWrapper;
 * level is fixed once constructed.
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserLevelEntity;

@Keep
public class UserLevelWrapper extends EntityWrapper {
    public final UserLevelEntity level;

    public final UserLevelEntity getLevel() {
        return this.level;
    }

    public UserLevelWrapper(int state, String error, UserLevelEntity level) {
        super(state, error);
        this.level = level;
    }
}

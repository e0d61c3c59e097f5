/*
 * Carries one UserIntimacyEntity with EntityWrapper's state and error; Lombok's @Getter on the
 * field generates getIntimacy().
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserIntimacyEntity;

import lombok.Getter;

@Keep
public final class UserIntimacyWrapper extends EntityWrapper {

    @Getter
    public final UserIntimacyEntity intimacy;

    public UserIntimacyWrapper(int state, String error, UserIntimacyEntity intimacy) {
        super(state, error);
        this.intimacy = intimacy;
    }
}

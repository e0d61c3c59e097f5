/*
 * Carries one UserModelEntity alongside EntityWrapper's state code and error text; user is final
 * and set only by the constructor.
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserModelEntity;

@Keep
public class UserModelWrapper extends EntityWrapper {
    public final UserModelEntity user;

    public final UserModelEntity getUser() {
        return this.user;
    }

    public UserModelWrapper(int state, String error, UserModelEntity user) {
        super(state, error);
        this.user = user;
    }
}

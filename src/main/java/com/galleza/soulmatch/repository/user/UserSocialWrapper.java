/*
 * Carries one UserSocialEntity with EntityWrapper's state. The constructor's message argument
 * becomes the inherited error field.
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserSocialEntity;

import lombok.Getter;

@Keep
public final class UserSocialWrapper extends EntityWrapper {

    @Getter
    public final UserSocialEntity social;

    public UserSocialWrapper(int state, String message, UserSocialEntity social) {
        super(state, message);
        this.social = social;
    }
}

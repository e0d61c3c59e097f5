/*
 * Carries one UserAuthEntity together with the state code and error text from EntityWrapper; auth
 * is set once in the constructor.
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserAuthEntity;

@Keep
public class UserAuthWrapper extends EntityWrapper {
    public final UserAuthEntity auth;

    public final UserAuthEntity getAuth() {
        return this.auth;
    }

    public UserAuthWrapper(int state, String error, UserAuthEntity auth) {
        super(state, error);
        this.auth = auth;
    }
}

/*
 * Carries one UserOnlineEntity with EntityWrapper's state code and error text; online is final and
 * set only in the constructor.
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserOnlineEntity;

@Keep
public class UserOnlineWrapper extends EntityWrapper {
    public final UserOnlineEntity online;

    public final UserOnlineEntity getOnline() {
        return this.online;
    }

    public UserOnlineWrapper(int state, String error, UserOnlineEntity online) {
        super(state, error);
        this.online = online;
    }
}

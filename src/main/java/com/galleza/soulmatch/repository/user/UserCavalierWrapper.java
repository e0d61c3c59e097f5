/*
 * Wraps a list of UserCavalierEntity with EntityWrapper's state code and error text.
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserCavalierEntity;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Keep
public final class UserCavalierWrapper extends EntityWrapper {

    public final List<UserCavalierEntity> cavaliers;

    public final List<UserCavalierEntity> getCavaliers() {
        return this.cavaliers;
    }

    public UserCavalierWrapper(int state, String error, List<UserCavalierEntity> list) {
        super(state, error);
        this.cavaliers = list;
    }

    /**
     * The default is success (state 0, empty error) with Kotlin's shared read-only empty list, so
     * getCavaliers() is not null here and callers must not add to it.
     */
    public UserCavalierWrapper() {
        this(0, "", CollectionsKt.emptyList());
    }
}

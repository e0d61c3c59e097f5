/*
 * Carries one UserRelationEntity with EntityWrapper's state and error; Lombok's @Getter on the
 * field generates getRelation().
 */
package com.galleza.soulmatch.repository.user;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.UserRelationEntity;

import lombok.Getter;

@Keep
public final class UserRelationWrapper extends EntityWrapper {

    @Getter
    public final UserRelationEntity relation;

    public UserRelationWrapper(int state, String error, UserRelationEntity relation) {
        super(state, error);
        this.relation = relation;
    }
}

/*
 * Carries one FamilyRelationEntity with EntityWrapper's state code and error text. The relation is
 * fixed at construction, while state and error stay mutable through the inherited setters.
 */
package com.galleza.soulmatch.repository.family;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.FamilyRelationEntity;
import com.galleza.soulmatch.repository.user.EntityWrapper;

@Keep
public class FamilyRelationWrapper extends EntityWrapper {
    public final FamilyRelationEntity relation;

    public final FamilyRelationEntity getRelation() {
        return this.relation;
    }

    public FamilyRelationWrapper(int state, String error, FamilyRelationEntity relation) {
        super(state, error);
        this.relation = relation;
    }
}

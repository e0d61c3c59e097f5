/*
 * Pairs a FamilyModelEntity with the state code and error text from EntityWrapper, so callers
 * check isOK() or isError() before using family; nothing here rejects a null family.
 */
package com.galleza.soulmatch.repository.family;

import androidx.annotation.Keep;

import com.galleza.soulmatch.repository.entity.FamilyModelEntity;
import com.galleza.soulmatch.repository.user.EntityWrapper;

@Keep
public class FamilyModelWrapper extends EntityWrapper {
    public final FamilyModelEntity family;

    public final FamilyModelEntity getFamily() {
        return this.family;
    }

    public FamilyModelWrapper(int state, String error, FamilyModelEntity family) {
        super(state, error);
        this.family = family;
    }
}

/*
 * Response wrapping a UserCardData as data. The checked constructor rejects null. The no-argument
 * path passes mask 1, which builds new UserCardData(null, 1, null). A default response therefore
 * nests a default UserCardData whose cards list is empty rather than null.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserCardResponse extends BaseModel {
    public final UserCardData data;

    public UserCardResponse() {
        this(null, 1, null);
    }

    public UserCardResponse(UserCardData userCardData) {
        Intrinsics.checkParameterIsNotNull(userCardData, "data");
        this.data = userCardData;
    }

    public final UserCardData getData() {
        return this.data;
    }

    public UserCardResponse(UserCardData userCardData, int defaultMask, DefaultConstructorMarker marker) {
        this((defaultMask & 1) != 0 ? new UserCardData(null, 1, null) : userCardData);
    }
}

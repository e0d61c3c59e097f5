/*
 * Response model holding one OnlineStatus in data. It offers only the null-checking constructor,
 * with no no-argument or mask form.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import kotlin.jvm.internal.Intrinsics;

public final class OnlineResponse extends BaseModel {
    public final OnlineStatus data;

    public OnlineResponse(OnlineStatus onlineStatus) {
        Intrinsics.checkParameterIsNotNull(onlineStatus, "data");
        this.data = onlineStatus;
    }

    public final OnlineStatus getData() {
        return this.data;
    }
}

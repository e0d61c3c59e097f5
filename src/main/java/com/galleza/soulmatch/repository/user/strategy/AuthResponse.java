/*
 * Response model that holds one AuthStatus in data. It has no no-argument constructor, and its
 * only constructor rejects a null AuthStatus with an exception.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import kotlin.jvm.internal.Intrinsics;

public final class AuthResponse extends BaseModel {
    public final AuthStatus data;

    public AuthResponse(AuthStatus authStatus) {
        Intrinsics.checkParameterIsNotNull(authStatus, "data");
        this.data = authStatus;
    }

    public final AuthStatus getData() {
        return this.data;
    }
}

/*
 * Response model holding one UserModel under user, not under data as the other wrappers here do.
 * Its only constructor rejects a null UserModel.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import kotlin.jvm.internal.Intrinsics;

public final class UserModelResponse extends BaseModel {
    public final UserModel user;

    public UserModelResponse(UserModel userModel) {
        Intrinsics.checkParameterIsNotNull(userModel, "user");
        this.user = userModel;
    }

    public final UserModel getUser() {
        return this.user;
    }
}

package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

/**
 * The annotation sets no isRetry, so whatever default the annotation declares applies.
 */
@ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder.class,
        url = "/api/voice_card/list"
)
public final class UserCardParam extends ParamEntity {
    /**
     * The field keeps its snake_case name; the getter and setter follow it.
     */
    public int user_id;

    public final int getUser_id() {
        return this.user_id;
    }

    public final void setUser_id(int userId) {
        this.user_id = userId;
    }
}

/*
 * Request parameters for one user's online status. The annotation sets the path, the URL builder
 * and retry on failure, and id is the user asked about.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

/**
 * Online status of one user (id), polled by OnlineStrategy.
 */
@ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder.class,
        url = "/api/user/online_status",
        isRetry = true
)
public final class OnlineParam extends ParamEntity {
    public int id;

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }
}

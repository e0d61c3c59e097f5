/*
 * Request parameters for reading the relation to one user. The annotation sets the path, the URL
 * builder and retry on failure, and id is the user asked about.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

/**
 * The logged-in user's relation to one user (id), read by RelationStrategy.
 */
@ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder.class,
        url = "/api/user/relation/get",
        isRetry = true
)
public final class RelationParam extends ParamEntity {
    public int id;

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }
}

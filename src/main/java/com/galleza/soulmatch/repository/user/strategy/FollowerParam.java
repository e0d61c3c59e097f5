/*
 * Request parameters for the retryable /api/user/relation/fans call, held as the public mutable
 * fields id, start and count. A new instance has id 0, start 0 and count 50. Only id and start
 * need setting when a count of 50 suits. The fields can be written directly as well as through the
 * setters.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder.class,
        url = "/api/user/relation/fans",
        isRetry = true
)
public final class FollowerParam extends ParamEntity {
    public int count;
    public int id;
    public int start;

    public FollowerParam() {
        this.count = 50;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getId() {
        return this.id;
    }

    public final int getStart() {
        return this.start;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setStart(int start) {
        this.start = start;
    }
}

/*
 * Request parameters for /api/user/relation/friend: id names the user, and start and count select
 * a page of results. Each field defaults to 0, and no setter checks its range or the order of
 * start and count.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/relation/friend")
public final class FriendRelationshipParam extends ParamEntity {
    public int count;
    public int id;
    public int start;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getStart() {
        return this.start;
    }

    public final void setStart(int start) {
        this.start = start;
    }
}

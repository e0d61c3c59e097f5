/*
 * Request parameters for /api/user/relation/unfollow, carrying id and check_id as ints. Both
 * default to 0, and the setters store any value.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/relation/unfollow")
public final class UnfollowParam extends ParamEntity {
    public int check_id;
    public int id;

    public final int getCheck_id() {
        return this.check_id;
    }

    public final void setCheck_id(int check_id) {
        this.check_id = check_id;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

}

/*
 * Request parameters for the calling/stop_call endpoint, with the URL built by
 * InkeDefineUrlBuilder. call_type and uid are mutable int fields with getters and setters, both 0
 * until set.
 */
package com.galleza.soulmatch.link.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(url = "/api/calling/stop_call", builder = InkeDefineUrlBuilder.class)
public final class ApiCallingStopCall extends ParamEntity {
    public int call_type;
    public int uid;

    public final int getCall_type() {
        return this.call_type;
    }

    public final int getUid() {
        return this.uid;
    }

    public final void setCall_type(int v) {
        this.call_type = v;
    }

    public final void setUid(int v) {
        this.uid = v;
    }
}

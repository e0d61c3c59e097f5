package com.galleza.soulmatch.link.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

/**
 * Uses the same URL as ApiCallingVideoStaticInfo, but carries peer and type, which are fixed at
 * construction.
 */
@ApiRequest.RequestConfig(url = "/api/calling/video_static_info", builder = InkeDefineUrlBuilder.class)
public final class ApiCallingConfig extends ParamEntity {
    public final int peer;
    public final int type;

    public ApiCallingConfig(int peer, int type) {
        this.peer = peer;
        this.type = type;
    }

    public final int getPeer() {
        return this.peer;
    }

    public final int getType() {
        return this.type;
    }
}

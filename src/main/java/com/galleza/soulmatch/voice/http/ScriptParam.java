package com.galleza.soulmatch.voice.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

/**
 * Request for one script to record: id 0 asks for a recommended one, another id for that script.
 * loadScript sets id before sending it.
 */
@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/drama/get")
public final class ScriptParam extends ParamEntity {
    public int id;

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }
}

/*
 * Request parameters for the calling/resp_call endpoint, with the URL built by
 * InkeDefineUrlBuilder. call_type, resp_code and resp_uid are mutable int fields with getters and
 * setters, each 0 until set. resp_code is a plain int, not a CallingRespCode value.
 */
package com.galleza.soulmatch.link.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(url = "/api/calling/resp_call", builder = InkeDefineUrlBuilder.class)
public final class ApiCallingRespCall extends ParamEntity {
    public int call_type;
    public int resp_code;
    public int resp_uid;

    public final int getCall_type() {
        return this.call_type;
    }

    public final int getResp_code() {
        return this.resp_code;
    }

    public final int getResp_uid() {
        return this.resp_uid;
    }

    public final void setCall_type(int v) {
        this.call_type = v;
    }

    public final void setResp_code(int v) {
        this.resp_code = v;
    }

    public final void setResp_uid(int v) {
        this.resp_uid = v;
    }
}

/*
 * Request parameters for the matching/do_match_call endpoint, with the URL built by
 * InkeDefineUrlBuilder. call_type and target_uid are mutable int fields with getters and setters,
 * both 0 until set.
 */
package com.galleza.soulmatch.link.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(url = "/api/matching/do_match_call", builder = InkeDefineUrlBuilder.class)
public final class ApiVoiceSpeedCalling extends ParamEntity {
    public int call_type;
    public int target_uid;

    public final int getCall_type() {
        return this.call_type;
    }

    public final int getTarget_uid() {
        return this.target_uid;
    }

    public final void setCall_type(int v) {
        this.call_type = v;
    }

    public final void setTarget_uid(int v) {
        this.target_uid = v;
    }
}

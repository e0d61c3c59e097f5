/*
 * Request for the matching/do_video_match_call endpoint that carries only target_uid, 0 until set.
 * Unlike ApiVoiceSpeedCalling, it has no call_type.
 */
package com.galleza.soulmatch.link.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(url = "/api/matching/do_video_match_call", builder = InkeDefineUrlBuilder.class)
public final class ApiVideoSpeedCalling extends ParamEntity {
    public int target_uid;

    public final int getTarget_uid() {
        return this.target_uid;
    }

    public final void setTarget_uid(int v) {
        this.target_uid = v;
    }
}

/*
 * Request parameters for /api/voice_card/list. They name the owner by user_id, which stays 0 until
 * it is set.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/voice_card/list")
public final class VoiceCardListParam extends ParamEntity {
    public int user_id;

    public final int getUser_id() {
        return this.user_id;
    }

    public final void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}

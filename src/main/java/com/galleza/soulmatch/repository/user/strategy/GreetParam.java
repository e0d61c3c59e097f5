/*
 * Parameters for the /api/v2/message/has_greet request, carrying peer_uid, which is 0 until set.
 * Unlike the relation list requests, its annotation sets isRetry to false.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder.class,
        url = "/api/v2/message/has_greet",
        isRetry = false
)
public final class GreetParam extends ParamEntity {
    public int peer_uid;

    public final int getPeer_uid() {
        return this.peer_uid;
    }

    public final void setPeer_uid(int peerUid) {
        this.peer_uid = peerUid;
    }
}

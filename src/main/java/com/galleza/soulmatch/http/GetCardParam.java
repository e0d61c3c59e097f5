/*
 * Request parameters for /api/voice_card/get. They name a single card by card_id, which stays 0
 * until setCard_id is called.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/voice_card/get")
public final class GetCardParam extends ParamEntity {
    public int card_id;

    public final int getCard_id() {
        return this.card_id;
    }

    public final void setCard_id(int card_id) {
        this.card_id = card_id;
    }
}

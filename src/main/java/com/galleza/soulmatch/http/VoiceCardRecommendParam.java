/*
 * Request parameters for /api/voice_card/set_hot. They name one card by card_id, which defaults to
 * 0.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/voice_card/set_hot")
public final class VoiceCardRecommendParam extends ParamEntity {
    public int card_id;

    public final int getCard_id() {
        return this.card_id;
    }

    public final void setCard_id(int card_id) {
        this.card_id = card_id;
    }
}

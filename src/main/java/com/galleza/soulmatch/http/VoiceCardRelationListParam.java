/*
 * Request parameters for /api/card/relation/list: author_uid and card_id pick the card, and start
 * and count page through the results. All four default to 0, and the setters accept any int.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/card/relation/list")
public final class VoiceCardRelationListParam extends ParamEntity {
    public int author_uid;
    public int card_id;
    public int count;
    public int start;

    public final int getAuthor_uid() {
        return this.author_uid;
    }

    public final void setAuthor_uid(int author_uid) {
        this.author_uid = author_uid;
    }

    public final int getCard_id() {
        return this.card_id;
    }

    public final void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getStart() {
        return this.start;
    }

    public final void setStart(int start) {
        this.start = start;
    }
}

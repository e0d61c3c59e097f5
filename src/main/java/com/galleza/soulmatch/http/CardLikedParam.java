/*
 * Request parameters for /api/card/relation/card_likeds, built with InkeDefineUrlBuilder. start
 * and count page through the results for uid. All three are plain ints that default to 0, and the
 * setters store any value without checks.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/card/relation/card_likeds")
public final class CardLikedParam extends ParamEntity {
    public int count;
    public int start;
    public int uid;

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

    public final int getUid() {
        return this.uid;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }
}

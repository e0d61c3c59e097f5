/*
 * Request parameters for the room/link/keepalive_http endpoint, with the URL built by
 * InkeDefineUrlBuilder. Both fields can be set.
 */
package com.galleza.soulmatch.link.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(url = "/api/room/link/keepalive_http", builder = InkeDefineUrlBuilder.class)
public final class HeartBeatRequest extends ParamEntity {
    /**
     * Starts as an empty string rather than null, so an unset liveid is still a string; slot
     * starts at 0.
     */
    public String liveid = "";
    public int slot;

    public final String getLiveid() {
        return liveid;
    }

    public final void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public final int getSlot() {
        return slot;
    }

    public final void setSlot(int slot) {
        this.slot = slot;
    }
}

/*
 * Request params for the scripts of one tab, sent to /api/drama/recommend with a URL built by
 * InkeDefineUrlBuilder. tab_id stays 0 until setTab_id is called.
 */
package com.galleza.soulmatch.voice.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/drama/recommend")
public final class ScriptsByTabParam extends ParamEntity {
    public int tab_id;

    public final int getTab_id() {
        return this.tab_id;
    }

    public final void setTab_id(int tab_id) {
        this.tab_id = tab_id;
    }
}

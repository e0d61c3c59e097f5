/*
 * Mutable request parameters filled by chained calls: each setter stores its argument, replacing
 * any earlier value, and returns this so the next setter can follow.
 */
package com.quavatro.cyvozo.network.http.param;

import net.rentarex.ApiRequest;

import java.util.LinkedHashMap;

public class ParamEntity implements IParamEntity {
    public ApiRequest builder;

    public String requestUrl;

    /**
     * Raw map type, so key and value types are not checked here.
     */
    public LinkedHashMap headerMap;

    public ParamEntity headers(LinkedHashMap headerMap) {
        this.headerMap = headerMap;
        return this;
    }

    public ParamEntity builder(ApiRequest builder) {
        this.builder = builder;
        return this;
    }

    public ApiRequest getBuilder() {
        return builder;
    }

    public ParamEntity requestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }
}

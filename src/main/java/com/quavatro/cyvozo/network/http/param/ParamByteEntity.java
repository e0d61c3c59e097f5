/*
 * Holds a request URL and raw byte payload in public fields; each of the four interface methods
 * returns null and stores nothing.
 */
package com.quavatro.cyvozo.network.http.param;

import net.rentarex.ApiRequest;

import java.util.LinkedHashMap;

public class ParamByteEntity implements IParamEntity {
    public String requestUrl;

    /**
     * Payload bytes are set directly on this field, since none of the methods below touch it.
     */
    public byte[] bytes;

    @Override
    public ParamEntity headers(LinkedHashMap headerMap) {
        return null;
    }

    @Override
    public ParamEntity builder(ApiRequest builder) {
        return null;
    }

    @Override
    public ApiRequest getBuilder() {
        return null;
    }

    @Override
    public ParamEntity requestUrl(String url) {
        return null;
    }
}

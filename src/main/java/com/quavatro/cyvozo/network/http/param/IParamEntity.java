/*
 * Contract for serializable request parameter holders: fluent setters for headers, request builder
 * and URL, each returning ParamEntity, plus a builder getter.
 */
package com.quavatro.cyvozo.network.http.param;

import net.rentarex.ApiRequest;

import java.io.Serializable;
import java.util.LinkedHashMap;

public interface IParamEntity extends Serializable {
    ParamEntity headers(LinkedHashMap headerMap);

    ParamEntity builder(ApiRequest builder);

    ApiRequest getBuilder();

    ParamEntity requestUrl(String url);
}

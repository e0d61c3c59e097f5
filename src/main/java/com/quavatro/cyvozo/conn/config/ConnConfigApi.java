package com.quavatro.cyvozo.conn.config;

import app.network.intercept.ApiResult;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The API call that fetches the long connection's config.
 */
public interface ConnConfigApi {
    @GET("api/conn/config")
    Call<ApiResult<ConnConfig>> getConfig();
}

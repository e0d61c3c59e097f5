/*
 * Declares one suspending POST that opens a manual red packet, sending OpenRedPackParam as JSON
 * and getting back an ApiResult with no typed payload.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RedpackApi {
    @Headers("Content-Type: application/json")
    @POST("api/common/open_manual_redpack")
    Object openRedpack(@Body OpenRedPackParam openRedPackParam, Continuation<? super ApiResult<?>> c);

}

/*
 * Declares the endpoints behind sending one message to many users: a GET for the fate list and a
 * POST that sends a BatchSendParam body in a single request.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MessageBatchApi {
    /**
     * Takes no parameters, so the server picks the list for the caller.
     */
    @GET("api/user/fatelist")
    Object getFateList(Continuation<? super ApiResult<FateList>> c);

    // 群发
    // api/v2/message/batchsend
    @POST("api/v2/message/batchsend")
    @Headers("Content-Type: application/json")
    Object batchSend(@Body BatchSendParam param, Continuation<? super ApiResult<BatchSendBean>> c);
}

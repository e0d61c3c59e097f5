/*
 * Retrofit declaration of the red-packet endpoints: reading a group's sending limits, sending a
 * packet, and reading or opening a sent packet. fetchRedPackInfo and openRedPack take the same
 * ApiChatGroupOpenRedPackParam body, so one param built from liveId and msgId serves both calls.
 * Each result comes back as an ApiResult through a coroutine Continuation.
 */
package app.family.http;

import com.galleza.soulmatch.family.http.RedPackageSendParam;
import com.galleza.soulmatch.http.ApiChatGroupSendBean;

import app.network.intercept.ApiResult;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RedPackApi {
    @POST("api/chatgroup/redpack_info")
    @Headers({"Content-Type: application/json"})
    Object fetchRedPackInfo(@Body ApiChatGroupOpenRedPackParam param, Continuation<? super ApiResult<ApiChatGroupRedPackInfoBean>> continuation);

    /**
     * liveid is the only input, and the limits come back as ApiChatGroupSendRedPackConfigBean.
     */
    @GET("api/chatgroup/send_redpack_config")
    Object sendRedPackConfig(@Query("liveid") int liveId, Continuation<? super ApiResult<ApiChatGroupSendRedPackConfigBean>> continuation);

    @POST("api/chatgroup/send")
    @Headers({"Content-Type: application/json"})
    Object sendRedPack(@Body RedPackageSendParam param, Continuation<? super ApiResult<ApiChatGroupSendBean>> continuation);

    /**
     * The result type is a wildcard, so nothing beyond success or failure is promised by this
     * signature.
     */
    @POST("api/chatgroup/open_redpack")
    @Headers({"Content-Type: application/json"})
    Object openRedPack(@Body ApiChatGroupOpenRedPackParam param, Continuation<? super ApiResult<?>> continuation);
}

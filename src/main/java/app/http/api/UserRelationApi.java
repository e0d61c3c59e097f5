/*
 * Declares the suspending Retrofit calls about a peer user: inviting them to real-name
 * authentication, reading the intimacy value between two users, a batch intimacy lookup, sending a
 * tease-gift message and reading financial info. Single-user calls pass ids as query integers, and
 * the batch and send calls post JSON bodies.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.http.ApiCommonInvitePeerRealAuthBean;
import com.galleza.soulmatch.http.ApiLinkFinancialBean;
import com.galleza.soulmatch.http.ApiTeaseGiftMessageSendBean;
import com.galleza.soulmatch.http.ApiUserIntimacyBatchBean;
import com.galleza.soulmatch.http.ApiUserIntimacyBatchParam;
import com.galleza.soulmatch.http.ApiUserIntimacyBeanNew;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserRelationApi {
    @GET("api/common/invite_peer_realauth")
    Object invitePeerRealAuth(@Query("peer_uid") int peerUid, Continuation<? super ApiResult<ApiCommonInvitePeerRealAuthBean>> c);

    /**
     * The value depends on direction, since source_uid and dest_uid are separate parameters:
     * asking about users 5 and 9 sends source_uid=5&dest_uid=9.
     */
    @GET("api/user/interaction/intimacy_value/get")
    Object getIntimacyValue(@Query("source_uid") int sourceUid, @Query("dest_uid") int destUid, Continuation<? super ApiResult<ApiUserIntimacyBeanNew>> c);

    @POST("api/user/intimacy_batch")
    @Headers("Content-Type: application/json")
    Object intimacyBatch(@Body ApiUserIntimacyBatchParam param, Continuation<? super ApiUserIntimacyBatchBean> c);

    /**
     * This posts to the same path as MessageApi.sendMessage, but with a TeaseGiftMessageParam body
     * and a reply parsed as ApiTeaseGiftMessageSendBean.
     */
    @POST("api/v2/message/send")
    @Headers("Content-Type: application/json")
    Object sendTeaseGiftMessage(@Body TeaseGiftMessageParam param, Continuation<? super ApiTeaseGiftMessageSendBean> c);

    @GET("api/calling/fi_info")
    Object getFinancialInfo(@Query("peer_uid") int peerUid, Continuation<? super ApiResult<ApiLinkFinancialBean>> c);
}

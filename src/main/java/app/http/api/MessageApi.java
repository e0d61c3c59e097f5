/*
 * Declares the version-2 private-message endpoints as Kotlin suspend functions, all of them POSTs
 * with a JSON Content-Type header. Fetch, send and list resume with their response bean itself,
 * while the rest resume with an ApiResult that has no typed payload. deleteSession and cleanUnread
 * share ConversationParam as their body, and a few calls send no body at all.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.http.ApiV2MessageCleanMsgsParam;
import com.galleza.soulmatch.http.ApiV2MessageFetchBean;
import com.galleza.soulmatch.http.ApiV2MessageFetchParam;
import com.galleza.soulmatch.http.ApiV2MessageListBean;
import com.galleza.soulmatch.http.ApiV2MessageListParam;
import com.galleza.soulmatch.http.ApiV2MessageReadParam;
import com.galleza.soulmatch.http.ApiV2MessageSendBean;
import com.galleza.soulmatch.http.ApiV2MessageSendParam;
import com.galleza.soulmatch.http.ApiV2MessageStickParam;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MessageApi {

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/unread/clean_all_list")
    Object cleanAllUnreadList(Continuation<? super ApiResult<?>> c);

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/read")
    Object markRead(@Body ApiV2MessageReadParam apiV2MessageReadParam, Continuation<? super ApiResult<?>> c);

    /**
     * deleteSession and cleanUnread post the same ConversationParam type; only the path decides
     * which operation runs.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/del")
    Object deleteSession(@Body ConversationParam conversationParam, Continuation<? super ApiResult<?>> c);

    /**
     * The result is ApiV2MessageFetchBean rather than ApiResult, so callers read status fields
     * from that bean and not from the common wrapper.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/fetch")
    Object fetchMessages(@Body ApiV2MessageFetchParam apiV2MessageFetchParam, Continuation<? super ApiV2MessageFetchBean> c);

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/send")
    Object sendMessage(@Body ApiV2MessageSendParam apiV2MessageSendParam, Continuation<? super ApiV2MessageSendBean> c);

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/clean_msgs")
    Object cleanMessages(@Body ApiV2MessageCleanMsgsParam apiV2MessageCleanMsgsParam, Continuation<? super ApiResult<?>> c);

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/stick")
    Object stickSession(@Body ApiV2MessageStickParam apiV2MessageStickParam, Continuation<? super ApiResult<?>> c);

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/list")
    Object listMessages(@Body ApiV2MessageListParam apiV2MessageListParam, Continuation<? super ApiV2MessageListBean> c);

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/unread/clean")
    Object cleanUnread(@Body ConversationParam conversationParam, Continuation<? super ApiResult<?>> c);

    /**
     * Like cleanAllUnreadList, this POST has no body.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/del_all_list")
    Object deleteAllSessionList(Continuation<? super ApiResult<?>> c);

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/del")
    Object deleteMessage(@Body DeleteMessageParam deleteMessageParam, Continuation<? super ApiResult<?>> c);

}

/*
 * Declares the chat-group HTTP endpoints for Retrofit. The trailing Continuation parameter makes
 * each method a Kotlin suspend function, so a coroutine caller gets the parsed ApiResult back
 * directly. POST methods send their parameter object as a JSON body with an explicit Content-Type
 * header. GET methods either take a live id as the liveid query parameter or take no arguments.
 * The interface holds no state of its own.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.http.ApiChatGroupFetchBean;
import com.galleza.soulmatch.http.ApiChatGroupFetchParam;
import com.galleza.soulmatch.http.ApiChatGroupFetchRefBean;
import com.galleza.soulmatch.http.ApiChatGroupFetchRefParam;
import com.galleza.soulmatch.http.ApiChatGroupForbidStatusBean;
import com.galleza.soulmatch.http.ApiChatGroupGroupsInfoBean;
import com.galleza.soulmatch.http.ApiChatGroupKeepAliveHttpParam;
import com.galleza.soulmatch.http.ApiChatGroupNewRefCountBean;
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersBean;
import com.galleza.soulmatch.http.ApiChatGroupOnlineUsersParam;
import com.galleza.soulmatch.http.ApiChatGroupSendBean;
import com.galleza.soulmatch.http.ApiChatGroupSendParam;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChatGroupApi {
    /**
     * The whole param object is serialized into the request body, so its field names decide the
     * JSON keys the server sees.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/fetch")
    Object fetchGroup(@Body ApiChatGroupFetchParam param, Continuation<? super ApiResult<ApiChatGroupFetchBean>> c);

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/online_users")
    Object getOnlineUsers(@Body ApiChatGroupOnlineUsersParam param, Continuation<? super ApiResult<ApiChatGroupOnlineUsersBean>> c);

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/send")
    Object sendGroupMessage(@Body ApiChatGroupSendParam param, Continuation<? super ApiResult<ApiChatGroupSendBean>> c);

    /**
     * liveId travels only in the query string: a value of 42 produces a request to
     * api/chatgroup/forbid_status?liveid=42, with no body.
     */
    @GET("api/chatgroup/forbid_status")
    Object getForbidStatus(@Query("liveid") int liveId, Continuation<? super ApiResult<ApiChatGroupForbidStatusBean>> c);

    @GET("api/chatgroup/newref_count")
    Object getNewRefCount(@Query("liveid") int liveId, Continuation<? super ApiResult<ApiChatGroupNewRefCountBean>> c);

    @GET("api/chatgroup/groups_info")
    Object getGroupsInfo(Continuation<? super ApiResult<ApiChatGroupGroupsInfoBean>> c);

    /**
     * The wildcard ApiResult gives callers only the wrapper, with no typed payload to read.
     */
    @GET("api/chatgroup/jr_check")
    Object checkJoinRequest(@Query("liveid") int liveId, Continuation<? super ApiResult<?>> c);

    /**
     * Every keepalive is a separate HTTP request, so each call holds its own connection for the
     * duration of the request rather than keeping one open.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/keepalive_http")
    Object keepAlive(@Body ApiChatGroupKeepAliveHttpParam param, Continuation<? super ApiResult<?>> c);

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/fetch_ref")
    Object fetchGroupRef(@Body ApiChatGroupFetchRefParam param, Continuation<? super ApiResult<ApiChatGroupFetchRefBean>> c);

}

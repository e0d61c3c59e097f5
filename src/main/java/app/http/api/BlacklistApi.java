/*
 * Retrofit endpoints for reading, querying and changing a user's block list, each a suspending
 * call wrapped in ApiResult. Reads send GET query values, while the add, remove and stat calls
 * post JSON bodies. A nested helper fills default arguments for the list fetch from a bit mask
 * before it calls the interface method.
 */
package app.http.api;

import app.login.LoginManager;
import app.network.intercept.ApiResult;
import com.galleza.soulmatch.http.ApiUserBlackParam;
import com.galleza.soulmatch.http.ApiUserBlackStatParam;
import com.galleza.soulmatch.http.UserBlackListWrapperBean;
import com.galleza.soulmatch.http.UserBlackWrapperBean;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BlacklistApi {

    /**
     * start, uid and count go out unchanged as query values; no paging arithmetic happens on the
     * client.
     */
    @GET("api/user/blacklist")
    Object getBlacklist(
        @Query("start") int start,
        @Query("uid") int uid,
        @Query("count") int count,
        Continuation<? super ApiResult<UserBlackListWrapperBean>> continuation
    );

    @POST("api/user/blackstat")
    @Headers("Content-Type: application/json")
    Object getBlackStat(
        @Body ApiUserBlackStatParam apiUserBlackStatParam,
        Continuation<? super ApiResult<UserBlackWrapperBean>> continuation
    );

    @POST("api/user/delblack")
    @Headers("Content-Type: application/json")
    Object removeFromBlacklist(
        @Body ApiUserBlackParam apiUserBlackParam,
        Continuation<? super ApiResult<?>> continuation
    );

    @POST("api/user/black")
    @Headers("Content-Type: application/json")
    Object addToBlacklist(
        @Body ApiUserBlackParam apiUserBlackParam,
        Continuation<? super ApiResult<?>> continuation
    );

    public static final class BlacklistApiDefaults {
        /**
         * Mask bit 2 marks uid as omitted and bit 4 marks count; start has no default. With mask 6
         * the request uses the logged-in uid from LoginManager and a count of 21, whatever values
         * were passed. A non-null marker signals a super call and is rejected with
         * UnsupportedOperationException.
         */
        public static Object getBlacklistWithDefaults(BlacklistApi blacklistApi, int start, int uid, int count, Continuation continuation, int mask, Object marker) {
            if (marker == null) {
                if ((mask & 2) != 0) {
                    LoginManager loginManager = LoginManager.getInstance();
                    Intrinsics.checkNotNullExpressionValue(loginManager, "UserManager.ins()");
                    uid = loginManager.getUid();
                }
                return blacklistApi.getBlacklist(start, uid, (mask & 4) != 0 ? 21 : count, continuation);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiUserBlacklist");
        }
    }
}

/*
 * Declares two suspending GETs that return a UserLevelBean for a target user. One reads charm info
 * and the other reads local-tycoon info, each keyed by the target_id query parameter.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.bean.UserLevelBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserLevelApi {
    @GET("api/charm/info")
    Object getCharmInfo(@Query("target_id") int targetId, Continuation<? super ApiResult<UserLevelBean>> c);

    @GET("api/local_tycoon/info")
    Object getLocalTycoonInfo(@Query("target_id") int targetId, Continuation<? super ApiResult<UserLevelBean>> c);
}

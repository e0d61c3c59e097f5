/*
 * Declares two parameterless suspending GETs for daily sign-in: one reads the sign status and the
 * other performs the sign.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.http.ApiCommonSignBean;
import com.galleza.soulmatch.http.ApiCommonSignStatusBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.GET;

public interface SignApi {
    @GET("api/common/sign_v2/status")
    Object getSignStatus(Continuation<? super ApiResult<ApiCommonSignStatusBean>> c);
    /**
     * Each call performs a sign request, so callers usually check getSignStatus first to avoid a
     * repeated attempt.
     */
    @GET("api/common/sign_v2")
    Object sign(Continuation<? super ApiResult<ApiCommonSignBean>> c);
}

/*
 * Retrofit interface that posts one event report as a JSON body. The Continuation parameter makes
 * it a coroutine call that yields an ApiResult.
 */
package app.network;

import com.galleza.soulmatch.networkretrofit.ReportEventParam;

import app.network.intercept.ApiResult;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ReportService {
    @Headers({"Content-Type: application/json"})
    @POST("api/event/report")
    Object reportEvent(@Body ReportEventParam param, Continuation<? super ApiResult<?>> completion);
}

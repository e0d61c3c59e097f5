/*
 * Declares one suspending POST that submits a report as an ApiCommonReportParam JSON body,
 * returning only an ApiResult with no typed payload.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.http.ApiCommonReportParam;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ReportApi {
    @POST("api/common/report")
    @Headers("Content-Type: application/json")
    Object report(@Body ApiCommonReportParam param, Continuation<? super ApiResult<?>> c);
}

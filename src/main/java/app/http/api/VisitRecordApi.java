/*
 * Retrofit endpoints for profile visit records: report a visit with a body, read the unread count,
 * and fetch the record list for a uid. All of them suspend and are wrapped in ApiResult.
 */
package app.http.api;

import com.galleza.soulmatch.http.AccessListBean;
import com.galleza.soulmatch.http.AccessTimeBean;
import com.galleza.soulmatch.http.ReportParam;
import app.network.intercept.ApiResult;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VisitRecordApi {

    /**
     * No content-type header is declared here, so the body's media type comes from the converter
     * configured on Retrofit.
     */
    @POST("api/user/interaction/visit_record/report")
    Object reportVisit(
        @Body ReportParam reportParam,
        Continuation<? super ApiResult<?>> continuation
    );

    @GET("api/user/interaction/visit_record/unread_num")
    Object getUnreadCount(
        @Query("uid") int uid,
        Continuation<? super ApiResult<AccessTimeBean>> continuation
    );

    @GET("api/user/interaction/visit_record/get")
    Object getVisitRecords(
        @Query("uid") int uid,
        Continuation<? super ApiResult<AccessListBean>> continuation
    );

}

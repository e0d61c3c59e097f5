/*
 * Retrofit endpoint declarations for matching, written as suspend-style methods that take a
 * Continuation and return Object. The two history and active-user listings are paged through page
 * and page_num query parameters. The remaining calls start, stop or precheck matching and video
 * matching without parameters, and every result is wrapped in ApiResult.
 */
package i.f.c.link.api;

import com.galleza.soulmatch.link.model.MatchInfoBean;
import com.galleza.soulmatch.link.model.MatchPremiseBean;

import app.network.intercept.ApiResult;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MatchApi {
    @GET("/api/matching/match_active_user")
    Object listActiveUsers(@Query("page") int pageIndex, @Query("page_num") int pageSize, Continuation<? super ApiResult<MatchInfoBean>> continuation);

    @GET("/api/matching/list_video_match_history")
    Object listVideoMatchHistory(@Query("page") int pageIndex, @Query("page_num") int pageSize, Continuation<? super ApiResult<MatchInfoBean>> continuation);

    @GET("/api/matching/do_match")
    Object doMatch(Continuation<? super ApiResult<?>> continuation);

    @GET("/api/matching/stop")
    Object stopMatch(Continuation<? super ApiResult<?>> continuation);

    @GET("/api/matching/do_video_match")
    Object doVideoMatch(Continuation<? super ApiResult<?>> continuation);

    @GET("/api/matching/stop_video_match")
    Object stopVideoMatch(Continuation<? super ApiResult<?>> continuation);

    /**
     * The two prechecks return a MatchPremiseBean, while the start and stop calls leave the result
     * type unspecified.
     */
    @GET("/api/matching/do_match_check")
    Object checkDoMatch(Continuation<? super ApiResult<MatchPremiseBean>> continuation);

    @GET("/api/matching/do_video_match_check")
    Object checkDoVideoMatch(Continuation<? super ApiResult<MatchPremiseBean>> continuation);
}

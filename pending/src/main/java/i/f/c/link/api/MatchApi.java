package i.f.c.link.api;

import com.galleza.soulmatch.link.model.MatchInfoBean;
import com.galleza.soulmatch.link.model.MatchPremiseBean;

import app.network.intercept.ApiResult;

import kotlin.coroutines.Continuation;

import q.y.e_2;
import q.y.q_2;

/**
 * Each method takes a Continuation as its last parameter, so Kotlin callers suspend until the
 * ApiResult arrives.
 */
public interface MatchApi {
    @e_2("/api/matching/match_active_user")
    Object listActiveUsers(@q_2("page") int pageIndex, @q_2("page_num") int pageSize, Continuation<? super ApiResult<MatchInfoBean>> continuation);

    @e_2("/api/matching/list_video_match_history")
    Object listVideoMatchHistory(@q_2("page") int pageIndex, @q_2("page_num") int pageSize, Continuation<? super ApiResult<MatchInfoBean>> continuation);

    @e_2("/api/matching/do_match")
    Object doMatch(Continuation<? super ApiResult<?>> continuation);

    @e_2("/api/matching/stop")
    Object stopMatch(Continuation<? super ApiResult<?>> continuation);

    @e_2("/api/matching/do_video_match")
    Object doVideoMatch(Continuation<? super ApiResult<?>> continuation);

    @e_2("/api/matching/stop_video_match")
    Object stopVideoMatch(Continuation<? super ApiResult<?>> continuation);

    /**
     * The check calls return a MatchPremiseBean, while the start and stop calls return an untyped
     * result.
     */
    @e_2("/api/matching/do_match_check")
    Object checkDoMatch(Continuation<? super ApiResult<MatchPremiseBean>> continuation);

    @e_2("/api/matching/do_video_match_check")
    Object checkDoVideoMatch(Continuation<? super ApiResult<MatchPremiseBean>> continuation);
}

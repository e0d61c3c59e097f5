package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.bean.VoiceCardFeedFeedBean;
import com.galleza.soulmatch.http.CardRelationLikeParam;
import com.galleza.soulmatch.http.HomepageSetRecommendGenderParam;
import com.galleza.soulmatch.http.LikeCardBean;
import com.galleza.soulmatch.http.RecommendTabsBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API for homepage configuration and recommendation
 */
public interface HomepageApi {

    /**
     * Get recommended feed
     * @param tabId Tab ID
     * @param count Number of items to fetch
     * @param debug Debug flag
     * @param isOrder Order flag
     */
    @GET("api/homepage/recommend_v2")
    Object getRecommendFeed(
        @Query("tab_id") int tabId,
        @Query("count") int count,
        @Query("debug") int debug,
        @Query("is_order") int isOrder,
        Continuation<? super ApiResult<VoiceCardFeedFeedBean>> continuation
    );

    /**
     * Set recommendation attributes (e.g. gender preference)
     * @param param Recommend gender setting
     */
    @POST("api/homepage/set_recommend_attrs")
    @Headers("Content-Type: application/json")
    Object setRecommendAttrs(
        @Body HomepageSetRecommendGenderParam param,
        Continuation<? super ApiResult<?>> continuation
    );

    /**
     * Get recommendation tabs
     */
    @GET("api/drama/recommend_tabs")
    Object getRecommendTabs(
        Continuation<? super ApiResult<RecommendTabsBean>> continuation
    );

    /**
     * Send heartbeat for card relation
     * @param authorUid Author UID
     */
    @GET("api/card/relation/heartbeat")
    Object sendHeartbeat(
        @Query("author_uid") int authorUid,
        Continuation<? super ApiResult<?>> continuation
    );

    /**
     * Like a card
     */
    @POST("api/card/relation/like")
    @Headers("Content-Type: application/json")
    Object likeCard(
        @Body CardRelationLikeParam param,
        Continuation<? super ApiResult<LikeCardBean>> continuation
    );

    /**
     * Helper that fills in omitted arguments for getRecommendFeed.
     */
    final class HomepageApiDefaults {
        /**
         * Mask bit 2 sets count to 10, bit 4 sets debug to 0 and bit 8 sets isOrder to 0, while
         * tabId is always used as passed. For example, mask 6 requests 10 items with debug 0 and
         * keeps the passed isOrder.
         */
        public static Object getRecommendFeedWithDefaults(HomepageApi api, int tabId, int count, int debug, int isOrder, Continuation continuation, int mask, Object marker) {
            if (marker == null) {
                return api.getRecommendFeed(
                    tabId,
                    ((mask & 2) != 0) ? 10 : count,
                    ((mask & 4) != 0) ? 0 : debug,
                    ((mask & 8) != 0) ? 0 : isOrder,
                    continuation
                );
            }
            // Reached only when marker is non-null; no request is made.
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiHomepageRecommend");
        }
    }
}

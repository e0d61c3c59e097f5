/*
 * Retrofit interface for the hall endpoints, declared as suspend-style methods that take a
 * Continuation and yield an ApiResult. HallApiDefaults.recommendList fills in Kotlin default
 * arguments before calling the real recommendList.
 */
package social.api;

import com.galleza.soulmatch.model.ApiHallRecommendBean;

import app.network.intercept.ApiResult;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HallApi {

    final class HallApiDefaults {
        // Fills in the default arguments whose bits are set in mask.
        public static Object recommendList(HallApi hallApi, int page, String endMember, int pageSize, Continuation continuation, int mask, Object marker) {
            // Bit 1 selects page, bit 2 endMember and bit 4 pageSize. For example, mask 6 keeps
            // the caller's page but sends a null end_member and a pagesize of 30. A non-null
            // marker always throws.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: apiUserRecommend");
            } else if ((mask & 1) != 0) {
                page = 1;
            }
            String resolvedEndMember = endMember;
            if ((mask & 2) != 0) {
                resolvedEndMember = null;
            }
            if ((mask & 4) != 0) {
                pageSize = 30;
            }
            return hallApi.recommendList(page, resolvedEndMember, pageSize, continuation);
        }
    }

    @GET("api/hall/enter_app")
    Object enterApp(Continuation<? super ApiResult<Object>> continuation);

    @GET("api/hall/recommend_list")
    Object recommendList(@Query("page") int page, @Query("end_member") String endMember, @Query("pagesize") int pageSize, Continuation<? super ApiResult<ApiHallRecommendBean>> continuation);
}

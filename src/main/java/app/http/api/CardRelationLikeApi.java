/*
 * Declares a single suspending Retrofit call that posts a card-relation like body as JSON and
 * returns the server's like result wrapped in ApiResult.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.bean.LikeRequestResult;
import com.galleza.soulmatch.http.ApiCardRelationLikeParam;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CardRelationLikeApi {

    @POST("api/card/relation/like")
    @Headers("Content-Type: application/json")
    Object likeCardRelation(
        @Body ApiCardRelationLikeParam apiCardRelationLikeParam,
        Continuation<? super ApiResult<LikeRequestResult>> continuation
    );

}

/*
 * Declares one Retrofit endpoint that posts a banner request body as JSON and suspends until the
 * banner list model is decoded.
 */
package app.http.api;

import com.galleza.soulmatch.http.BannerModel;
import com.galleza.soulmatch.http.BannerPostBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BannerApi {

    @POST("api/activity/banner_list")
    @Headers("Content-Type: application/json")
    Object getBannerList(
        @Body BannerPostBean bannerPostBean,
        Continuation<? super BannerModel> continuation
    );

}

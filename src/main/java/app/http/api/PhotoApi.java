/*
 * Retrofit endpoints that manage a user's photos. Add, reorder and delete each post a JSON body
 * and return an untyped ApiResult, while the fetch reads a photo list by id. Every call suspends
 * through its trailing Continuation.
 */
package app.http.api;

import app.im.convert.PhotoList;
import app.network.intercept.ApiResult;
import com.galleza.soulmatch.http.ApiUserAddPhotoList;
import com.galleza.soulmatch.http.ApiUserDeletePhotoBean;
import com.galleza.soulmatch.http.ApiUserUpdatePhotoPosList;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PhotoApi {

    @POST("api/user/add_photo")
    @Headers("Content-Type: application/json")
    Object addPhoto(
        @Body ApiUserAddPhotoList apiUserAddPhotoList,
        Continuation<? super ApiResult<?>> continuation
    );

    @POST("api/user/update_photo_pos")
    @Headers("Content-Type: application/json")
    Object updatePhotoPos(
        @Body ApiUserUpdatePhotoPosList apiUserUpdatePhotoPosList,
        Continuation<? super ApiResult<?>> continuation
    );

    @POST("api/user/del_photo")
    @Headers("Content-Type: application/json")
    Object deletePhoto(
        @Body ApiUserDeletePhotoBean apiUserDeletePhotoBean,
        Continuation<? super ApiResult<?>> continuation
    );

    /**
     * getPhoto is the only read; its id goes out as a query value, and the result is decoded as a
     * PhotoList inside ApiResult.
     */
    @GET("api/user/get_photo")
    Object getPhoto(
        @Query("id") int id,
        Continuation<? super ApiResult<PhotoList>> continuation
    );

}

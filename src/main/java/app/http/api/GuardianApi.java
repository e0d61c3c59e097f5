/*
 * Declares two suspending Retrofit calls for guardian settings: a GET that reads the caller's
 * current status and a POST that sends new settings as a JSON body.
 */
package app.http.api;

import app.network.intercept.ApiResult;
import com.galleza.soulmatch.http.ApiSetUserCavalierStatusParm;
import com.galleza.soulmatch.http.ApiUserCavalierStatusBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GuardianApi {

    @GET("api/user/guardians/status")
    @Headers("Content-Type: application/json")
    Object getGuardianStatus(Continuation<? super ApiResult<ApiUserCavalierStatusBean>> c);

    /**
     * Only success or failure can be read from the untyped ApiResult; the new state has to be
     * fetched again through getGuardianStatus.
     */
    @POST("api/user/guardians/setting")
    @Headers("Content-Type: application/json")
    Object setGuardianSetting(@Body ApiSetUserCavalierStatusParm param, Continuation<? super ApiResult<?>> c);

}
